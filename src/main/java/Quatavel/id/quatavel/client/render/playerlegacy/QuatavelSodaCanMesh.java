/*
 * Writes a closed cylinder standing on y = 0 into a vertex consumer as triangles: quads around the
 * side, then a triangle fan for the top at y = height and one for the bottom. UVs come from three
 * equal-width tiles of a 1500 by 500 atlas, laid out left to right as cap, side and bottom, each
 * shrunk by a 2 pixel inset. emitQuad splits each quad for emitTri, which gives every vertex the
 * same color, light, overlay and normal.
 */
package Quatavel.id.quatavel.client.render.playerlegacy;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;

/**
 * Silinder - UV mengikuti tile terpisah: cap | side | bottom.
 */
@Environment(EnvType.CLIENT)
public final class QuatavelSodaCanMesh {

    public static final int ATLAS_WIDTH = 1500;
    public static final int ATLAS_HEIGHT = 500;
    /**
     * Inset in pixels, turned into UV units by the atlas size: 2 / 1500 ≈ 0.00133 in U and 2 / 500
     * = 0.004 in V, keeping sampling off the tile borders.
     */
    private static final float UV_INSET_PX = 2.0f;

    private static float insetU() {
        return UV_INSET_PX / ATLAS_WIDTH;
    }

    private static float insetV() {
        return UV_INSET_PX / ATLAS_HEIGHT;
    }

    /**
     * Each tile is one third of the width minus the inset on both sides, so the cap spans about
     * 0.00133..0.33200 and the side 0.33467..0.66533.
     */
    private static final float U_CAP0 = insetU();
    private static final float U_CAP1 = 1f / 3f - insetU();
    private static final float U_BODY0 = 1f / 3f + insetU();
    private static final float U_BODY1 = 2f / 3f - insetU();
    private static final float U_BOT0 = 2f / 3f + insetU();
    private static final float U_BOT1 = 1f - insetU();

    private QuatavelSodaCanMesh() {}

    public static void render(class_4587 matrices, class_4588 consumer, int light, int overlay, int color, float radius, float height, int segments) {
        // Segments are held to 12..96: a request of 8 draws 12 and a request of 200 draws 96.
        segments = Math.max(12, Math.min(96, segments));
        class_4587.class_4665 entry = matrices.method_23760();
        int r = (color >> 16) & 255;
        int g = (color >> 8) & 255;
        int b = color & 255;
        int alpha = (color >>> 24) & 255;

        // Side
        for (int i = 0; i < segments; i++) {
            double a0 = (Math.PI * 2.0 * i) / segments;
            double a1 = (Math.PI * 2.0 * (i + 1)) / segments;
            float x0 = (float) (radius * Math.cos(a0));
            float z0 = (float) (radius * Math.sin(a0));
            float x1 = (float) (radius * Math.cos(a1));
            float z1 = (float) (radius * Math.sin(a1));
            // U steps evenly across the side tile so the texture wraps the circumference once; the
            // last segment ends exactly at U_BODY1.
            float u0 = U_BODY0 + (U_BODY1 - U_BODY0) * ((float) i / segments);
            float u1 = U_BODY0 + (U_BODY1 - U_BODY0) * ((float) (i + 1) / segments);
            // One outward normal per panel, taken at its middle angle.
            double am = (a0 + a1) * 0.5;
            float nx = (float) Math.cos(am);
            float nz = (float) Math.sin(am);
            float vBot = insetV();
            float vTop = 1f - insetV();
            // Corners go a1 bottom, a0 bottom, a0 top, a1 top; this order fixes the winding of
            // both triangles.
            emitQuad(consumer, entry, light, overlay, r, g, b, alpha, x1, 0f, z1, u1, vBot, x0, 0f, z0, u0, vBot, x0, height, z0, u0, vTop, x1, height, z1, u1, vTop, nx, 0f, nz);
        }

        // Cap — fan + UV dalam kotak cap agar tidak nabrak side/bottom
        float capNy = 1f;
        for (int i = 0; i < segments; i++) {
            double a0 = (Math.PI * 2.0 * i) / segments;
            double a1 = (Math.PI * 2.0 * (i + 1)) / segments;
            float x0 = (float) (radius * Math.cos(a0));
            float z0 = (float) (radius * Math.sin(a0));
            float x1 = (float) (radius * Math.cos(a1));
            float z1 = (float) (radius * Math.sin(a1));
            // The fan center is the middle of the cap tile; 0.5 is already the middle of the inset
            // V range.
            float uc = (U_CAP0 + U_CAP1) * 0.5f;
            float vc = 0.5f;
            float u0 = capU(x0, z0, radius);
            float v0 = capV(x0, z0, radius);
            float u1 = capU(x1, z1, radius);
            float v1 = capV(x1, z1, radius);
            // Vertices run center, a1, a0 with an upward normal; the bottom fan uses the reverse
            // edge order because it faces down.
            emitTri(consumer, entry, light, overlay, r, g, b, alpha,
                    0f, height, 0f, uc, vc,
                    x1, height, z1, u1, v1,
                    x0, height, z0, u0, v0,
                    0f, capNy, 0f);
        }

        // Bottom
        float btNy = -1f;
        for (int i = 0; i < segments; i++) {
            double a0 = (Math.PI * 2.0 * i) / segments;
            double a1 = (Math.PI * 2.0 * (i + 1)) / segments;
            float x0 = (float) (radius * Math.cos(a0));
            float z0 = (float) (radius * Math.sin(a0));
            float x1 = (float) (radius * Math.cos(a1));
            float z1 = (float) (radius * Math.sin(a1));
            float uc = (U_BOT0 + U_BOT1) * 0.5f;
            float vc = 0.5f;
            float u0 = bottomU(x0, z0, radius);
            float v0 = bottomV(x0, z0, radius);
            float u1 = bottomU(x1, z1, radius);
            float v1 = bottomV(x1, z1, radius);
            emitTri(consumer, entry, light, overlay, r, g, b, alpha,
                    0f, 0f, 0f, uc, vc,
                    x0, 0f, z0, u0, v0,
                    x1, 0f, z1, u1, v1,
                    0f, btNy, 0f);
        }
    }

