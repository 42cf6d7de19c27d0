package Quatavel.id.quatavel.mixin.client;

import Quatavel.id.quatavel.client.gui.QuatavelLoadingResources;

import java.util.function.Function;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_425;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_425.class)
public class SplashOverlayMixin {

    @Unique
    private static boolean quatavel$loadingMetaReady;

    /**
     * Every drawTexture call in render passes through here; only the vanilla logo sprite is
     * dropped, and only while a custom splash exists.
     */
    @Redirect(
            method = "render",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/DrawContext;drawTexture(Ljava/util/function/Function;Lnet/minecraft/util/Identifier;IIFFIIIIIII)V"
            )
    )
    private void quatavel$skipVanillaMojangLogo(
            class_332 context,
            Function<class_2960, class_1921> renderLayers,
            class_2960 sprite,
            int x,
            int y,
            float u,
            float v,
            int width,
            int height,
            int regionWidth,
            int regionHeight,
            int textureWidth,
            int textureHeight,
            int color
    ) {
        if (QuatavelLoadingResources.hasCustomSplash() && class_425.field_2483.equals(sprite)) {
            return;
        }
        // Every other sprite, or the logo when no custom splash is set, is drawn with the original
        // arguments unchanged.
        context.method_25293(
                renderLayers,
                sprite,
                x,
                y,
                u,
                v,
                width,
                height,
                regionWidth,
                regionHeight,
                textureWidth,
                textureHeight,
                color
        );
    }

    @Inject(method = "render", at = @At("TAIL"))
    private void quatavel$blackSplashAndLogo(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Metadata is loaded once, on the first rendered frame, because the flag is static and
        // never reset.
        if (!quatavel$loadingMetaReady) {
            QuatavelLoadingResources.refreshMeta(class_310.method_1551());
            quatavel$loadingMetaReady = true;
        }
        if (!QuatavelLoadingResources.hasCustomSplash()) {
            return;
        }

        int sw = context.method_51421();
        int sh = context.method_51443();

        // Opaque black splash background.
        context.method_25294(0, 0, sw, sh, 0xFF000000);

        int tw = QuatavelLoadingResources.getTexW();
        int th = QuatavelLoadingResources.getTexH();
        // Uniform fit scale: a 1920x1080 screen with a 960x960 texture gives min(2.0, 1.125) =
        // 1.125.
        double fit = Math.min((double) sw / tw, (double) sh / th);
        boolean gif = QuatavelLoadingResources.getKind()
                == QuatavelLoadingResources.SplashKind.GIF;
        // GIF splashes are drawn smaller than PNG/JPG ones.
        double scale = gif ? fit * 0.48D : fit;
        // Rounded up, at least 1 pixel and at most the screen size; with the numbers above, a PNG
        // is 1080x1080.
        int dw = Math.min(sw, Math.max(1, (int) Math.ceil(tw * scale)));
        int dh = Math.min(sh, Math.max(1, (int) Math.ceil(th * scale)));
        // Integer halving centres the image; an odd leftover pixel goes to the right or bottom.
        int bx = (sw - dw) / 2;
        int by = (sh - dh) / 2;
        if (gif) {
            // The animation advances once per splash frame, before the current frame is drawn.
            QuatavelLoadingResources.tickGifAnimation();
            // The full tw x th source region is stretched into the dw x dh destination.
            context.method_25293(
                    class_1921::method_62277,
                    QuatavelLoadingResources.LOADING_SPLASH_ANIM,
                    bx, by, 0.0F, 0.0F, dw, dh, tw, th,
                    tw, th, 0xFFFFFFFF
            );
        } else {
            context.method_25293(
                    class_1921::method_62277,
                    QuatavelLoadingResources.LOADING_SPLASH,
                    bx, by, 0.0F, 0.0F, dw, dh, tw, th,
                    tw, th, 0xFFFFFFFF
            );
        }

        // Flushes the queued draws so the splash appears this frame.
        context.method_51452();
    }
}
