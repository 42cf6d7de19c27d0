package Quatavel.id.quatavel.client.render.playerlegacy;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10042;
import net.minecraft.class_4597;

/**
 * Thread-local holder for the render state and vertex consumers of the player currently being rendered.
 */
@Environment(EnvType.CLIENT)
public final class QuatavelPlayerModelRenderContext {
    /**
     * Per-thread storage keeps one thread's player render state hidden from other threads; get
     * returns null before set or after clear.
     */
    private static final ThreadLocal<class_10042> CURRENT = new ThreadLocal<>();
    private static final ThreadLocal<class_4597> VERTEX_CONSUMERS = new ThreadLocal<>();

    private QuatavelPlayerModelRenderContext() {
    }

    public static void set(class_10042 state, class_4597 vertexConsumers) {
        CURRENT.set(state);
        VERTEX_CONSUMERS.set(vertexConsumers);
    }

    /**
     * remove rather than set(null) drops the thread's entry so it no longer holds the state or
     * consumers.
     */
    public static void clear() {
        CURRENT.remove();
        VERTEX_CONSUMERS.remove();
    }

    public static class_10042 get() {
        return CURRENT.get();
    }

    /** Vertex consumers stored by {@link #set}. */
    public static class_4597 getVertexConsumers() {
        return VERTEX_CONSUMERS.get();
    }
}
