/*
 * Draws a soft glow around a rounded rectangle with the "glow" shader. It passes the rectangle's
 * size, four corner radii and clamped glow settings to the shader, then submits one four-vertex
 * quad in the caller's color. Blending is turned on and culling and depth testing are turned off
 * for the draw. On return, depth testing and culling are enabled and blending is disabled,
 * whatever they were before the call.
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
import net.minecraft.class_332;
import net.minecraft.class_5944;

import org.joml.Matrix4f;
import org.joml.Vector4f;

@Environment(EnvType.CLIENT)
public final class ShaderGlowRenderer {
    /**
     * Built once from the "glow" shader identifier and two fixed format arguments, and shared by
     * every call.
     */
    private static final class_10156 GLOW_KEY = new class_10156(
        ResourceProvider.getShaderIdentifier("glow"),
        class_290.field_1576,
        class_10149.field_53930
    );

    private ShaderGlowRenderer() {
    }

    /**
     * Shader glow for rounded rectangles.
     */
    public static void drawRoundedGlow(
        class_332 context,
        float x,
        float y,
        float width,
        float height,
        Vector4f radius,
        float glowRadius,
        float softness,
        float intensity,
        int color
    ) {
        // A non-positive width or height returns before any render state is touched, so nothing is
        // drawn and nothing needs restoring.
        if (width <= 0.0f || height <= 0.0f) {
            return;
        }

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        // With depth testing off, the quad cannot be rejected by anything already in the depth
        // buffer.
        RenderSystem.disableDepthTest();

        class_5944 shader = RenderSystem.setShader(GLOW_KEY);
        shader.method_34582("Size").method_1255(width, height);
        shader.method_34582("Radius").method_35657(radius.x, radius.y, radius.z, radius.w);
        // Floors keep shader inputs in range: a glowRadius of 0 becomes 0.5, softness below 0.1
        // becomes 0.1, and a negative intensity becomes 0. The radius vector above is passed
        // unclamped.
        shader.method_34582("GlowRadius").method_1251(Math.max(0.5f, glowRadius));
        shader.method_34582("Softness").method_1251(Math.max(0.1f, softness));
        shader.method_34582("Intensity").method_1251(Math.max(0.0f, intensity));

        Matrix4f m = context.method_51448().method_23760().method_23761();
        class_287 builder = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1576);
        // All four vertices carry the same color, in the order (x, y), (x, y+h), (x+w, y+h), (x+w,
        // y).
        builder.method_22918(m, x, y, 0.0f).method_39415(color);
        builder.method_22918(m, x, y + height, 0.0f).method_39415(color);
        builder.method_22918(m, x + width, y + height, 0.0f).method_39415(color);
        builder.method_22918(m, x + width, y, 0.0f).method_39415(color);

        class_286.method_43433(builder.method_60800());

        // Fixed values are set here, not the caller's earlier ones.
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }
}
