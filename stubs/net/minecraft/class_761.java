// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

/** WorldRenderer: the world's render passes; the stand-in keeps only the sky. */
public class class_761 {
    /**
     * renderSky (mixin target: WorldRendererSkyMixin, HEAD cancellable): the stand-in's sky is the
     * fog colour the frame is cleared to. The stand-in client holds no world renderer, so nothing
     * calls it.
     */
    private void renderSky(class_4184 camera, float tickDelta, class_9958 fog) {
        // Only clears; Minecraft draws the sky.
        RenderSystem.clearColor(fog.comp_3012(), fog.comp_3013(), fog.comp_3014(), 1.0F);
        RenderSystem.clear(16384);
    }
}
