/*
 * Decides when the vanilla sky is replaced and draws the replacement skybox through the shared
 * effect renderer. renderVanillaSkyPass reads shader mode, colour, speed, alpha and radius from
 * CustomSky on each call but does not re-check isEnabled, so gating rests on
 * shouldReplaceVanillaSky.
 */
package Quatavel.id.quatavel.client.render;

import Quatavel.id.quatavel.client.module.impl.render.CustomSky;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

/**
 * Draws the shared effect skybox in place of the vanilla sky when CustomSky is enabled.
 */
@Environment(EnvType.CLIENT)
public final class CustomSkyRenderer {
    private CustomSkyRenderer() {}

    /**
     * True only when the module is enabled, a world and player both exist, and the world's
     * comp_643 dimension flag is false.
     */
    public static boolean shouldReplaceVanillaSky() {
        CustomSky mod = CustomSky.get();
        if (mod == null || !mod.isEnabled()) return false;
        class_310 client = class_310.method_1551();
        return client.field_1687 != null
                && client.field_1724 != null
                && !client.field_1687.method_8597().comp_643();
    }

    public static void renderVanillaSkyPass() {
        CustomSky mod = CustomSky.get();
        if (mod == null) return;

        class_310 client = class_310.method_1551();
        class_4184 camera = client.field_1773.method_19418();
        QuatavelEffectRenderer.EffectUniforms uniforms = new QuatavelEffectRenderer.EffectUniforms(
                mod.effectShaderMode(),
                mod.effectColorArgb(),
                mod.getEffectSpeed(),
                mod.getEffectAlpha(),
                false,
                true);

        // A new stack holding only the two camera rotations, the second offset by 180 degrees, and
        // no translation keeps the skybox centred on the viewer.
        class_4587 matrices = new class_4587();
        matrices.method_22907(class_7833.field_40714.rotationDegrees(camera.method_19329()));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(camera.method_19330() + 180.0f));

        QuatavelEffectRenderer.drawSkybox(matrices, uniforms, mod.skyRadius());
    }
}
