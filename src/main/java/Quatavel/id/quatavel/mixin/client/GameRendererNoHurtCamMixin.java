/*
 * Cancels class_757's tiltViewWhenHurt at its head while the NoHurtCam module is enabled, so no
 * hurt tilt reaches the matrix stack; otherwise the method runs unchanged.
 */
package Quatavel.id.quatavel.mixin.client;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.impl.render.NoHurtCam;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public class GameRendererNoHurtCamMixin {

    /**
     * Skips the whole hurt tilt while NoHurtCam is enabled.
     */
    @Inject(
            method = "tiltViewWhenHurt(Lnet/minecraft/client/util/math/MatrixStack;F)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void quatavel$noHurtCam(class_4587 matrices, float tickDelta, CallbackInfo ci) {
        QuatavelClient inst = QuatavelClient.getInstance();
        // Before the client or its module manager exists, the hook returns without cancelling and
        // the vanilla tilt runs.
        if (inst == null || inst.getModuleManager() == null) return;
        NoHurtCam mod = inst.getModuleManager().getModule(NoHurtCam.class);
        // A missing or disabled module leaves the tilt in place.
        if (mod != null && mod.isEnabled()) ci.cancel();
    }
}
