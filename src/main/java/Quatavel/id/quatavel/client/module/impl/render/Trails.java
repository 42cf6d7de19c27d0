/*
 * Records the local player's position once per tick while it moves and draws a ribbon of quads
 * through those points that fades toward the oldest. onClientTick ages every point, drops those
 * older than Length and appends the new position when the move exceeds MIN_STEP. onWorldRender
 * appends the interpolated current position as a final point of age 0 and draws one quad per
 * consecutive pair, Height tall, with the top edge at a quarter of the bottom alpha. Points and
 * lastPos are reset on disable and whenever no player exists.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.module.Module;
import Quatavel.id.quatavel.client.render.PlayerCosmeticAnchor;
import Quatavel.id.quatavel.client.settings.ColorSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;
import Quatavel.id.quatavel.client.theme.ThemeAllHelper;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_10142;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_746;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

/**
 * Fading ribbon behind the local player while it moves.
 */
@Environment(EnvType.CLIENT)
public class Trails extends Module {

    /** Moves shorter than this per tick add no point, so standing still lets the trail run out. */
    private static final double MIN_STEP = 0.01;

    /** Ticks a sampled point stays in the trail. */
    private final NumberSetting length = addSetting(new NumberSetting("Length", this, 20.0, 5.0, 80.0, 1.0));
    /**
     * Vertical extent of the ribbon above each point, in blocks.
     */
    private final NumberSetting height = addSetting(new NumberSetting("Height", this, 0.6, 0.1, 2.0, 0.05));
    /**
     * Its alpha scales every vertex alpha of the ribbon.
     */
    private final ColorSetting color = addSetting(new ColorSetting("Color", this, 0xC08A7CFF));

    /** Oldest first. */
    private final List<Point> points = new ArrayList<>();
    /** Player position on the previous tick; null until the first tick in a world. */
    private class_243 lastPos;

    public Trails() {
        super("Trails", "Шлейф за игроком при движении", Category.CUSTOM_PLAYER, GLFW.GLFW_KEY_UNKNOWN);
    }

    @Override
    public void onDisable() {
        // Resets so a later enable does not join the ribbon to an old position.
        points.clear();
        lastPos = null;
    }

    @Override
    public void onClientTick() {
        class_746 player = class_310.method_1551().field_1724;
        // With no player the trail is reset, so the next world starts without a segment back to
        // the old position.
        if (player == null) {
            points.clear();
            lastPos = null;
            return;
        }
        // Ages are counted in ticks, matching Length.
        int maxAge = length.get().intValue();
        for (Point p : points) {
            p.age++;
        }
        // Ages are bumped before removal, so with Length 20 a point survives the next 20 ticks and
        // goes on the 21st.
        points.removeIf(p -> p.age > maxAge);
        // Sampled with a partial tick of 1.0, so the stored point matches this tick's position
        // rather than an interpolated one.
        class_243 pos = PlayerCosmeticAnchor.renderOrigin(player, 1.0f);
        // Compares squared distances to avoid a square root: 0.01 squared is 0.0001. Because
        // lastPos moves every tick, a creep under 0.01 per tick never adds a point.
        if (lastPos != null && lastPos.method_1025(pos) > MIN_STEP * MIN_STEP) {
            // A trail that had run out restarts from where the move began.
            if (points.isEmpty()) {
                points.add(new Point(lastPos));
            }
            points.add(new Point(pos));
        }
        lastPos = pos;
    }

    @Override
    public void onWorldRender(WorldRenderContext context) {
        class_310 mc = class_310.method_1551();
        class_4587 matrices = context.matrixStack();
        if (mc.field_1724 == null || matrices == null || points.isEmpty()) return;

        float tickDelta = mc.method_61966().method_60637(false);
        // The floor of 1 keeps the divisor nonzero even if Length were 0.
        float maxAge = Math.max(1.0f, length.get().floatValue());
        float h = height.get().floatValue();
        int c = ThemeAllHelper.unifyArgb(color.resolveArgb());
        // Base alpha of the themed colour, 0xC0 = 192 for the default.
        int baseA = (c >>> 24) & 0xFF;
        class_243 cam = context.camera().method_19326();

        // The newest end follows the interpolated player, so the ribbon stays attached between
        // ticks; it gets age 0 and full alpha.
        List<class_243> pos = new ArrayList<>(points.size() + 1);
        List<Float> ages = new ArrayList<>(points.size() + 1);
        for (Point p : points) {
            pos.add(p.pos);
            // Stored ages are whole ticks; adding tickDelta makes the fade move smoothly between
            // ticks.
            ages.add(p.age + tickDelta);
        }
        pos.add(PlayerCosmeticAnchor.renderOrigin(mc.field_1724, tickDelta));
        ages.add(0.0f);

        // Depth is tested against the world but not written, so the translucent ribbon does not
        // hide what is drawn after it; culling is off so both faces show. The changed state is
        // restored after drawing.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(class_10142.field_53876);

        matrices.method_22903();
        // Shifts by minus the camera position so the world-space points become camera-relative
        // vertices.
        matrices.method_22904(-cam.field_1352, -cam.field_1351, -cam.field_1350);
        Matrix4f mat = matrices.method_23760().method_23761();
        // Quads with position and colour per vertex; four vertices per segment.
        class_287 buf = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1576);
        // n positions give n - 1 quads; the appended live point guarantees at least two positions
        // because points is non-empty.
        for (int i = 0; i + 1 < pos.size(); i++) {
            class_243 a = pos.get(i);
            class_243 b = pos.get(i + 1);
            // Alpha fades linearly toward the tail; the top edge is fainter than the bottom.
            int aA = Math.round(baseA * (1.0f - class_3532.method_15363(ages.get(i) / maxAge, 0.0f, 1.0f)));
            int bA = Math.round(baseA * (1.0f - class_3532.method_15363(ages.get(i + 1) / maxAge, 0.0f, 1.0f)));
            buf.method_22918(mat, (float) a.field_1352, (float) a.field_1351, (float) a.field_1350).method_39415(withAlpha(c, aA));
            buf.method_22918(mat, (float) b.field_1352, (float) b.field_1351, (float) b.field_1350).method_39415(withAlpha(c, bA));
            buf.method_22918(mat, (float) b.field_1352, (float) b.field_1351 + h, (float) b.field_1350).method_39415(withAlpha(c, bA / 4));
            buf.method_22918(mat, (float) a.field_1352, (float) a.field_1351 + h, (float) a.field_1350).method_39415(withAlpha(c, aA / 4));
        }
        // All segments are drawn in one call, then the matrix pushed above is popped.
        class_286.method_43433(buf.method_60800());
        matrices.method_22909();

        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    private static int withAlpha(int argb, int alpha) {
        // Clamps the alpha to 0..255 and keeps the low 24 colour bits.
        return (class_3532.method_15340(alpha, 0, 255) << 24) | (argb & 0x00FFFFFF);
    }

    @Environment(EnvType.CLIENT)
    private static final class Point {
        /**
         * Position sampled at a tick and its age in ticks since then.
         */
        final class_243 pos;
        int age;

        Point(class_243 pos) {
            this.pos = pos;
        }
    }
}
