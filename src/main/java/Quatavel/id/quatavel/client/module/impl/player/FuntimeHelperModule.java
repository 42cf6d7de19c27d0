/*
 * Draws a zone around the player during world rendering when the main-hand item is one of three
 * items. The zone is light green (144, 238, 144) when an allowed living entity is inside it and
 * white otherwise. field_22021 gets a 4 by 4 square prism 4 units tall, and the other two items
 * get a flat ring of radius 10. Both drawers follow the same order: pick the colour from a target
 * scan, set blend and depth state, push the matrix stack and shift it by the negated camera
 * position, emit vertices, then pop and restore state.
 */
package Quatavel.id.quatavel.client.module.impl.player;

import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.module.Module;
import Quatavel.id.quatavel.client.util.render.ColorUtils;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_10142;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1429;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_4587;

import org.joml.Matrix4f;

@Environment(EnvType.CLIENT)
public class FuntimeHelperModule extends Module {
    public FuntimeHelperModule() {
        super("Funtime Helper", "Подсветка зоны: лом, сахар, око Края (без настроек и биндов)", Category.PLAYER, -1);
    }

    @Override
    public void onWorldRender(WorldRenderContext context) {
        // Returns early when the module is off, when field_1724 or field_1687 is null, or when the
        // hand is empty. The one tickDelta from method_60637(true) is passed to every method_30950
        // call, so the shape and the target scan use the same partial-tick positions.
        if (!isEnabled()) return;
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;

        float tickDelta = mc.method_61966().method_60637(true);
        class_1657 player = mc.field_1724;
        class_1799 stack = player.method_6047();
        if (stack.method_7960()) return;
        class_1792 held = stack.method_7909();
        if (!isHeldItemSupported(held)) return;

        // This item gets the square prism, the others the ring
        if (held == class_1802.field_22021) {
            renderTrapPrism(context, mc, player, tickDelta);
        } else {
            renderRing(context, mc, player, tickDelta, 10.0f);
        }
    }

    /**
     * Only these three items draw anything. An item added here without its own branch in
     * onWorldRender gets the 10-unit ring.
     */
    private static boolean isHeldItemSupported(class_1792 held) {
        return held == class_1802.field_8479
                || held == class_1802.field_8449
                || held == class_1802.field_22021;
    }

    private void renderTrapPrism(WorldRenderContext context, class_310 mc, class_1657 player, float tickDelta) {
        class_4587 matrices = context.matrixStack();
        if (matrices == null) return;

        class_243 pos = player.method_30950(tickDelta);
        double px = pos.field_1352;
        double py = pos.field_1351;
        double pz = pos.field_1350;

        // With half = 2 the footprint is 4 by 4 and centred on the player. For example, px = 10.3
        // spans X from 8.3 to 12.3. The base sits 0.02 above py and the top sits 4.0 above it.
        double half = 2.0;
        double minX = px - half;
        double maxX = px + half;
        double minZ = pz - half;
        double maxZ = pz + half;
        double baseY = py + 0.02;
        double topY = py + 4.0;

        boolean hasTargets = isAnyTargetInAabb(mc, player, minX, maxX, minZ, maxZ, tickDelta);
        // Alpha differs per part: 200 for the base loop, 160 for the top loop and 180 for the
        // vertical edges.
        int color = hasTargets ? ColorUtils.rgba(144, 238, 144, 200) : ColorUtils.rgba(255, 255, 255, 200);
        int topColor = hasTargets ? ColorUtils.rgba(144, 238, 144, 160) : ColorUtils.rgba(255, 255, 255, 160);
        int edgeColor = hasTargets ? ColorUtils.rgba(144, 238, 144, 180) : ColorUtils.rgba(255, 255, 255, 180);

        class_243 cam = context.camera().method_19326();

        RenderSystem.enableDepthTest();
        // Depth testing is on with depth writes off, so the translucent lines can be hidden by
        // nearer geometry but do not write depth over each other. Culling is off and blending uses
        // source alpha.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA);
        RenderSystem.setShader(class_10142.field_53876);
        RenderSystem.lineWidth(2.0f);

        matrices.method_22903();
        // Shifting by minus the camera position lets vertices be written from absolute world
        // coordinates while ending up camera-relative.
        matrices.method_22904(-cam.field_1352, -cam.field_1351, -cam.field_1350);
        Matrix4f mat = matrices.method_23760().method_23761();

        drawLineLoop(mat, new double[]{
                minX, baseY, minZ,
                maxX, baseY, minZ,
                maxX, baseY, maxZ,
                minX, baseY, maxZ
        }, color);

        drawLineLoop(mat, new double[]{
                minX, topY, minZ,
                maxX, topY, minZ,
                maxX, topY, maxZ,
                minX, topY, maxZ
        }, topColor);

        // The four vertical corner edges share one buffer, two vertices per edgePair call, and are
        // drawn by a single method_43433.
        class_287 edges = class_289.method_1348().method_60827(class_293.class_5596.field_29344, class_290.field_1576);
        edgePair(edges, mat, minX, baseY, minZ, minX, topY, minZ, edgeColor);
        edgePair(edges, mat, maxX, baseY, minZ, maxX, topY, minZ, edgeColor);
        edgePair(edges, mat, maxX, baseY, maxZ, maxX, topY, maxZ, edgeColor);
        edgePair(edges, mat, minX, baseY, maxZ, minX, topY, maxZ, edgeColor);
        class_286.method_43433(edges.method_60800());

        // The pop matches the push above, and the following calls leave line width 1, depth writes
        // on, culling on, blending off and the default blend function.
        matrices.method_22909();
        RenderSystem.lineWidth(1.0f);
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
    }

