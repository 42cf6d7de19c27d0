/*
 * Hooks applyFog twice, looking up each module through QuatavelClient on every call and leaving
 * vanilla behaviour untouched when the client or module is missing or disabled. At the start,
 * FogColor blends the caller's fog color vector in place toward a configured RGB color. At the
 * return, NoRender may swap the returned class_9958 for a copy with its first two components
 * pushed far out, depending on the camera's submersion value.
 */
package Quatavel.id.quatavel.mixin.client;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.impl.render.FogColor;
import Quatavel.id.quatavel.client.module.impl.render.NoRender;
import Quatavel.id.quatavel.client.theme.ThemeAllHelper;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4184;
import net.minecraft.class_5636;
import net.minecraft.class_758;
import net.minecraft.class_9958;

import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_758.class)
public class BackgroundRendererMixin {

    @Inject(
            method = "applyFog(Lnet/minecraft/client/render/Camera;Lnet/minecraft/client/render/BackgroundRenderer$FogType;Lorg/joml/Vector4f;FZF)Lnet/minecraft/client/render/Fog;",
            at = @At("HEAD")
    )
    private static void quatavel$blendFogAtApply(class_4184 camera, class_758.class_4596 fogType, Vector4f color, float viewDistance,
                                               boolean thickenFog, float tickDelta, CallbackInfoReturnable<class_9958> cir) {
        // Any exception from the lookup or color resolution is swallowed, so a failure leaves the
        // fog color as it was instead of breaking rendering.
        try {
            if (color == null) return;

            QuatavelClient client = QuatavelClient.getInstance();
            if (client == null) return;

            FogColor mod = client.getModuleManager().getModule(FogColor.class);
            if (mod == null || !mod.isEnabled()) return;

            // Blend is clamped to 0..1; values at or below 0.001 skip the work because the result
            // would barely change.
            float blend = Math.clamp(mod.getBlendAmount(), 0f, 1f);
            if (blend <= 0.001f) return;

            int target = ThemeAllHelper.unifyArgb(mod.getFogColorSetting().resolveArgb());

            // A non-finite component would make the mix below produce NaN, so such colors are left
            // alone.
            if (!Float.isFinite(color.x) || !Float.isFinite(color.y) || !Float.isFinite(color.z) || !Float.isFinite(color.w)) return;

            // Only the red, green and blue bytes of the ARGB value are used, each scaled to 0..1
            // to match the vector; alpha is ignored.
            float tr = (target >> 16) & 0xFF;
            float tg = (target >> 8) & 0xFF;
            float tb = (target) & 0xFF;

            tr /= 255f; tg /= 255f; tb /= 255f;

            // Linear mix with alpha kept: blend 0.25, color.x 0.8 and red byte 255 (tr 1.0) give
            // 0.8*0.75 + 1.0*0.25 = 0.85. Since the vector changes before applyFog's body runs,
            // vanilla works with the blended color.
            color.set(
                    color.x * (1f - blend) + tr * blend,
                    color.y * (1f - blend) + tg * blend,
                    color.z * (1f - blend) + tb * blend,
                    color.w
            );
        } catch (Throwable ignored) {
        }
    }

    @ModifyReturnValue(
        method = "applyFog(Lnet/minecraft/client/render/Camera;Lnet/minecraft/client/render/BackgroundRenderer$FogType;Lorg/joml/Vector4f;FZF)Lnet/minecraft/client/render/Fog;",
        at = @At("RETURN")
    )
    private static class_9958 quatavel$noRenderStripFog(
            class_9958 original,
            class_4184 camera,
            class_758.class_4596 fogType,
            Vector4f color,
            float viewDistance,
            boolean thickenFog,
            float tickDelta
    ) {
        QuatavelClient client = QuatavelClient.getInstance();
        if (client == null) return original;

        NoRender nr = client.getModuleManager().getModule(NoRender.class);
        if (nr == null || !nr.isEnabled()) return original;

        class_5636 sub = camera.method_19334();
        boolean strip = false;

        // Only the first matching submersion constant is tested, each against its own toggle; any
        // other submersion value returns original.
        if (sub == class_5636.field_27886 && nr.noWaterFog.isEnabled()) strip = true;
        else if (sub == class_5636.field_27885 && nr.noLavaFog.isEnabled()) strip = true;
        else if (sub == class_5636.field_27887 && nr.noPowderSnowFog.isEnabled()) strip = true;
        else if (sub == class_5636.field_27888 && nr.noWorldFog.isEnabled()) strip = true;

        if (!strip) return original;

        // The first two components become 1.0e9 and 1.0e9 + 2048, keeping the second 2048 above
        // the first; the other five are copied from original.
        return new class_9958(
            1.0e9f,
            1.0e9f + 2048.0f,
            original.comp_3011(),
            original.comp_3012(),
            original.comp_3013(),
            original.comp_3014(),
            original.comp_3015()
        );
    }
}
