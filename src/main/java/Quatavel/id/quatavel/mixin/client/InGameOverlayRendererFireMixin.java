/*
 * Cancels the static renderFireOverlay of class_4603 at its head when NoRender is enabled and its
 * noFireOverlay toggle is on. The handler is static to match the static target. In every other
 * case the fire overlay is drawn.
 */
package Quatavel.id.quatavel.mixin.client;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.impl.render.NoRender;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4603;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_4603.class)
public class InGameOverlayRendererFireMixin {

    /**
     * NoRender's "No fire" skips the first-person fire overlay.
     */
    @Inject(
            method = "renderFireOverlay(Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private static void quatavel$noFire(class_4587 matrices, class_4597 vertexConsumers, CallbackInfo ci) {
        QuatavelClient inst = QuatavelClient.getInstance();
        // Before the client or its module manager exists, nothing is cancelled.
        if (inst == null || inst.getModuleManager() == null) return;
        NoRender nr = inst.getModuleManager().getModule(NoRender.class);
        // With NoRender off, the fire toggle alone hides nothing.
        if (nr != null && nr.isEnabled() && nr.noFireOverlay.isEnabled()) ci.cancel();
    }
}