    private static void edgePair(class_287 buf, Matrix4f mat, double x0, double y0, double z0, double x1, double y1, double z1, int c) {
        buf.method_22918(mat, (float) x0, (float) y0, (float) z0).method_39415(c);
        buf.method_22918(mat, (float) x1, (float) y1, (float) z1).method_39415(c);
    }

    /**
     * Writes the four corners in order and then the first corner again, so the outline closes with
     * 5 vertices for 4 sides. It reads 12 doubles, laid out x, y, z per corner.
     */
    private static void drawLineLoop(Matrix4f mat, double[] xyz4corners, int color) {
        class_287 buf = class_289.method_1348().method_60827(class_293.class_5596.field_29345, class_290.field_1576);
        for (int i = 0; i < 4; i++) {
            int o = i * 3;
            buf.method_22918(mat, (float) xyz4corners[o], (float) xyz4corners[o + 1], (float) xyz4corners[o + 2]).method_39415(color);
        }
        buf.method_22918(mat, (float) xyz4corners[0], (float) xyz4corners[1], (float) xyz4corners[2]).method_39415(color);
        class_286.method_43433(buf.method_60800());
    }

    private void renderRing(WorldRenderContext context, class_310 mc, class_1657 player, float tickDelta, float radius) {
        class_4587 matrices = context.matrixStack();
        if (matrices == null) return;

        boolean hasTargets = isAnyTargetInRadius(mc, player, radius, tickDelta);
        int color = hasTargets ? ColorUtils.rgba(144, 238, 144, 200) : ColorUtils.rgba(255, 255, 255, 200);

        class_243 pos = player.method_30950(tickDelta);
        double px = pos.field_1352;
        double py = pos.field_1351;
        double pz = pos.field_1350;
        class_243 cam = context.camera().method_19326();

        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA);
        RenderSystem.setShader(class_10142.field_53876);
        RenderSystem.lineWidth(2.0f);

        matrices.method_22903();
        matrices.method_22904(-cam.field_1352, -cam.field_1351, -cam.field_1350);
        Matrix4f mat = matrices.method_23760().method_23761();

        class_287 buf = class_289.method_1348().method_60827(class_293.class_5596.field_29345, class_290.field_1576);
        // Steps of 2 degrees from 0 through 360 inclusive give 181 vertices. The last vertex
        // repeats the first point, which closes the circle, and every point sits at py + 0.05.
        for (int i = 0; i <= 360; i += 2) {
            double rad = Math.toRadians(i);
            double cx = px + Math.cos(rad) * radius;
            double cz = pz + Math.sin(rad) * radius;
            buf.method_22918(mat, (float) cx, (float) (py + 0.05), (float) cz).method_39415(color);
        }
        class_286.method_43433(buf.method_60800());

        matrices.method_22909();
        RenderSystem.lineWidth(1.0f);
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
    }

    private boolean isAnyTargetInRadius(class_310 mc, class_1657 self, double radius, float tickDelta) {
        // The query box reaches radius + 2 on every axis (12 for radius 10) to narrow the entity
        // list. The exact test compares method_5858 with radius squared, for example 100 for
        // radius 10. Because the box and the test cover all three axes, an entity straight above
        // within range counts even though the ring is drawn flat.
        double expand = radius + 2.0;
        class_243 p = self.method_30950(tickDelta);
        class_238 box = new class_238(p.method_1023(expand, expand, expand), p.method_1031(expand, expand, expand));
        double r2 = radius * radius;

        for (class_1297 entity : mc.field_1687.method_8335(self, box)) {
            if (!(entity instanceof class_1309 le)) continue;
            if (!le.method_5805() || !isTargetAllowed(le)) continue;
            if (entity.method_5858(self) <= r2) return true;
        }
        return false;
    }

    private boolean isAnyTargetInAabb(class_310 mc, class_1657 self, double minX, double maxX, double minZ, double maxZ, float tickDelta) {
        class_243 p = self.method_30950(tickDelta);
        // The box reaches 64 units above and below the player but only the zone's bounds
        // horizontally. Each entity's own X and Z are then checked against the bounds with height
        // ignored, so the prism's 4-unit height does not limit detection.
        class_238 box = new class_238(minX, p.field_1351 - 64.0, minZ, maxX, p.field_1351 + 64.0, maxZ);
        for (class_1297 entity : mc.field_1687.method_8335(self, box)) {
            if (!(entity instanceof class_1309 le)) continue;
            if (!le.method_5805() || !isTargetAllowed(le)) continue;
            class_243 ep = le.method_30950(tickDelta);
            double ex = ep.field_1352;
            double ez = ep.field_1350;
            if (ex >= minX && ex <= maxX && ez >= minZ && ez <= maxZ) {
                return true;
            }
        }
        return false;
    }

    /**
     * A living entity qualifies only if it is a class_1657, class_1429 or class_1308. All others
     * are skipped by both scans.
     */
    private static boolean isTargetAllowed(class_1309 entity) {
        if (entity instanceof class_1657) return true;
        if (entity instanceof class_1429) return true;
        if (entity instanceof class_1308) return true;
        return false;
    }
}
