/*
 * Fills a rounded rectangle with one ARGB color using the "rectangle" shader. It sets the size,
 * the four corner radii and the smoothness on the shader, then submits a single four-vertex quad
 * whose vertices carry the fill color. Blending is enabled and culling disabled for the draw. On
 * return, culling is enabled and blending disabled; depth testing is not touched.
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

import org.joml.Vector4f;

@Environment(EnvType.CLIENT)
public final class ShaderRectRenderer {
    /**
     * Built once and shared by every call; its format matches the builder's format below.
     */
    private static final class_10156 RECTANGLE_SHADER_KEY = new class_10156(
        ResourceProvider.getShaderIdentifier("rectangle"),
        class_290.field_1576,
        class_10149.field_53930
    );

    private ShaderRectRenderer() {
    }

    public static void drawRoundedRect(
        class_332 context,
        float x,
        float y,
        float width,
        float height,
        Vector4f radius,
        int color,
        float smoothness
    ) {
        // A non-positive width or height draws nothing and changes no state.
        if (width <= 0.0f || height <= 0.0f) {
            return;
        }

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();

        class_5944 shader = RenderSystem.setShader(RECTANGLE_SHADER_KEY);
        shader.method_34582("Size").method_1255(width, height);
        // The x, y, z and w components are passed as given; which corner each one shapes is up to
        // the shader.
        shader.method_34582("Radius").method_35657(radius.x, radius.y, radius.z, radius.w);
        // Unlike the glow renderer, smoothness is not clamped here.
        shader.method_34582("Smoothness").method_1251(smoothness);

        class_287 builder = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1576);
        // Here the vertex color is the fill itself, unlike the gradient renderer, which sends
        // white vertices.
        builder.method_22918(context.method_51448().method_23760().method_23761(), x, y, 0.0f).method_39415(color);
        builder.method_22918(context.method_51448().method_23760().method_23761(), x, y + height, 0.0f).method_39415(color);
        builder.method_22918(context.method_51448().method_23760().method_23761(), x + width, y + height, 0.0f).method_39415(color);
        builder.method_22918(context.method_51448().method_23760().method_23761(), x + width, y, 0.0f).method_39415(color);

        class_286.method_43433(builder.method_60800());

        // Culling is left enabled and blending disabled, not put back to the caller's earlier
        // state.
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }
}
