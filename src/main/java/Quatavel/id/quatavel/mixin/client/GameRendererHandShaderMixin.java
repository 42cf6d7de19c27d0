/*
 * Brackets class_757's renderHand with three HandShaderRenderer calls. At its head the hand pass
 * is opened. Just before the call to HeldItemRenderer.renderItem, the hand framebuffer is bound
 * again. At its return the pass is closed and composited. The head and return hooks pair up for
 * each renderHand call, and both pass the value from class_310.method_1551(). The bind sits
 * between them, so it runs only when renderHand gets as far as drawing the held items.
 */
package Quatavel.id.quatavel.mixin.client;

import Quatavel.id.quatavel.client.render.HandShaderRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public class GameRendererHandShaderMixin {

    /**
     * Opens the hand pass, so the hand draws into the hand framebuffer.
     */
    @Inject(method = "renderHand(Lnet/minecraft/client/render/Camera;FLorg/joml/Matrix4f;)V", at = @At("HEAD"))
    private void quatavel$handShaderHead(class_4184 camera, float tickDelta, Matrix4f positionMatrix, CallbackInfo ci) {
        HandShaderRenderer.onRenderHandHead(class_310.method_1551());
    }

    /**
     * Binds the hand framebuffer again right before the held items are drawn.
     */
    @Inject(
            method = "renderHand(Lnet/minecraft/client/render/Camera;FLorg/joml/Matrix4f;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/render/item/HeldItemRenderer;renderItem(FLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider$Immediate;Lnet/minecraft/client/network/ClientPlayerEntity;I)V"
            )
    )
    private void quatavel$handShaderBind(class_4184 camera, float tickDelta, Matrix4f positionMatrix, CallbackInfo ci) {
        HandShaderRenderer.bindHandTargetIfNeeded();
    }

    /**
     * Closes the hand pass: applies the effect and composites the hand onto the main framebuffer.
     */
    @Inject(method = "renderHand(Lnet/minecraft/client/render/Camera;FLorg/joml/Matrix4f;)V", at = @At("RETURN"))
    private void quatavel$handShaderReturn(class_4184 camera, float tickDelta, Matrix4f positionMatrix,
                                           CallbackInfo ci) {
        // A RETURN injection lands before every return in renderHand, so an early exit still
        // closes the pass opened at the head.
        HandShaderRenderer.onRenderHandReturn(class_310.method_1551());
    }
}
