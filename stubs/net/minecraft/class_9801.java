// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** BuiltBuffer: the finished vertices of one draw (draw mode, format and count only). */
public class class_9801 implements AutoCloseable {
    public final class_293.class_5596 drawMode;
    public final class_293 format;
    public final int vertexCount;

    public class_9801(class_293.class_5596 drawMode, class_293 format, int vertexCount) {
        this.drawMode = drawMode;
        this.format = format;
        this.vertexCount = vertexCount;
    }

    /** Nothing is held off-heap, so closing only ends the buffer's use. */
    @Override
    public void close() {
    }
}
