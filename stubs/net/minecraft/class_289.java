// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** Tessellator: the shared entry point that starts buffer builders. */
public class class_289 {
    private static final class_289 INSTANCE = new class_289();

    public static class_289 method_1348() {
        return INSTANCE;
    }

    /** Begins a new buffer for one draw. */
    public class_287 method_60827(class_293.class_5596 drawMode, class_293 format) {
        return new class_287(drawMode, format);
    }
}
