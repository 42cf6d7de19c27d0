package Quatavel.id.quatavel.client.util.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Packs and mixes ARGB colours. Pure static helpers, safe in static initialisers.
 */
@Environment(EnvType.CLIENT)
public final class ColorUtils {
    private ColorUtils() {
    }

    /**
     * Packs ARGB as (a << 24) | (r << 16) | (g << 8) | b; each channel is clamped to 0..255 first
     * so a computed value cannot spill into its neighbour.
     */
    public static int rgba(int r, int g, int b, int a) {
        // Masking is not needed after clamping, because each channel is already 0..255.
        return (clamp255(a) << 24) | (clamp255(r) << 16) | (clamp255(g) << 8) | clamp255(b);
    }

    /** Opaque colour (alpha 255). */
    public static int rgb(int r, int g, int b) {
        return rgba(r, g, b, 255);
    }

    /**
     * Linear mix of all four channels, alpha included: t = 0 gives from, t = 1 gives to. t is
     * clamped to [0, 1].
     */
    public static int blendColorsInt(int from, int to, float t) {
        float k = Math.max(0f, Math.min(1f, t));
        // Alpha uses >>> and the other channels use >>, and both are masked to 0..255.
        int a = mix((from >>> 24) & 0xFF, (to >>> 24) & 0xFF, k);
        int r = mix((from >> 16) & 0xFF, (to >> 16) & 0xFF, k);
        int g = mix((from >> 8) & 0xFF, (to >> 8) & 0xFF, k);
        int b = mix(from & 0xFF, to & 0xFF, k);
        return rgba(r, g, b, a);
    }

    private static int mix(int from, int to, float t) {
        // Rounds to the nearest value. For example, mixing 0 and 255 at t = 0.5 gives round(127.5)
        // = 128.
        return Math.round(from + (to - from) * t);
    }

    private static int clamp255(int v) {
        // Clamps out-of-range results. For example, -5 becomes 0 and 300 becomes 255.
        return v < 0 ? 0 : Math.min(v, 255);
    }
}
