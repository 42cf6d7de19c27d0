/*
 * Fills a rounded rectangle with the "gradient_rectangle" shader, using one color per corner and a
 * modulator color. Each ARGB int is turned into four floats through ColorProvider.normalize and
 * written to a named shader entry. The four vertices are plain white, so the caller's colors reach
 * the shader only through those named entries. Blending is enabled and culling disabled for the
 * draw; on return, culling is enabled and blending disabled. Depth testing is left as the caller
 * set it.
 */
package Quatavel.id.quatavel.client.util.render;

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

import org.joml.Vector4f;

@Environment(EnvType.CLIENT)
public final class ShaderGradientRectRenderer {
    /**
     * Built once and shared by every call. Its format arguments match the builder's format in
     * drawRoundedGradientRect.
     */
    private static final class_10156 GRADIENT_RECT = new class_10156(ResourceProvider.getShaderIdentifier("gradient_rectangle"),
            class_290.field_1576,
            class_10149.field_53930
    );

    private ShaderGradientRectRenderer() {
    }

    public static void drawRoundedGradientRect(
            class_332 context,
            float x,
            float y,
            float width,
            float height,
            Vector4f radiusPx,
            float smoothness,
            int topLeftArgb,
            int topRightArgb,
            int bottomLeftArgb,
            int bottomRightArgb,
            int modulatorArgb
    ) {
        // A non-positive size returns before any state change.
        if (width <= 0f || height <= 0f) return;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();

        class_5944 shader = RenderSystem.setShader(GRADIENT_RECT);
        shader.method_34582("Size").method_1255(width, height);
        shader.method_34582("Radius").method_35657(radiusPx.x, radiusPx.y, radiusPx.z, radiusPx.w);
        // Smoothness is passed unclamped, so the caller must supply a value the shader accepts.
        shader.method_34582("Smoothness").method_1251(smoothness);

        // The four entries of the normalized array are written in index order 0 to 3, the same
        // layout setCorner uses.
        float[] mod = ColorProvider.normalize(modulatorArgb);
        shader.method_34582("ColorModulator").method_35657(mod[0], mod[1], mod[2], mod[3]);

        // Each corner gets its own ARGB value; passing the same value to all four gives a flat
        // fill.
        setCorner(shader, "TopLeftColor", topLeftArgb);
        setCorner(shader, "TopRightColor", topRightArgb);
        setCorner(shader, "BottomLeftColor", bottomLeftArgb);
        setCorner(shader, "BottomRightColor", bottomRightArgb);

        // With every bit set, the vertex color adds no tint of its own.
        int white = 0xFFFFFFFF;
        class_287 builder = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1576);
        // The matrix is read from the context again for each vertex; all four reads return the
        // same matrix because nothing changes it between them.
        builder.method_22918(context.method_51448().method_23760().method_23761(), x, y, 0f).method_39415(white);
        builder.method_22918(context.method_51448().method_23760().method_23761(), x, y + height, 0f).method_39415(white);
        builder.method_22918(context.method_51448().method_23760().method_23761(), x + width, y + height, 0f).method_39415(white);
        builder.method_22918(context.method_51448().method_23760().method_23761(), x + width, y, 0f).method_39415(white);

        class_286.method_43433(builder.method_60800());

        // Culling is left enabled and blending disabled, not put back to what the caller had.
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /**
     * Normalizes one ARGB int and writes its four floats to the shader entry with the given name.
     * The name must match an entry the shader declares.
     */
    private static void setCorner(class_5944 shader, String name, int argb) {
        float[] v = ColorProvider.normalize(argb);
        shader.method_34582(name).method_35657(v[0], v[1], v[2], v[3]);
    }
}
