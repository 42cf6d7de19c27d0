// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** VertexConsumerProvider: gives the vertex consumer for a render layer. */
public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    /** Immediate: one buffer per layer, drawn (through BufferRenderer) by {@link #method_22993()}. */
    class class_4598 implements class_4597 {
        private final Map<class_1921, class_287> pending = new LinkedHashMap<>();

        /** Each layer builds in an allocator of its own, as the host's layer buffers do. */
        @Override
        public class_4588 getBuffer(class_1921 layer) {
            return pending.computeIfAbsent(layer,
                l -> new class_289().method_60827(l.getDrawMode(), l.getVertexFormat()));
        }

        /** Draws every layer that received vertices, then starts over. */
        public void method_22993() {
            for (class_287 builder : pending.values()) {
                class_9801 built = builder.method_60794();
                if (built != null) {
                    class_286.method_43433(built);
                }
            }
            pending.clear();
        }
    }
}
