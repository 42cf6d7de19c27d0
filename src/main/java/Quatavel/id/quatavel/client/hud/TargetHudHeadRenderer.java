/*
 * Draws a player's skin face as a rounded square for the target HUD, inside a 1 px edge in the
 * theme colour. draw first tries the hud_head_gloss shader: it binds the skin texture, sets the
 * position, size, corner radius and face-region uniforms, and draws a single quad. If the shader
 * or any required uniform is missing, it falls back to the standard face drawing plus a
 * translucent highlight over the top 42 % of the square. Blend and cull state changed for the
 * shader is restored on every shader outcome.
 */
package Quatavel.id.quatavel.client.hud;

import Quatavel.id.quatavel.client.gui.ClickGui3Style;
import Quatavel.id.quatavel.client.theme.ThemeAllHelper;
import Quatavel.id.quatavel.client.util.render.DisplayUtils;
import Quatavel.id.quatavel.client.util.render.providers.ResourceProvider;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10149;
import net.minecraft.class_10156;
import net.minecraft.class_278;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_5944;
import net.minecraft.class_7532;
import net.minecraft.class_8685;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

/**
 * Голова target HUD: текстура скина + шейдер {@code hud_head_gloss}; без шейдера — обычная отрисовка с бликом.
 */
@Environment(EnvType.CLIENT)
public final class TargetHudHeadRenderer {

    /**
     * Built once and passed to RenderSystem.setShader on every draw.
     */
    private static final class_10156 HEAD_GLOSS_KEY = new class_10156(
            ResourceProvider.getShaderIdentifier("hud_head_gloss"),
            class_290.field_1575,
            class_10149.field_53930
    );

    // Размер/позиция лица в скине (как в class_7532): 8px из региона 64px.
    private static final float FACE_U = 8f / 64f;
    private static final float FACE_V = 8f / 64f;
    private static final float FACE_SIZE = 8f / 64f;

    private TargetHudHeadRenderer() {
    }

    public static void draw(
            class_332 context,
            class_8685 textures,
            int x,
            int y,
            int size,
            float cornerRadius
    ) {
        // Nothing is drawn for a zero or negative size or when no textures are given.
        if (size <= 0 || textures == null) {
            return;
        }
        // The radius is at least 2; for example, a requested 0 becomes 2, and the edge then uses
        // 3.
        final float rad = Math.max(2f, cornerRadius);
        // Seconds since GLFW started, passed to the shader's optional time uniform.
        final float time = (float) GLFW.glfwGetTime();
        final class_2960 skin = textures.comp_1626();

        context.method_51452();
        // The edge is drawn on both paths, first, so the head covers all but its 1 px frame.
        drawEdge(context, x, y, size, rad);
        boolean shaderOk = drawWithShader(context, skin, x, y, size, rad, time);
        if (!shaderOk) {
            context.method_44379(x, y, x + size, y + size);
            class_7532.method_52722(context, textures, x, y, size);
            context.method_44380();
            int gloss = ThemeAllHelper.tintArgb(0x50FFFFFF);
            // The highlight covers the top 42 % of the head with the same corner radius; for a 32
            // px head that is 13.44 px.
            DisplayUtils.drawRoundedRect(context, x, y, size, size * 0.42f, rad, gloss);
        }
    }

    private static boolean drawWithShader(
            class_332 context,
            class_2960 skinTexture,
            int x, int y, int size,
            float radius,
            float time
    ) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.setShaderTexture(0, skinTexture);
        class_5944 shader = RenderSystem.setShader(HEAD_GLOSS_KEY);
        // A null shader leads to the fallback path, after the GL state changed above has been
        // undone.
        if (shader == null) {
            endGl();
            return false;
        }
        if (!setUniforms(shader, x, y, size, radius, time)) {
            endGl();
            return false;
        }
        drawTexturedQuad(context, x, y, size, size);
        endGl();
        return true;
    }

    private static boolean setUniforms(class_5944 shader, int x, int y, int size, float radius, float time) {
        class_278 loc = shader.method_35785("location");
        class_278 rectSize = shader.method_35785("rectSize");
        class_278 radU = shader.method_35785("radius");
        class_278 uU = shader.method_35785("u");
        class_278 vU = shader.method_35785("v");
        class_278 wU = shader.method_35785("w");
        class_278 hU = shader.method_35785("h");
        // All seven geometry uniforms are required; time is the only optional one.
        if (loc == null || rectSize == null || radU == null || uU == null || vU == null || wU == null || hU == null) {
            return false;
        }
        loc.method_1255(x, y);
        rectSize.method_1255(size, size);
        radU.method_1251(radius);
        // The face region in normalised skin coordinates: 8/64 = 0.125 for both offset and size,
        // i.e. pixels 8 to 16 of a 64 px texture.
        uU.method_1251(FACE_U);
        vU.method_1251(FACE_V);
        wU.method_1251(FACE_SIZE);
        hU.method_1251(FACE_SIZE);
        class_278 timeU = shader.method_35785("time");
        if (timeU != null) {
            timeU.method_1251(time);
        }
        return true;
    }

    private static void endGl() {
        // Unbinds texture unit 0 and restores the cull and blend state changed at the start of
        // drawWithShader.
        RenderSystem.setShaderTexture(0, 0);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    private static void drawEdge(class_332 context, int x, int y, int size, float radius) {
        int edge = ThemeAllHelper.tintArgb(ClickGui3Style.PANEL_EDGE);
        DisplayUtils.drawRoundedRect(context, x - 1, y - 1, size + 2, size + 2, radius + 1f, edge);
    }

    private static void drawTexturedQuad(class_332 context, float x, float y, float w, float h) {
        Matrix4f matrix = context.method_51448().method_23760().method_23761();
        class_287 builder = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);
        int col = 0xFFFFFFFF;
        // The UVs span 0 to 1 across the whole quad; the face sub-region is passed separately in
        // the u, v, w and h uniforms. Culling was disabled beforehand, so the winding order does
        // not hide the quad.
        builder.method_22918(matrix, x, y, 0f).method_22913(0f, 0f).method_39415(col);
        builder.method_22918(matrix, x, y + h, 0f).method_22913(0f, 1f).method_39415(col);
        builder.method_22918(matrix, x + w, y + h, 0f).method_22913(1f, 1f).method_39415(col);
        builder.method_22918(matrix, x + w, y, 0f).method_22913(1f, 0f).method_39415(col);
        class_286.method_43433(builder.method_60800());
    }
}
