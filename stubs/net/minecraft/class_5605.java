// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** Dilation: how far a cuboid grows beyond its size on each side, in model pixels. */
public class class_5605 {
    /** NONE */
    public static final class_5605 field_27715 = new class_5605(0.0F);

    /**
     * Minecraft keeps one radius per axis; this stub keeps one.
     */
    final float radius;

    public class_5605(float radius) {
        this.radius = radius;
    }
}
