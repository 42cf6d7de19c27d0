/*
 * Draws shader-based UI shapes: rounded rectangles, four-corner gradients, rectangle glows and an
 * animated background, each with its own shader program. Every public method follows the same
 * path: it rejects empty sizes, enables blending and selects the program, writes uniforms through
 * helpers that look each one up by name, draws one white quad with unit UVs over the area, then
 * ends blending. A null program stops every draw. A missing location or rectSize uniform stops all
 * but the background, and the gradient also needs radii, while other missing uniforms are skipped.
 * beginBlend and endBlend stay paired on every exit after blending starts.
 */
package Quatavel.id.quatavel.client.util.render;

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
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_5944;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.lwjgl.glfw.GLFW;

/**
 * New2 GUI shaders (rounded rect, gradient, glow, block background).
 */
@Environment(EnvType.CLIENT)
public final class New2UiShaderRenderer {
    /**
     * The four program keys are built once, when the class loads.
     */
    private static final class_10156 ROUND_RECT = key("new2_round_rect");
    private static final class_10156 GRADIENT = key("new2_gradient");
    private static final class_10156 RECT_GLOW = key("new2_rect_glow");
    private static final class_10156 BLOCK_NEBULA = key("new2_block_nebula");

    private New2UiShaderRenderer() {
    }

    /**
     * All the keys share one vertex format, which has to carry position, texture coordinates and
     * colour to match what drawTexturedQuad writes.
     */
    private static class_10156 key(String path) {
        return new class_10156(
                ResourceProvider.getShaderIdentifier(path),
                class_290.field_1575,
                class_10149.field_53930);
    }

    public static void drawRoundedRect(class_332 context, float x, float y, float w, float h, float radius, int color) {
        if (w <= 0 || h <= 0) {
            return;
        }

        // The program is selected before blending starts. bindRoundedRect enables blending itself
        // and returns false either before enabling it or after ending it, so no endBlend is needed
        // here.
        class_5944 shader = RenderSystem.setShader(ROUND_RECT);
        if (!bindRoundedRect(shader, x, y, w, h, radius, color)) {
            return;
        }
        drawTexturedQuad(context, x, y, w, h);
        endBlend();
    }

    public static void drawGradientRect(class_332 context, float x, float y, float w, float h, Vector4f radii,
                                        int topLeft, int topRight, int bottomLeft, int bottomRight) {
        if (w <= 0 || h <= 0) {
            return;
        }

        beginBlend();
        class_5944 shader = RenderSystem.setShader(GRADIENT);
        if (shader == null) {
            endBlend();
            return;
        }
        // Each early return after beginBlend calls endBlend, leaving blend and cull as the normal
        // exit does.
        if (!setVec2(shader, "location", x, y) || !setVec2(shader, "rectSize", w, h)) {
            endBlend();
            return;
        }
        if (!setVec4(shader, "radii", radii.x, radii.y, radii.z, radii.w)) {
            endBlend();
            return;
        }
        // The corner colours are sent as RGBA floats, and a missing corner uniform is ignored.
        setColor4(shader, "topLeftColor", topLeft);
        setColor4(shader, "topRightColor", topRight);
        setColor4(shader, "bottomLeftColor", bottomLeft);
        setColor4(shader, "bottomRightColor", bottomRight);
        drawTexturedQuad(context, x, y, w, h);
        endBlend();
    }

    public static void drawRectGlow(class_332 context, float x, float y, float w, float h,
                                    float cornerRadius, float blurRadius, int color) {
        if (w <= 0 || h <= 0) {
            return;
        }

        // ARGB is unpacked to 0..1 floats, so 0x80FF0000 gives a of about 0.502, r=1 and g=b=0.
        // The shift is signed, but the 0xFF mask keeps alpha positive.
        float a = ((color >> 24) & 0xFF) / 255.0F;
        float r = ((color >> 16) & 0xFF) / 255.0F;
        float g = ((color >> 8) & 0xFF) / 255.0F;
        float b = (color & 0xFF) / 255.0F;

        beginBlend();
        class_5944 shader = RenderSystem.setShader(RECT_GLOW);
        if (shader == null) {
            endBlend();
            return;
        }
        if (!setVec2(shader, "location", x, y) || !setVec2(shader, "rectSize", w, h)) {
            endBlend();
            return;
        }
        // Only location and rectSize are required; the glow colour, glow radius and corner radius
        // are written only if present.
        setVec4(shader, "glowColor", r, g, b, a);
        setFloat(shader, "glowRadius", blurRadius);
        setFloat(shader, "cornerRadius", cornerRadius);

        drawTexturedQuad(context, x, y, w, h);
        endBlend();
    }

    public static void drawBlockNebulaBackground(class_332 context, float x, float y, float w, float h, int color, float opacity) {
        // Drift 1.0 leaves the time scale unchanged.
        drawBlockNebulaBackground(context, x, y, w, h, color, opacity, 1.0F);
    }

