/*
 * Drawing helpers: rounded rectangles passed to ShaderRectRenderer with a fixed edge smoothing of
 * 1.0, and a flat shadow fill.
 */
package Quatavel.id.quatavel.client.util.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

import org.joml.Vector4f;

@Environment(EnvType.CLIENT)
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static void drawRoundedRect(class_332 context, float x, float y, float width, float height, float radius, int color) {
        ShaderRectRenderer.drawRoundedRect(context, x, y, width, height, new Vector4f(radius, radius, radius, radius), color, 1.0f);
    }

    public static void drawRoundedRect(class_332 context, float x, float y, float width, float height, Vector4f radii, int color) {
        ShaderRectRenderer.drawRoundedRect(context, x, y, width, height, radii, color, 1.0f);
    }

    public static void drawShadow(class_332 context, float x, float y, float width, float height, float radius, int color) {
        // Alpha 0 becomes 40, and any alpha is capped at 60. For example, 0x80000000 has alpha
        // 128, which gives the shadow colour 0x3C000000.
        int alpha = (color >>> 24) & 0xFF;
        if (alpha == 0) {
            alpha = 40;
        }
        int shadowColor = (Math.min(alpha, 60) << 24) | (color & 0x00FFFFFF);
        // The bounds are rounded, then grown by at least one pixel on each side: radius 0.3 gives
        // expand 1, and radius 4 gives 4.
        int expand = Math.max(1, Math.round(radius));
        int left = Math.round(x) - expand;
        int top = Math.round(y) - expand;
        int right = Math.round(x + width) + expand;
        int bottom = Math.round(y + height) + expand;
        context.method_25294(left, top, right, bottom, shadowColor);
    }
}
