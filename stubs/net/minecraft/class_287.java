// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/**
 * BufferBuilder: collects the vertices of one draw. Only the vertex count is kept; every started
 * vertex also adds one to {@link #vertexCount}, the host-wide total the {@code frame} command reads.
 */
public class class_287 implements class_4588 {
    /** Vertices started by all builders since the start (or the last reset by the host). */
    public static long vertexCount;

    private final class_289 allocator;
    private final class_293.class_5596 drawMode;
    private final class_293 format;
    private int vertices;
    private boolean building = true;

    public class_287(class_289 allocator, class_293.class_5596 drawMode, class_293 format) {
        this.allocator = allocator;
        this.drawMode = drawMode;
        this.format = format;
    }

    @Override
    public class_4588 method_22912(float x, float y, float z) {
        ensureBuilding();
        vertices++;
        vertexCount++;
        allocator.pending++;
        return this;
    }

    /**
     * These element setters ignore their arguments in this stub; Minecraft writes each value into
     * the vertex data.
     */
    @Override
    public class_4588 method_1336(int red, int green, int blue, int alpha) {
        return vertexElement();
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        return vertexElement();
    }

    @Override
    public class_4588 method_60796(int u, int v) {
        return vertexElement();
    }

    @Override
    public class_4588 method_22921(int u, int v) {
        return vertexElement();
    }

    @Override
    public class_4588 method_22914(float x, float y, float z) {
        return vertexElement();
    }

    /** Ends building; null when no vertex was added. */
    public class_9801 method_60794() {
        ensureBuilding();
        building = false;
        if (vertices == 0) {
            return null;
        }
        if (allocator.pending != vertices) {
            throw new IllegalStateException("Built buffer mixes in vertices of another builder of the same allocator");
        }
        allocator.pending = 0;
        return new class_9801(drawMode, format, vertices);
    }

    /** Ends building; an empty builder is an error, as in the host. */
    public class_9801 method_60800() {
        class_9801 built = method_60794();
        if (built == null) {
            throw new IllegalStateException("BufferBuilder was empty");
        }
        return built;
    }

    private class_4588 vertexElement() {
        ensureBuilding();
        return this;
    }

    private void ensureBuilding() {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
    }
}
