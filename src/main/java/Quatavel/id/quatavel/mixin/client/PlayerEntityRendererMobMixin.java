/*
 * At the head of the player renderer's render, passes the render state, matrices, vertex consumers
 * and light to PlayerMob.renderAsMorphIfNeeded. When that call reports true, render is cancelled
 * so the player model is not drawn as well.
 */
package Quatavel.id.quatavel.mixin.client;

import Quatavel.id.quatavel.client.module.impl.render.PlayerMob;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1007;
import net.minecraft.class_10055;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_1007.class)
public class PlayerEntityRendererMobMixin {

    /**
     * When PlayerMob drew the local player as a mob, the player model is skipped.
     */
    @Inject(
            method = "render(Lnet/minecraft/client/render/entity/state/PlayerEntityRenderState;Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void quatavel$renderAsMob(class_10055 state, class_4587 matrices, class_4597 vertexConsumers, int light,
                                      CallbackInfo ci) {
        // The decision and any mob drawing live in PlayerMob; this hook only maps its boolean to a
        // cancel, and a false result lets render draw the normal player model.
        if (PlayerMob.renderAsMorphIfNeeded(state, matrices, vertexConsumers, light)) ci.cancel();
    }
}
