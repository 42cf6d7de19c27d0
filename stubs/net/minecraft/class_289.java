// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/**
 * Tessellator: starts buffer builders that all write into its one allocator, as in the host. A
 * built buffer takes every vertex written there since the last one was built, so two builders
 * filled at the same time would mix their vertices: building then throws.
 */
public class class_289 {
    private static final class_289 INSTANCE = new class_289();
    /** Vertices written since a buffer was last built from this allocator (or the frame began). */
    int pending;

    public static class_289 method_1348() {
        return INSTANCE;
    }

    /** Begins a new buffer for one draw. */
    public class_287 method_60827(class_293.class_5596 drawMode, class_293 format) {
        return new class_287(this, drawMode, format);
    }
}