    /**
     * x = rad maps to U_CAP1, x = -rad to U_CAP0 and x = 0 to the tile center. rad is floored at
     * 0.0001 so it never divides by zero, and method_15363 holds the fraction to 0..1 against
     * rounding.
     */
    private static float capU(float x, float z, float rad) {
        float t = Math.max(1.0e-4f, rad);
        float lu = x / t * 0.5f + 0.5f;
        lu = class_3532.method_15363(lu, 0f, 1f);
        return U_CAP0 + lu * (U_CAP1 - U_CAP0);
    }

    /**
     * z is negated, so z = rad lands at V 0.004 and z = -rad at 0.996.
     */
    private static float capV(float x, float z, float rad) {
        float t = Math.max(1.0e-4f, rad);
        float lv = -z / t * 0.5f + 0.5f;
        lv = class_3532.method_15363(lv, 0f, 1f);
        float v0 = insetV();
        return v0 + lv * (1f - 2f * v0);
    }

    private static float bottomU(float x, float z, float rad) {
        float t = Math.max(1.0e-4f, rad);
        float lu = x / t * 0.5f + 0.5f;
        lu = class_3532.method_15363(lu, 0f, 1f);
        return U_BOT0 + lu * (U_BOT1 - U_BOT0);
    }

    /**
     * Shares the cap's V mapping; only U differs between the two tiles.
     */
    private static float bottomV(float x, float z, float rad) {
        return capV(x, z, rad);
    }

    /**
     * Quad 0-1-2-3 becomes triangles 0-1-2 and 0-2-3.
     */
    private static void emitQuad(class_4588 c, class_4587.class_4665 entry, int light, int overlay, int cr, int cg, int cb, int ca,
            float x0, float y0, float z0, float u0, float v0,
            float x1, float y1, float z1, float u1, float v1,
            float x2, float y2, float z2, float u2, float v2,
            float x3, float y3, float z3, float u3, float v3,
            float nx, float ny, float nz) {
        emitTri(c, entry, light, overlay, cr, cg, cb, ca, x0, y0, z0, u0, v0, x1, y1, z1, u1, v1, x2, y2, z2, u2, v2, nx, ny, nz);
        emitTri(c, entry, light, overlay, cr, cg, cb, ca, x0, y0, z0, u0, v0, x2, y2, z2, u2, v2, x3, y3, z3, u3, v3, nx, ny, nz);
    }

    private static void emitTri(class_4588 c, class_4587.class_4665 entry, int light, int overlay, int cr, int cg, int cb, int ca,
            float x0, float y0, float z0, float u0, float v0,
            float x1, float y1, float z1, float u1, float v1,
            float x2, float y2, float z2, float u2, float v2,
            float nx, float ny, float nz) {
        // One vertex per chain: position and normal transformed by entry, plus color, UV, overlay
        // and light.
        c.method_56824(entry, x0, y0, z0).method_1336(cr, cg, cb, ca).method_22913(u0, v0).method_22922(overlay).method_60803(light).method_60831(entry, nx, ny, nz);
        c.method_56824(entry, x1, y1, z1).method_1336(cr, cg, cb, ca).method_22913(u1, v1).method_22922(overlay).method_60803(light).method_60831(entry, nx, ny, nz);
        c.method_56824(entry, x2, y2, z2).method_1336(cr, cg, cb, ca).method_22913(u2, v2).method_22922(overlay).method_60803(light).method_60831(entry, nx, ny, nz);
    }
}
