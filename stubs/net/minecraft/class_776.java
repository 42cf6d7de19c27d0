// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** BlockRenderManager: meshes block models into chunk buffers. */
public class class_776 {
    /**
     * renderBlock (mixin target: BlockRenderManagerGrassMixin, HEAD cancellable): the stand-in has
     * no block models or chunk meshing, so it draws nothing and nothing calls it.
     */
    public void renderBlock(class_2680 state, class_2338 pos, class_1920 world, class_4587 matrices,
            class_4588 vertexConsumer, boolean cull, class_5819 random) {
    }
}
