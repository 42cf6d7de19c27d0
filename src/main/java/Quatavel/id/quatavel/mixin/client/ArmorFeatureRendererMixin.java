/*
 * Mixin into the armor feature renderer that cancels its render call at the very start when the
 * render state is a player state and PlayerModel asks to hide the armor layer; every other state
 * renders as usual.
 */
package Quatavel.id.quatavel.mixin.client;

import Quatavel.id.quatavel.client.module.impl.render.PlayerModel;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10034;
import net.minecraft.class_10055;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_970.class)
public class ArmorFeatureRendererMixin {

    /**
     * PlayerModel's "Hide armor" skips the armor layer on the local player.
     */
    @Inject(
            method = "render(Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;ILnet/minecraft/client/render/entity/state/BipedEntityRenderState;FF)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void quatavel$hideArmor(class_4587 matrices, class_4597 vertexConsumers, int light, class_10034 state,
                                    float limbAngle, float limbDistance, CallbackInfo ci) {
        // The pattern match narrows the biped state to a player state, because this layer also
        // draws other bipeds. Cancelling at the head means no armor piece is drawn for that call.
        if (state instanceof class_10055 ps && PlayerModel.shouldHideArmorLayer(ps)) ci.cancel();
    }
}
