/*
 * Cancels vanilla's renderCrosshair before it draws anything whenever CircleCrosshair reports that
 * it replaces the vanilla crosshair; otherwise, or when the client or module manager is absent,
 * vanilla runs unchanged.
 */
package Quatavel.id.quatavel.mixin.client;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.impl.render.CircleCrosshair;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public class CircleCrosshairMixin {

    @Inject(method = "renderCrosshair", at = @At("HEAD"), cancellable = true)
    private void quatavel$circleCrosshairHideVanilla(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        QuatavelClient inst = QuatavelClient.getInstance();
        if (inst == null || inst.getModuleManager() == null) return;
        CircleCrosshair mod = inst.getModuleManager().getModule(CircleCrosshair.class);
        // The decision rests on replacesVanillaCrosshair alone; isEnabled is not checked here.
        if (mod != null && mod.replacesVanillaCrosshair()) ci.cancel();
    }
}
