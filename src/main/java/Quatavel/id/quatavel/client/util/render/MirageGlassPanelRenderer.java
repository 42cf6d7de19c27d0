/*
 * Draws a rounded glass-style panel. Like ClickGuiPanelBlurRenderer, it samples the framebuffer
 * snapshot under the panel, and it also passes distortion, a time value, a tint mix and an outline
 * colour and width to its own shader. Without a snapshot it hands off to
 * ClickGuiPanelBlurRenderer, which sees the same zero texture and draws a plain rounded rectangle,
 * so the extra effects are dropped. Render state is handled as in the blur renderer.
 */
package Quatavel.id.quatavel.client.util.render;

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
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_5944;

import org.joml.Matrix4f;
import org.joml.Vector4f;

@Environment(EnvType.CLIENT)
public final class MirageGlassPanelRenderer {
    private static final class_10156 KEY = new class_10156(
            ResourceProvider.getShaderIdentifier("mirage_glass"),
            class_290.field_1576,
            class_10149.field_53930);

    private MirageGlassPanelRenderer() {
    }

    public static void drawRoundedPanel(class_332 context, float x, float y, float width, float height,
                                        Vector4f cornerRadii, int tintArgb, float aaWidth, float blurRadius,
                                        float distortion, float tintMix, int mirageTintRgb, int reflectionRgb,
                                        float timeSeconds, float reflectionWidth) {
        // A non-positive size draws nothing.
        if (width <= 0.0f || height <= 0.0f) {
            return;
        }

        int tex = ClickGuiFramebufferSnapshot.getColorAttachmentOrZero();
        // Only the shared parameters are passed on here; the distortion, tint, time and outline
        // arguments are not used.
        if (tex == 0) {
            ClickGuiPanelBlurRenderer.drawRoundedPanel(context, x, y, width, height, cornerRadii, tintArgb, aaWidth, blurRadius);
            return;
        }

        // A negative reflection width clamps to 0 and is sent as the OutlinePx uniform.
        float reflectionPx = Math.max(0.0f, reflectionWidth);

        class_310 mc = class_310.method_1551();
        int sw = mc.method_22683().method_4486();
        int sh = mc.method_22683().method_4502();
        // This guards the divisions below; a non-positive window size returns without any fallback
        // drawing.
        if (sw <= 0 || sh <= 0) {
            return;
        }

        // Uses the same UV mapping as the blur renderer, with V flipped: x=50, width=100 and
        // sw=200 give u from 0.25 to 0.75.
        float u0 = x / sw;
        float u1 = (x + width) / sw;
        float vTop = 1.0f - (y / sh);
        float vBot = 1.0f - ((y + height) / sh);

        // Both RGB ints are unpacked to 0..1 per channel and the top byte is ignored, so 0xFF8040
        // gives 1.0, about 0.502 and about 0.251.
        float mr = ((mirageTintRgb >> 16) & 255) / 255.0f;
        float mg = ((mirageTintRgb >> 8) & 255) / 255.0f;
        float mb = (mirageTintRgb & 255) / 255.0f;

        float rr = ((reflectionRgb >> 16) & 255) / 255.0f;
        float rg = ((reflectionRgb >> 8) & 255) / 255.0f;
        float rb = (reflectionRgb & 255) / 255.0f;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.disableDepthTest();
        RenderSystem.setShaderTexture(0, tex);

        // timeSeconds is passed straight through, so any change over time in the shader depends on
        // the caller advancing it.
        class_5944 shader = RenderSystem.setShader(KEY);
        shader.method_34582("Size").method_1255(width, height);
        shader.method_34582("Radius").method_35657(cornerRadii.x, cornerRadii.y, cornerRadii.z, cornerRadii.w);
        shader.method_34582("Smoothness").method_1251(aaWidth);
        shader.method_34582("BlurRadius").method_1251(blurRadius);
        shader.method_34582("FbUvMin").method_1255(u0, vTop);
        shader.method_34582("FbUvMax").method_1255(u1, vBot);
        shader.method_34582("Distortion").method_1251(distortion);
        shader.method_34582("Time").method_1251(timeSeconds);
        shader.method_34582("TintMix").method_1251(tintMix);
        shader.method_34582("TintRgb").method_1249(mr, mg, mb);
        // The reflection colour and width feed the uniforms named OutlineRgb and OutlinePx.
        shader.method_34582("OutlineRgb").method_1249(rr, rg, rb);
        shader.method_34582("OutlinePx").method_1251(reflectionPx);

        Matrix4f matrix = context.method_51448().method_23760().method_23761();
        class_287 builder = class_289.method_1348().method_60827(
                class_293.class_5596.field_27382,
                class_290.field_1576);
        // Each corner's vertex colour carries the ARGB tint, which the shader combines with the
        // sampled background.
        builder.method_22918(matrix, x, y, 0.0f).method_39415(tintArgb);
        builder.method_22918(matrix, x, y + height, 0.0f).method_39415(tintArgb);
        builder.method_22918(matrix, x + width, y + height, 0.0f).method_39415(tintArgb);
        builder.method_22918(matrix, x + width, y, 0.0f).method_39415(tintArgb);
        class_286.method_43433(builder.method_60800());

        // Depth, cull and blend are set to fixed values afterwards and are not restored to what
        // they were before.
        RenderSystem.setShaderTexture(0, 0);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }
}
