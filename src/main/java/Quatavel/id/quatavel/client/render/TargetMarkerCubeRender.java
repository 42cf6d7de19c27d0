package Quatavel.id.quatavel.client.render;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_10142;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

/**
 * "Cube" target-marker mode: small translucent cubes with brighter edges orbiting the target.
 */
@Environment(EnvType.CLIENT)
public final class TargetMarkerCubeRender {
    /** Unit cube corners; faces and edges below index into this table. */
    private static final float[][] CORNERS = {
            {-0.5f, -0.5f, -0.5f}, {0.5f, -0.5f, -0.5f}, {0.5f, -0.5f, 0.5f}, {-0.5f, -0.5f, 0.5f},
            {-0.5f, 0.5f, -0.5f}, {0.5f, 0.5f, -0.5f}, {0.5f, 0.5f, 0.5f}, {-0.5f, 0.5f, 0.5f}
    };
    /**
     * Each face lists four corners as a quad; culling is disabled, so the winding order does not
     * matter.
     */
    private static final int[][] FACES = {
            {0, 1, 2, 3}, {4, 7, 6, 5}, {0, 4, 5, 1}, {1, 5, 6, 2}, {2, 6, 7, 3}, {3, 7, 4, 0}
    };
    /**
     * Twelve corner pairs, one for each cube edge, drawn as lines.
     */
    private static final int[][] EDGES = {
            {0, 1}, {1, 2}, {2, 3}, {3, 0}, {4, 5}, {5, 6}, {6, 7}, {7, 4}, {0, 4}, {1, 5}, {2, 6}, {3, 7}
    };

    private TargetMarkerCubeRender() {}

    /**
     * @param alpha     appear/fade multiplier in (0..1]
     * @param argb      marker colour; its alpha is multiplied by {@code alpha}
     * @param redOnHit  tint toward red (255, 32, 32) while the target's hurt time runs
     * @param rotY      per-cube spin about Y, degrees
     * @param rotX      per-cube spin about X, degrees
     */
    public static void render(WorldRenderContext context, class_310 client, class_1309 target, float tickDelta,
            float alpha, int argb, boolean redOnHit, float cubeSize, int cubeCount, float orbitSpeed,
            float rotY, float rotX) {
        class_4587 ms = context.matrixStack();
        // Returns before any render state is changed, so nothing has to be restored on this path.
        if (ms == null || cubeCount <= 0) return;
        class_243 tpos = target.method_30950(tickDelta);
        class_243 cam = context.camera().method_19326();
        int rgb = argb & 0xFFFFFF;
        if (redOnHit && target.field_6235 > 0) {
            // Hurt time counts down from 10, so the tint is strongest right after the hit.
            float t = class_3532.method_15363(target.field_6235 / 10f, 0f, 1f);
            rgb = lerpRgb(rgb, 0xFF2020, t);
        }
        // For example, colour alpha 255 with alpha 0.5 gives faces an alpha of 45 and edges 115.
        float baseA = (argb >>> 24 & 255) / 255f * class_3532.method_15363(alpha, 0f, 1f);
        int faceArgb = (Math.round(baseA * 0.35f * 255f) << 24) | rgb;
        int edgeArgb = (Math.round(baseA * 0.9f * 255f) << 24) | rgb;
        float height = target.method_17682();
        // Orbit radius is half the width plus 0.35 of clearance.
        float radius = target.method_17681() * 0.5f + 0.35f;
        // Uses age plus tickDelta, so the motion is continuous. At speed 1 the orbit turns 4° per
        // tick, a full circle every 90 ticks.
        float orbitDeg = (target.field_6012 + tickDelta) * orbitSpeed * 4f;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(class_10142.field_53876);

        ms.method_22903();
        ms.method_22904(tpos.field_1352 - cam.field_1352, tpos.field_1351 - cam.field_1351, tpos.field_1350 - cam.field_1350);
        // All faces go in one batch drawn before the edges, so the edges are blended on top.
        class_287 faces = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1576);
        for (int i = 0; i < cubeCount; i++) {
            pushCube(ms, i, cubeCount, orbitDeg, radius, height, cubeSize, rotY, rotX);
            Matrix4f m = ms.method_23760().method_23761();
            for (int[] f : FACES) {
                for (int v : f) {
                    faces.method_22918(m, CORNERS[v][0], CORNERS[v][1], CORNERS[v][2]).method_39415(faceArgb);
                }
            }
            ms.method_22909();
        }
        class_286.method_43433(faces.method_60800());
        class_287 lines = class_289.method_1348().method_60827(class_293.class_5596.field_29344, class_290.field_1576);
        for (int i = 0; i < cubeCount; i++) {
            // The same arguments as the first pass, so the lines coincide exactly with the faces.
            pushCube(ms, i, cubeCount, orbitDeg, radius, height, cubeSize, rotY, rotX);
            Matrix4f m = ms.method_23760().method_23761();
            for (int[] e : EDGES) {
                lines.method_22918(m, CORNERS[e[0]][0], CORNERS[e[0]][1], CORNERS[e[0]][2]).method_39415(edgeArgb);
                lines.method_22918(m, CORNERS[e[1]][0], CORNERS[e[1]][1], CORNERS[e[1]][2]).method_39415(edgeArgb);
            }
            ms.method_22909();
        }
        class_286.method_43433(lines.method_60800());
        // Pops the target translation pushed above.
        ms.method_22909();

        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /**
     * Pushes a matrix placing cube {@code i}: evenly spaced around the orbit, its height spread over
     * the body by a fixed per-index seed, spun by rotY/rotX and scaled to the edge length. The
     * caller pops it.
     */
    private static void pushCube(class_4587 ms, int i, int count, float orbitDeg, float radius, float height,
            float size, float rotY, float rotX) {
        // A fixed seed per index keeps each cube's height steady between frames. For example, i =
        // 0 gives about 0.82.
        float seed = (float) Math.sin(i * 2.3f + 0.7f) * 0.5f + 0.5f;
        // Spacing of 360/count degrees; count is above zero because render returns early
        // otherwise.
        float angle = (float) Math.toRadians(orbitDeg + i * (360f / count));
        ms.method_22903();
        // Height ranges from 0.1 up to 0.1 plus 0.9 of the target's height.
        ms.method_46416(radius * class_3532.method_15362(angle), 0.1f + seed * height * 0.9f,
                radius * class_3532.method_15374(angle));
        ms.method_22907(class_7833.field_40716.rotationDegrees(rotY + i * 37f));
        ms.method_22907(class_7833.field_40714.rotationDegrees(rotX + i * 23f));
        // Scaling the unit cube makes its edge length equal to size.
        ms.method_22905(size, size, size);
    }

    private static int lerpRgb(int a, int b, float t) {
        int r = Math.round((a >> 16 & 255) + ((b >> 16 & 255) - (a >> 16 & 255)) * t);
        int g = Math.round((a >> 8 & 255) + ((b >> 8 & 255) - (a >> 8 & 255)) * t);
        int bl = Math.round((a & 255) + ((b & 255) - (a & 255)) * t);
        // The result carries no alpha; the caller ORs its own alpha in.
        return r << 16 | g << 8 | bl;
    }
}
