/*
 * Scopes QuatavelPlayerModelRenderContext to one call of the player renderer's render. The head
 * hook stores the render state and vertex consumers, and the return hook clears them. Code running
 * while render draws can thus read the player being rendered, and after render returns nothing is
 * left set for later calls.
 */
package Quatavel.id.quatavel.mixin.client;

import Quatavel.id.quatavel.client.render.playerlegacy.QuatavelPlayerModelRenderContext;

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
public class PlayerEntityRendererModelMixin {

    /**
     * Publishes the player being rendered, so ModelPlayerSkinHideMixin can swap its model.
     */
    @Inject(
            method = "render(Lnet/minecraft/client/render/entity/state/PlayerEntityRenderState;Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
            at = @At("HEAD")
    )
    private void quatavel$setModelContext(class_10055 state, class_4587 matrices, class_4597 vertexConsumers, int light,
                                          CallbackInfo ci) {
        // Stored before the body runs, so every model call made by render sees this player's
        // state.
        QuatavelPlayerModelRenderContext.set(state, vertexConsumers);
    }

    @Inject(
            method = "render(Lnet/minecraft/client/render/entity/state/PlayerEntityRenderState;Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
            at = @At("RETURN")
    )
    private void quatavel$clearModelContext(class_10055 state, class_4587 matrices, class_4597 vertexConsumers,
                                            int light, CallbackInfo ci) {
        // Injected before each return in render; clearing here keeps the next player's render, or
        // code outside render, from reading this one.
        QuatavelPlayerModelRenderContext.clear();
    }
}
