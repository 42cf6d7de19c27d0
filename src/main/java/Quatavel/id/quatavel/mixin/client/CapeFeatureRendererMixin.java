package Quatavel.id.quatavel.mixin.client;

import Quatavel.id.quatavel.client.module.impl.render.Cape;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10055;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_972;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cape layer hooks for the Cape module.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_972.class)
public class CapeFeatureRendererMixin {

    /**
     * No cape at all for the local player while both Cape layers are off.
     */
    @Inject(
            method = "render(Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;ILnet/minecraft/client/render/entity/state/PlayerEntityRenderState;FF)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void quatavel$hideCape(class_4587 matrices, class_4597 vertexConsumers, int light, class_10055 state,
                                   float limbAngle, float limbDistance, CallbackInfo ci) {
        // Cancelling at HEAD skips the whole cape layer, so the texture swap below never runs for
        // this state.
        if (Cape.shouldHideCapeCompletely(state)) ci.cancel();
    }

    /**
     * Every read of the skin's cape texture (the null check and the render layer) gets the Quatavel
     * cape, so a player without a vanilla cape still shows it.
     */
    @ModifyExpressionValue(
            method = "render(Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;ILnet/minecraft/client/render/entity/state/PlayerEntityRenderState;FF)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/util/SkinTextures;capeTexture()Lnet/minecraft/util/Identifier;")
    )
    private class_2960 quatavel$capeTexture(class_2960 original, class_4587 matrices, class_4597 vertexConsumers,
                                            int light, class_10055 state, float limbAngle, float limbDistance) {
        // A non-null result here passes render's null check, so the cape draws even when the skin
        // has none. Otherwise the original value, which may be null, is kept.
        return Cape.shouldUseQuatavelCapeTexture(state) ? Cape.CAPE_TEXTURE : original;
    }
}
