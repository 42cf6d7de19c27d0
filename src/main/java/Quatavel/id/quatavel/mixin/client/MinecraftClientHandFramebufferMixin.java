package Quatavel.id.quatavel.mixin.client;

import Quatavel.id.quatavel.client.render.HandShaderRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_276;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public class MinecraftClientHandFramebufferMixin {

    /**
     * While the hand pass is active, callers asking for the main framebuffer get the hand
     * framebuffer instead, so their drawing goes into it.
     */
    @Inject(method = "getFramebuffer", at = @At("HEAD"), cancellable = true)
    private void quatavel$handPassFramebuffer(CallbackInfoReturnable<class_276> cir) {
        if (!HandShaderRenderer.inHandPass()) {
            return;
        }
        class_276 hand = HandShaderRenderer.handFramebuffer();
        // If no hand framebuffer exists yet, the main framebuffer is returned as usual.
        if (hand != null) {
            cir.setReturnValue(hand);
        }
    }
}
