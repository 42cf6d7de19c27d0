/*
 * Draws a tinted rounded panel whose shader samples the framebuffer snapshot under the panel's
 * screen area, with blur and edge smoothing. When there is no snapshot, it draws
 * ShaderRectRenderer's plain rounded rectangle instead. It sets render state, draws one quad, then
 * sets that state to fixed values.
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
public final class ClickGuiPanelBlurRenderer {
    private static final class_10156 KEY = new class_10156(
            ResourceProvider.getShaderIdentifier("clickgui_panel_blur"),
            class_290.field_1576,
            class_10149.field_53930);

    private ClickGuiPanelBlurRenderer() {
    }

    public static void drawRoundedPanel(class_332 context, float x, float y, float width, float height,
                                        Vector4f cornerRadii, int tintArgb, float aaWidth, float blurRadius) {
        // A zero or negative size draws nothing, in either path.
        if (width <= 0.0f || height <= 0.0f) {
            return;
        }

        int tex = ClickGuiFramebufferSnapshot.getColorAttachmentOrZero();
        // Texture id 0 means copyMain has not run yet.
        if (tex == 0) {
            ShaderRectRenderer.drawRoundedRect(context, x, y, width, height, cornerRadii, tintArgb, aaWidth);
            return;
        }

        class_310 mc = class_310.method_1551();
        int sw = mc.method_22683().method_4486();
        int sh = mc.method_22683().method_4502();
        // The window sizes divide the panel bounds below, so a non-positive size returns without
        // drawing.
        if (sw <= 0 || sh <= 0) {
            return;
        }

        // The panel bounds map to snapshot UVs, with V flipped because GL textures start at the
        // bottom. For example, x=100, width=200 and sw=400 give u from 0.25 to 0.75, and y=0,
        // height=120 and sh=480 give vTop 1.0 and vBot 0.75.
        float u0 = x / sw;
        float u1 = (x + width) / sw;
        float vTop = 1.0f - (y / sh);
        float vBot = 1.0f - ((y + height) / sh);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.disableDepthTest();
        RenderSystem.setShaderTexture(0, tex);

        // Uniforms are written on the program that setShader returns, so this must come after the
        // texture and state setup above.
        class_5944 shader = RenderSystem.setShader(KEY);
        shader.method_34582("Size").method_1255(width, height);
        shader.method_34582("Radius").method_35657(cornerRadii.x, cornerRadii.y, cornerRadii.z, cornerRadii.w);
        shader.method_34582("Smoothness").method_1251(aaWidth);
        shader.method_34582("BlurRadius").method_1251(blurRadius);
        shader.method_34582("FbUvMin").method_1255(u0, vTop);
        shader.method_34582("FbUvMax").method_1255(u1, vBot);

        Matrix4f matrix = context.method_51448().method_23760().method_23761();
        class_287 builder = class_289.method_1348().method_60827(
                class_293.class_5596.field_27382,
                class_290.field_1576);
        // The corners go top-left, bottom-left, bottom-right, top-right, and each one carries the
        // ARGB tint as its vertex colour.
        builder.method_22918(matrix, x, y, 0.0f).method_39415(tintArgb);
        builder.method_22918(matrix, x, y + height, 0.0f).method_39415(tintArgb);
        builder.method_22918(matrix, x + width, y + height, 0.0f).method_39415(tintArgb);
        builder.method_22918(matrix, x + width, y, 0.0f).method_39415(tintArgb);
        class_286.method_43433(builder.method_60800());

        // Unbinds the texture and sets depth, cull and blend to fixed values rather than restoring
        // the earlier ones.
        RenderSystem.setShaderTexture(0, 0);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }
}
