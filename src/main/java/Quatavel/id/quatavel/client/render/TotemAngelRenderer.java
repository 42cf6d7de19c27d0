package Quatavel.id.quatavel.client.render;

import com.mojang.blaze3d.systems.RenderSystem;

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
import net.minecraft.class_7833;

import org.joml.Matrix4f;

/**
 * Draws TotemAngel ghosts: a translucent box figure in the popped player's pose that rises and
 * fades out, then is dropped from the list.
 */
@Environment(EnvType.CLIENT)
public final class TotemAngelRenderer {
    /** Model units per block, as in the player model (16 pixels). */
    private static final float PX = 1f / 16f;

    /**
     * Static helpers only; never instantiated.
     */
    private TotemAngelRenderer() {}

    /**
     * The pose captured at the pop.
     *
     * @param headYawRelative head yaw minus body yaw, degrees
     * @param limbSwing       limb animator position
     * @param limbSwingAmount limb animator speed
     * @param spawnTimeMs     wall clock time of the pop
     */
    public record Ghost(class_243 pos, float bodyYaw, float headYawRelative, float headPitch, float limbSwing,
            float limbSwingAmount, boolean sneaking, float height, long spawnTimeMs) {}

    /**
     * Draws every live ghost and removes the ones at least {@code durationSeconds} old from
     * {@code ghosts}.
     */
    public static void renderGhosts(WorldRenderContext context, class_310 mc, List<Ghost> ghosts, float tickDelta,
            int argb, float riseHeight, float durationSeconds) {
        // Ghost ages use wall-clock milliseconds, so the fade runs at the same speed whatever the
        // frame rate.
        long now = System.currentTimeMillis();
        // Clamped to at least 1 ms, so the division below never divides by zero. For example, 1.5
        // seconds gives 1500 ms, and 0 or a negative duration gives 1 ms.
        long durationMs = Math.max(1L, (long) (durationSeconds * 1000f));
        // Expired ghosts are pruned before the early return, so the list shrinks even on frames
        // that draw nothing. The caller's list must be modifiable.
        ghosts.removeIf(g -> now - g.spawnTimeMs() >= durationMs);
        class_4587 ms = context.matrixStack();
        // Returns before any render state is changed, so nothing has to be restored on this path.
        if (ghosts.isEmpty() || ms == null) return;
        // Positions are made camera-relative by subtracting this camera position.
        class_243 cam = context.camera().method_19326();

        // Translucent pass. Culling is off so the far faces of each box show through. Depth test
        // is on so the world hides the ghost. Depth writes are off so overlapping translucent
        // faces do not hide one another.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(class_10142.field_53876);
        // One buffer collects every ghost and is drawn once below. Each quad() call supplies four
        // vertices.
        class_287 buf = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1576);
        for (Ghost g : ghosts) {
            // Age as a fraction of the duration, clamped to 0..1. For example, 750 ms into 1500 ms
            // gives 0.5.
            float t = class_3532.method_15363((now - g.spawnTimeMs()) / (float) durationMs, 0f, 1f);
            // Eases out, so the ghost leaves quickly and slows near the top.
            float rise = riseHeight * (1f - (1f - t) * (1f - t));
            // Alpha starts at 60% of the colour's alpha and falls linearly to 0. At alpha 255 and
            // t = 0.5 this gives round(76.5) = 77.
            int a = Math.round((argb >>> 24 & 255) * 0.6f * (1f - t));
            // The colour's RGB is kept and only the alpha is replaced.
            int color = a << 24 | (argb & 0xFFFFFF);
            ms.method_22903();
            ms.method_22904(g.pos().field_1352 - cam.field_1352, g.pos().field_1351 - cam.field_1351 + rise,
                    g.pos().field_1350 - cam.field_1350);
            // Minus body yaw turns local +Z into the facing direction.
            ms.method_22907(class_7833.field_40716.rotationDegrees(-g.bodyYaw()));
            // A standing 1.8-block or sneaking 1.5-block player gives exactly PX, so one model
            // pixel is 1/16 block. Other heights scale the figure in proportion.
            float scale = g.height() / (g.sneaking() ? 1.5f : 1.8f) * PX;
            ms.method_22905(scale, scale, scale);
            drawFigure(buf, ms, g, color);
            ms.method_22909();
        }
        // The early return guarantees at least one ghost, so the buffer holds vertices when it is
        // ended here.
        class_286.method_43433(buf.method_60800());

