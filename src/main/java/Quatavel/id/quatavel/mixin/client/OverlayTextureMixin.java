package Quatavel.id.quatavel.mixin.client;

import Quatavel.id.quatavel.client.render.HitColorOverlay;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1043;
import net.minecraft.class_4608;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_4608.class)
public abstract class OverlayTextureMixin {

    @Shadow
    @Final
    private class_1043 field_21013;

    /**
     * TAIL runs after the constructor has assigned the final texture field, so the texture passed
     * on is not null.
     */
    @Inject(method = "<init>", at = @At("TAIL"))
    private void quatavel$registerHitColorOverlay(CallbackInfo ci) {
        HitColorOverlay.registerTexture(this.field_21013);
    }
}
