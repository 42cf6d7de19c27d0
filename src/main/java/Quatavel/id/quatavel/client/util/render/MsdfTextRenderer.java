/*
 * Draws a string with a multi-channel signed distance field font. It sets the font shader's
 * uniforms, has MsdfFont.applyGlyphs write the glyph quads into a buffer, and submits that buffer
 * when a result is built. Edge thickness, smoothness, spacing and an optional outline can be set
 * on each call.
 */
package Quatavel.id.quatavel.client.util.render;

import Quatavel.id.quatavel.client.util.render.msdf.MsdfFont;
import Quatavel.id.quatavel.client.util.render.providers.ColorProvider;
import Quatavel.id.quatavel.client.util.render.providers.ResourceProvider;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10149;
import net.minecraft.class_10156;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_332;
import net.minecraft.class_5944;
import net.minecraft.class_9801;

import org.joml.Matrix4f;

@Environment(EnvType.CLIENT)
public final class MsdfTextRenderer {
    private static final class_10156 MSDF_FONT_SHADER_KEY = new class_10156(
            ResourceProvider.getShaderIdentifier("msdf_font"),
            class_290.field_1575,
            class_10149.field_53930
    );

    private MsdfTextRenderer() {
    }

    public static void draw(class_332 context, MsdfFont font, String text, float x, float y, int color, float size) {
        // The defaults are thickness 0.05, smoothness 0.5, no extra spacing and no outline.
        draw(context, font, text, x, y, color, size, 0.05f, 0.5f, 0.0f, 0, 0.0f);
    }

    public static void draw(class_332 context, MsdfFont font, String text, float x, float y, int color, float size,
                            float thickness, float smoothness, float spacing, int outlineColor, float outlineThickness) {
        // A null font, or null or empty text, draws nothing and changes no render state.
        if (font == null || text == null || text.isEmpty()) {
            return;
        }

        Matrix4f matrix = context.method_51448().method_23760().method_23761();
        // The outline is on only for a positive thickness, and the outline colour and thickness
        // uniforms are written only in that case.
        boolean outlineEnabled = outlineThickness > 0.0f;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.setShaderTexture(0, font.getTextureId());
        class_5944 shader = RenderSystem.setShader(MSDF_FONT_SHADER_KEY);
        shader.method_34582("Range").method_1251(font.getAtlas().range());
        shader.method_34582("Thickness").method_1251(thickness);
        shader.method_34582("Smoothness").method_1251(smoothness);
        shader.method_34582("Outline").method_35649(outlineEnabled ? 1 : 0);
        // Colour modulation is set to neutral white, and the fade-out uniforms are zeroed with
        // their flag off.
        shader.method_34582("ColorModulator").method_35657(1.0f, 1.0f, 1.0f, 1.0f);
        shader.method_34582("EnableFadeout").method_35649(0);
        shader.method_34582("FadeoutStart").method_1251(0.0f);
        shader.method_34582("FadeoutEnd").method_1251(0.0f);
        shader.method_34582("MaxWidth").method_1251(0.0f);
        shader.method_34582("TextPosX").method_1251(0.0f);

        if (outlineEnabled) {
            shader.method_34582("OutlineThickness").method_1251(outlineThickness);
            float[] outline = ColorProvider.normalize(outlineColor);
            shader.method_34582("OutlineColor").method_35657(outline[0], outline[1], outline[2], outline[3]);
        }

        class_287 builder = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);
        // This is the extra margin passed to applyGlyphs; it grows with thickness, half the
        // outline thickness and size. Thickness 0.05, no outline and size 10 give 0.25, and an
        // outline of 0.2 raises it to 0.75.
        float spread = (thickness + outlineThickness * 0.5f) * 0.5f * size;
        float currentX = x;
        // y is the top of the line, and the pen starts one scaled baseline height lower: a
        // baseline of 0.8 at size 10 starts at y + 8.
        float currentY = y + font.getMetrics().baselineHeight() * size;
        float currentZ = 0.0f;

        font.applyGlyphs(matrix, builder, text, size, spread, spacing, currentX, currentY, currentZ, color);

        // This build call can return null, and in that case nothing is drawn.
        class_9801 built = builder.method_60794();
        if (built != null) {
            class_286.method_43433(built);
        }

        // The depth test is left as it was, while cull and blend are set to fixed values.
        RenderSystem.setShaderTexture(0, 0);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }
}
