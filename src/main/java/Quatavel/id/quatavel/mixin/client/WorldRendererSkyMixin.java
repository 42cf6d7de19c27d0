/*
 * Replaces the sky pass of class_761's renderSky. At its head, when
 * CustomSkyRenderer.shouldReplaceVanillaSky() is true, the custom pass is drawn and the method is
 * cancelled; otherwise the vanilla sky draws.
 */
package Quatavel.id.quatavel.mixin.client;

import Quatavel.id.quatavel.client.render.CustomSkyRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_761.class)
public class WorldRendererSkyMixin {

    /**
     * Draws the CustomSky skybox in place of the vanilla sky, which is then skipped.
     */
    @Inject(method = "renderSky", at = @At("HEAD"), cancellable = true)
    private void quatavel$customSky(CallbackInfo ci) {
        if (CustomSkyRenderer.shouldReplaceVanillaSky()) {
            // Drawn before cancelling, in the spot the vanilla sky would take.
            CustomSkyRenderer.renderVanillaSkyPass();
            ci.cancel();
        }
    }
}
