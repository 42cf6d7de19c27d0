// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** Blocks: the block kinds the mod names. */
public final class class_2246 {
    /** SHORT_GRASS */
    public static final class_2248 field_10479 = new class_2248("short_grass");
    /** TALL_GRASS */
    public static final class_2248 field_10214 = new class_2248("tall_grass");

    private class_2246() {
    }
}
