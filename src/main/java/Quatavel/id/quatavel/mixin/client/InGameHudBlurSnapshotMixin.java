/*
 * Calls Hud.prepareBlurSnapshotIfEnabled at the head of class_329's render, so whatever it
 * prepares is in place before any HUD element of that frame is drawn; the enabled check is left to
 * Hud.
 */
package Quatavel.id.quatavel.mixin.client;

import Quatavel.id.quatavel.client.module.impl.hud.Hud;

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
public class InGameHudBlurSnapshotMixin {

    @Inject(method = "render", at = @At("HEAD"))
    private void quatavel$hudBlurSnapshotHead(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        Hud.prepareBlurSnapshotIfEnabled();
    }
}
