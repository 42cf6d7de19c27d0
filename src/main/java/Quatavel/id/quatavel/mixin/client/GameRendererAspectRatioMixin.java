package Quatavel.id.quatavel.mixin.client;

import Quatavel.id.quatavel.client.module.impl.render.AspectRatio;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1041;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Every getFramebufferWidth call inside getBasicProjectionMatrix is redirected, because no ordinal
 * narrows the target. The projection width therefore comes only from AspectRatio.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public class GameRendererAspectRatioMixin {

    /**
     * The projection's aspect ratio takes the stretched width over the real height; while
     * AspectRatio is off the real framebuffer width passes through.
     */
    @Redirect(
            method = "getBasicProjectionMatrix(F)Lorg/joml/Matrix4f;",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/util/Window;getFramebufferWidth()I")
    )
    private int quatavel$stretchedProjectionWidth(class_1041 window) {
        return AspectRatio.getStretchedProjectionWidth(window);
    }
}