        // Restores depth writes, culling and blending. The depth test is left enabled.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /** Legs, then torso, arms and head (leaning forward when sneaking), in pixels with y up. */
    private static void drawFigure(class_287 buf, class_4587 ms, Ghost g, int color) {
        // Swing angle in radians. It is 0 when limbSwingAmount is 0, so a still player stands
        // straight.
        float swing = class_3532.method_15362(g.limbSwing() * 0.6662f) * 1.4f * g.limbSwingAmount();
        float swingDeg = (float) Math.toDegrees(swing);
        // The legs hang from hip pivots at y = 12 and swing in opposite directions. They span x
        // -4..0 and 0..4.
        limb(buf, ms, -2f, 12f, -swingDeg, color, -4f, 0f);
        limb(buf, ms, 2f, 12f, swingDeg, color, 0f, 4f);
        // This push covers the torso, arms and head, so the sneak lean leaves the legs upright.
        ms.method_22903();
        if (g.sneaking()) {
            // Moves to the hip line, tilts 28 degrees, then moves back, so the lean pivots at the
            // hips rather than at the feet.
            ms.method_46416(0f, 12f, 0f);
            ms.method_22907(class_7833.field_40714.rotationDegrees(28f));
            ms.method_46416(0f, -12f, 0f);
        }
        box(buf, ms.method_23760().method_23761(), -4f, 12f, -2f, 4f, 24f, 2f, color);
        // The arms pivot at the shoulders (y = 22) with half the leg swing. Each arm moves against
        // the leg on its own side.
        limb(buf, ms, -6f, 22f, swingDeg * 0.5f, color, -8f, -4f);
        limb(buf, ms, 6f, 22f, -swingDeg * 0.5f, color, 4f, 8f);
        // Pushed inside the torso push, so the head follows the lean and then adds its own yaw and
        // pitch at the neck (y = 24).
        ms.method_22903();
        ms.method_46416(0f, 24f, 0f);
        // Negated like the body yaw, relative to the body.
        ms.method_22907(class_7833.field_40716.rotationDegrees(-g.headYawRelative()));
        ms.method_22907(class_7833.field_40714.rotationDegrees(g.headPitch()));
        box(buf, ms.method_23760().method_23761(), -4f, 0f, -4f, 4f, 8f, 4f, color);
        // The two pops match the two pushes above, leaving the stack as it was on entry.
        ms.method_22909();
        ms.method_22909();
    }

    /** A 12 pixel limb hanging from pivot (px, py), swung about X, spanning x0..x1. */
    private static void limb(class_287 buf, class_4587 ms, float px, float py, float pitchDeg, int color,
            float x0, float x1) {
        // Translates to the pivot, then rotates, so the limb swings about its top end.
        ms.method_22903();
        ms.method_46416(px, py, 0f);
        ms.method_22907(class_7833.field_40714.rotationDegrees(pitchDeg));
        // Shifted by -px so that x0..x1 stay in figure coordinates. The box hangs 12 px below the
        // pivot and is 4 px deep.
        box(buf, ms.method_23760().method_23761(), x0 - px, -12f, -2f, x1 - px, 0f, 2f, color);
        ms.method_22909();
    }

    /**
     * Six faces in this order: -z, +z, -x, +x, bottom, top. Culling is off while drawing, so their
     * winding does not matter.
     */
    private static void box(class_287 buf, Matrix4f m, float x0, float y0, float z0, float x1, float y1, float z1,
            int c) {
        quad(buf, m, c, x0, y0, z0, x1, y0, z0, x1, y1, z0, x0, y1, z0);
        quad(buf, m, c, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1);
        quad(buf, m, c, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0);
        quad(buf, m, c, x1, y0, z0, x1, y0, z1, x1, y1, z1, x1, y1, z0);
        quad(buf, m, c, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1);
        quad(buf, m, c, x0, y1, z0, x1, y1, z0, x1, y1, z1, x0, y1, z1);
    }

    private static void quad(class_287 buf, Matrix4f m, int c, float ax, float ay, float az, float bx, float by,
            float bz, float cx, float cy, float cz, float dx, float dy, float dz) {
        buf.method_22918(m, ax, ay, az).method_39415(c);
        buf.method_22918(m, bx, by, bz).method_39415(c);
        buf.method_22918(m, cx, cy, cz).method_39415(c);
        buf.method_22918(m, dx, dy, dz).method_39415(c);
    }
}