    public static void drawBlockNebulaBackground(class_332 context, float x, float y, float w, float h,
                                                 int color, float opacity, float drift) {
        if (w <= 0 || h <= 0) {
            return;
        }

        class_310 client = class_310.method_1551();
        float time;
        // When field_1687 is non-null, time is its method_8510 tick count plus the partial tick,
        // divided by 20: 2400 plus 0.5 gives 120.025. Otherwise GLFW's seconds since
        // initialisation are used, so the time base changes when field_1687 switches between null
        // and set.
        if (client.field_1687 != null) {
            float partialTick = client.method_61966().method_60637(false);
            time = (client.field_1687.method_8510() + partialTick) / 20.0F;
        } else {
            time = (float) GLFW.glfwGetTime();
        }
        // Drift scales the time and is floored at 0.05, so a drift of 0 or less still moves
        // slowly: 120 at drift 0 becomes 6.
        time *= Math.max(0.05F, drift);
        // These window-size getters differ from the method_4486/method_4502 pair that the panel
        // renderers use for UV mapping.
        int sw = client.method_22683().method_4489();
        int sh = client.method_22683().method_4506();

        // The colour's alpha byte is unused; baseColor alpha is fixed at 1, and opacity goes to
        // the alpha uniform instead.
        float r = ((color >> 16) & 0xFF) / 255.0F;
        float g = ((color >> 8) & 0xFF) / 255.0F;
        float b = (color & 0xFF) / 255.0F;

        beginBlend();
        class_5944 shader = RenderSystem.setShader(BLOCK_NEBULA);
        if (shader == null) {
            endBlend();
            return;
        }
        setFloat(shader, "time", time);
        setVec2(shader, "screenSize", sw, sh);
        setVec4(shader, "baseColor", r, g, b, 1.0F);
        setFloat(shader, "alpha", opacity);

        drawTexturedQuad(context, x, y, w, h);
        endBlend();
    }

    /**
     * A null program returns false before touching render state, and a missing location or
     * rectSize ends blending before returning false, so callers call endBlend only on success.
     */
    private static boolean bindRoundedRect(class_5944 shader, float x, float y, float w, float h, float radius, int color) {
        if (shader == null) {
            return false;
        }

        float a = ((color >> 24) & 0xFF) / 255.0F;
        float r = ((color >> 16) & 0xFF) / 255.0F;
        float g = ((color >> 8) & 0xFF) / 255.0F;
        float b = (color & 0xFF) / 255.0F;

        beginBlend();
        if (!setVec2(shader, "location", x, y) || !setVec2(shader, "rectSize", w, h)) {
            endBlend();
            return false;
        }
        setVec4(shader, "color", r, g, b, a);
        setFloat(shader, "radius", radius);
        return true;
    }

    private static void beginBlend() {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
    }

    private static void endBlend() {
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /**
     * Unpacks ARGB to RGBA floats and drops the result of setVec4, so a missing uniform is not
     * reported.
     */
    private static void setColor4(class_5944 shader, String name, int color) {
        float a = ((color >> 24) & 0xFF) / 255.0F;
        float r = ((color >> 16) & 0xFF) / 255.0F;
        float g = ((color >> 8) & 0xFF) / 255.0F;
        float b = (color & 0xFF) / 255.0F;
        setVec4(shader, name, r, g, b, a);
    }

    /**
     * The three setters fetch the uniform with method_35785, write it only if it is non-null, and
     * report whether it existed.
     */
    private static boolean setFloat(class_5944 shader, String name, float value) {
        class_278 uniform = shader.method_35785(name);
        if (uniform == null) {
            return false;
        }
        uniform.method_1251(value);
        return true;
    }

    private static boolean setVec2(class_5944 shader, String name, float a, float b) {
        class_278 uniform = shader.method_35785(name);
        if (uniform == null) {
            return false;
        }
        uniform.method_1255(a, b);
        return true;
    }

    private static boolean setVec4(class_5944 shader, String name, float a, float b, float c, float d) {
        class_278 uniform = shader.method_35785(name);
        if (uniform == null) {
            return false;
        }
        uniform.method_35657(a, b, c, d);
        return true;
    }

    private static void drawTexturedQuad(class_332 context, float x, float y, float w, float h) {
        // UVs run from (0,0) at the top-left to (1,1) at the bottom-right, and every vertex is
        // opaque white, which leaves colour to the uniforms.
        Matrix4f matrix = context.method_51448().method_23760().method_23761();
        class_287 builder = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);

        int c = 0xFFFFFFFF;
        builder.method_22918(matrix, x, y, 0.0F).method_22913(0.0F, 0.0F).method_39415(c);
        builder.method_22918(matrix, x, y + h, 0.0F).method_22913(0.0F, 1.0F).method_39415(c);
        builder.method_22918(matrix, x + w, y + h, 0.0F).method_22913(1.0F, 1.0F).method_39415(c);
        builder.method_22918(matrix, x + w, y, 0.0F).method_22913(1.0F, 0.0F).method_39415(c);
        class_286.method_43433(builder.method_60800());
    }
}
