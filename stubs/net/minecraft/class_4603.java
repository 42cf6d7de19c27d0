// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** InGameOverlayRenderer: overlays drawn over the first-person view. */
public class class_4603 {
    private static final class_2960 FIRE = class_2960.method_60656("textures/block/fire_1.png");

    /**
     * renderFireOverlay: two fire sprites rising at the lower corners of the view (mixin target:
     * InGameOverlayRendererFireMixin, HEAD cancellable). The stand-in's entities never burn, so
     * nothing calls it.
     */
    private static void renderFireOverlay(class_4587 matrices, class_4597 vertexConsumers) {
        class_4588 buffer = vertexConsumers.getBuffer(class_1921.method_23580(FIRE));
        for (int side = -1; side <= 1; side += 2) {
            class_4587.class_4665 entry = matrices.method_23760();
            // No per-side tilt here; Minecraft turns each sprite about the vertical.
            float x = side * 0.24F;
            buffer.method_56824(entry, x - 0.5F, -0.8F, -0.5F).method_22915(1, 1, 1, 0.9F).method_22913(0, 1);
            buffer.method_56824(entry, x + 0.5F, -0.8F, -0.5F).method_22915(1, 1, 1, 0.9F).method_22913(1, 1);
            buffer.method_56824(entry, x + 0.5F, 0.2F, -0.5F).method_22915(1, 1, 1, 0.9F).method_22913(1, 0);
            buffer.method_56824(entry, x - 0.5F, 0.2F, -0.5F).method_22915(1, 1, 1, 0.9F).method_22913(0, 0);
        }
    }
}
