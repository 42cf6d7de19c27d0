// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/**
 * BufferRenderer: "draws" a built buffer with the current shader program. Nothing is sent to the
 * GPU; each call adds one to {@link #drawCount}, which the {@code frame} command reads.
 */
public class class_286 {
    /** Draw calls since the start (or the last reset by the host). */
    public static long drawCount;

    /** Draws with the program set through RenderSystem.setShader, then releases the buffer. */
    public static void method_43433(class_9801 buffer) {
        drawCount++;
        buffer.close();
    }
}
