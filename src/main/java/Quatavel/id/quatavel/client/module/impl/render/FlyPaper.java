/*
 * Draws drifting zig-zag ribbons in the sky around the player, each built from equal-length
 * segments that turn only by right angles relative to the glyph's own yaw. The client tick moves
 * each glyph, randomly nudges its velocity, and respawns it when it ages out or strays too far.
 * The world render pass interpolates between the previous and current tick state using the partial
 * tick. Both paths resize the shared glyph list to the configured line count, so whichever runs
 * first fills it. The ribbon shape is rebuilt every frame from the glyph's phase seed, so per
 * glyph only the head position, yaw, velocities and age are stored.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.settings.ColorSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;
import Quatavel.id.quatavel.client.theme.ThemeAllHelper;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_10142;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;

import org.joml.Matrix4f;

/**
 * Клиентский декор: мелкие 3D-линии в небе с шагом ровно {@code segmentLen} и поворотом только на 90°.
 * Жизнь линии: fade-in / fade-out (коэффициенты в настройках).
 */
@Environment(EnvType.CLIENT)
public class FlyPaper extends Quatavel.id.quatavel.client.module.Module {

    private final NumberSetting lineCount;
    private final NumberSetting segments;
    private final NumberSetting segmentLen;
    private final NumberSetting radius;
    private final NumberSetting altitude;
    private final NumberSetting speed;
    private final NumberSetting wobble;
    private final NumberSetting fadeInFrac;
    private final NumberSetting fadeOutFrac;
    private final NumberSetting lifeTicks;
    private final ColorSetting color;
    private final NumberSetting alpha;
    private final NumberSetting thickness;

    /**
     * Shared mutable state between the tick and render paths; each entry is one ribbon head whose
     * segments are regenerated when drawn.
     */
    private final List<Glyph> glyphs = new ArrayList<>();
    private final Random random = new Random();

    public FlyPaper() {
        super("FlyPaper", "3D линии в небе вокруг игрока", Category.RENDER, -1);

        lineCount = addSetting(new NumberSetting("Lines", this, 24, 4, 64, 2));
        segments = addSetting(new NumberSetting("Segments", this, 14, 4, 32, 1));
        segmentLen = addSetting(new NumberSetting("Seg length", this, 0.32, 0.12, 0.85, 0.02));
        radius = addSetting(new NumberSetting("Radius", this, 38.0, 8.0, 120.0, 2.0));
        altitude = addSetting(new NumberSetting("Sky height", this, 22.0, 6.0, 80.0, 2.0));
        speed = addSetting(new NumberSetting("Drift", this, 0.045, 0.008, 0.14, 0.005));
        wobble = addSetting(new NumberSetting("Wobble", this, 0.22, 0.0, 1.2, 0.02));
        fadeInFrac = addSetting(new NumberSetting("Fade in %", this, 0.18, 0.05, 0.4, 0.01));
        fadeOutFrac = addSetting(new NumberSetting("Fade out %", this, 0.28, 0.08, 0.5, 0.01));
        lifeTicks = addSetting(new NumberSetting("Life ticks", this, 140, 40, 400, 10));
        color = addSetting(new ColorSetting("Color", this, 0xFF9FD4FF));
        alpha = addSetting(new NumberSetting("Brightness", this, 0.72, 0.15, 1.0, 0.05));
        thickness = addSetting(new NumberSetting("Thickness", this, 0.09, 0.02, 0.35, 0.01));
    }

    @Override
    public void onDisable() {
        // Dropping every glyph means the next tick or frame respawns the full set around wherever
        // the player is then, instead of resuming the old positions.
        glyphs.clear();
    }

    @Override
    public void onClientTick() {
        class_310 client = class_310.method_1551();
        class_1657 player = client.field_1724;
        if (player == null || client.field_1687 == null) return;

        // The list grows by respawning fresh glyphs at once, so a new entry never drifts or draws
        // with zero lifetime, and it shrinks by trimming from the end.
        int want = class_3532.method_15340(lineCount.get().intValue(), 4, 64);
        while (glyphs.size() < want) {
            glyphs.add(new Glyph());
            respawn(glyphs.get(glyphs.size() - 1), player);
        }
        while (glyphs.size() > want) {
            glyphs.removeLast();
        }

        double rad = radius.get().doubleValue();
        double maxDist = Math.max(rad * 2.8, 48.0);
        double alt = altitude.get().doubleValue();
        double spd = speed.get().doubleValue();

        for (Glyph g : glyphs) {
            // Previous values are saved before moving so the render pass can interpolate; respawn
            // also sets them equal to the new position so a recycled glyph does not streak from
            // its old spot.
            g.prevCx = g.cx;
            g.prevCy = g.cy;
            g.prevCz = g.cz;
            g.prevYaw = g.yaw;
            g.age++;

            // A respawned glyph skips movement and velocity jitter for this tick.
            if (g.age >= g.maxAge) {
                respawn(g, player);
                continue;
            }

            g.cx += g.vx;
            g.cy += g.vy;
            g.cz += g.vz;
            g.yaw += g.yawVel;

            class_243 cur = new class_243(g.cx, g.cy, g.cz);
            // Squared distances are compared to avoid a square root. maxDist never drops below 48.
            // For example, radius 38 gives 106.4. It is measured from the sky height above the
            // player, where lines spawn, so a high sky does not cull them as they appear.
            if (cur.method_1028(player.method_23317(), player.method_23318() + alt, player.method_23321()) > maxDist * maxDist) {
                respawn(g, player);
                continue;
            }

            // Velocity performs a small random walk, with vertical jitter half the horizontal.
            // With drift 0.045 the cap is 0.081 blocks per tick horizontally and about 0.028
            // vertically, keeping ribbons mostly level.
            g.vx += (random.nextDouble() - 0.5) * spd * 0.08;
            g.vy += (random.nextDouble() - 0.5) * spd * 0.04;
            g.vz += (random.nextDouble() - 0.5) * spd * 0.08;
            double cap = spd * 1.8;
            g.vx = class_3532.method_15350(g.vx, -cap, cap);
            g.vy = class_3532.method_15350(g.vy, -cap * 0.35, cap * 0.35);
            g.vz = class_3532.method_15350(g.vz, -cap, cap);
        }
    }

    /**
     * Places the glyph at a uniform random angle and uniform distance within the radius, which
     * packs spawns more densely near the player, at sky height plus up to 10 blocks. Initial
     * horizontal speed is within ±1.2 × drift, e.g. ±0.054 for 0.045, already inside the tick's
     * cap.
     */
    private void respawn(Glyph g, class_1657 player) {
        double rad = radius.get().doubleValue();
        double alt = altitude.get().doubleValue();
        double ang = random.nextDouble() * 6.2831855f;
        double dist = random.nextDouble() * rad;
        g.cx = player.method_23317() + Math.cos(ang) * dist;
        g.cz = player.method_23321() + Math.sin(ang) * dist;
        g.cy = player.method_23318() + alt + random.nextDouble() * 10.0;
        g.prevCx = g.cx;
        g.prevCy = g.cy;
        g.prevCz = g.cz;

        g.yaw = random.nextDouble() * 6.2831855f;
        g.prevYaw = g.yaw;
        double spd = speed.get().doubleValue();
        g.vx = (random.nextDouble() - 0.5) * spd * 2.4;
        g.vy = (random.nextDouble() - 0.5) * spd * 0.45;
        g.vz = (random.nextDouble() - 0.5) * spd * 2.4;
        // Spin of at most ±0.009 radians per tick, so a ribbon turns slowly as a whole.
        g.yawVel = (random.nextDouble() - 0.5) * 0.018;
        // Phase seeds the facing and turn sequence through its float bits, and is fixed for the
        // glyph's life so its shape stays stable from frame to frame.
        g.phase = (float) (random.nextDouble() * 6.2831855f);
        g.age = 0;
        // nextInt(24) − 12 yields −12..11, so the default 140 gives lifetimes of 128 to 151 ticks,
        // then bounded to 24..600.
        g.maxAge = class_3532.method_15340(lifeTicks.get().intValue() + random.nextInt(24) - 12, 24, 600);
    }

    @Override
    public void onWorldRender(WorldRenderContext context) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null) return;
        class_1657 player = client.field_1724;

        // Same resize as the tick path, so frames drawn before the first tick still have glyphs.
        int want = class_3532.method_15340(lineCount.get().intValue(), 4, 64);
        while (glyphs.size() < want) {
            glyphs.add(new Glyph());
            respawn(glyphs.get(glyphs.size() - 1), player);
        }
        while (glyphs.size() > want) {
            glyphs.removeLast();
        }
        if (glyphs.isEmpty()) return;

        class_4587 matrices = context.matrixStack();
        if (matrices == null) return;

        // Partial tick drives position interpolation; world time plus the partial tick animates
        // the vertical wobble.
        float tickDelta = client.method_61966().method_60637(false);
        double anim = client.field_1687.method_8510() + tickDelta;
        int seg = class_3532.method_15340(segments.get().intValue(), 4, 32);
        double segL = segmentLen.get().doubleValue();
        double wob = wobble.get().doubleValue();
        float fi = (float) class_3532.method_15350(fadeInFrac.get().doubleValue(), 0.05, 0.45);
        float fo = (float) class_3532.method_15350(fadeOutFrac.get().doubleValue(), 0.05, 0.55);
        float alphaMul = (float) class_3532.method_15350(alpha.get().doubleValue(), 0.0, 1.0);

        int argb = color.resolveArgb();
        // Color alpha is scaled by brightness with a floor of 8, e.g. 255 × 0.72 = 183.6, rounded
        // to 184.
        int baseA = Math.round(((argb >>> 24) & 0xFF) * alphaMul);
        baseA = class_3532.method_15340(baseA, 8, 255);
        int tint = ThemeAllHelper.unifyArgb((baseA << 24) | (argb & 0x00FFFFFF));

        class_243 cam = context.camera().method_19326();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Cull is off so ribbons show from both sides; depth test stays on but depth writes are
        // off, so terrain hides ribbons while overlapping ribbons do not hide each other.
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(class_10142.field_53876);

        matrices.method_22903();
        // Shifting by the negative camera position lets vertices be written in world coordinates;
        // the push here must be matched by the pop after drawing.
        matrices.method_22904(-cam.field_1352, -cam.field_1351, -cam.field_1350);
        Matrix4f mat = matrices.method_23760().method_23761();

        double halfThick = thickness.get().doubleValue() * 0.5;
        // One buffer collects every glyph; each segment writes six vertices as two triangles.
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27379, class_290.field_1576);

        for (Glyph g : glyphs) {
            double cx = class_3532.method_16436(tickDelta, g.prevCx, g.cx);
            double cy = class_3532.method_16436(tickDelta, g.prevCy, g.cy);
            double cz = class_3532.method_16436(tickDelta, g.prevCz, g.cz);
            double yaw = class_3532.method_16439(tickDelta, (float) g.prevYaw, (float) g.yaw);

            double cosY = Math.cos(yaw);
            double sinY = Math.sin(yaw);

            float lifeT = g.age + tickDelta;
            float lifeFade = lifeAlpha(lifeT, g.maxAge, fi, fo);

            double px = cx;
            double py = cy;
            double pz = cz;
            int facing = facingFromSeed(g.phase);

            for (int i = 0; i < seg; i++) {
                int turn = squareTurn(g.phase, i);
                // Adding 4 keeps the sum non-negative before masking to 0..3, e.g. facing 0 with
                // turn −1 becomes 3.
                facing = (facing + turn + 4) & 3;

                // Each facing is the yaw direction rotated by a multiple of 90°: facing 0 is (cos,
                // sin), facing 1 is (−sin, cos).
                double fdx = dirX(facing, cosY, sinY);
                double fdz = dirZ(facing, cosY, sinY);
                double ndy = tinyStepY(g.phase, i, wob, anim);

                double nx = px + fdx * segL;
                double ny = py + ndy;
                double nz = pz + fdz * segL;

                // Brightness falls along the ribbon from full at the head toward 0.52; with 14
                // segments, segment 7 has segHead 0.5 and factor 0.76, then multiplied by the life
                // fade.
                float segHead = 1.0f - (float) i / seg;
                int ti = multiplyAlpha(tint, (0.52f + 0.48f * segHead) * lifeFade);

                emitRibbonSegment(buffer, mat, px, py, pz, nx, ny, nz, cam, halfThick, ti);

                px = nx;
                py = ny;
                pz = nz;
            }
        }

        class_286.method_43433(buffer.method_60800());
        matrices.method_22909();
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /**
     * Maps age to a 0..1 fraction of life, eases in over the first fade-in share and out over the
     * last fade-out share. With maxAge 140 and fade-in 0.18, full brightness arrives at 25.2 ticks
     * and age 12.6 gives 0.5. With fade-out 0.28, fading starts at 100.8 ticks.
     */
    private static float lifeAlpha(float age, int maxAge, float fadeInFrac, float fadeOutFrac) {
        if (maxAge <= 0) return 0f;
        float u = class_3532.method_15363(age / maxAge, 0f, 1f);
        float inEnd = class_3532.method_15363(fadeInFrac, 0.02f, 0.5f);
        float outStart = 1f - class_3532.method_15363(fadeOutFrac, 0.02f, 0.5f);
        if (u <= inEnd) {
            return smoothstep(u / inEnd);
        }
        if (u >= outStart) {
            return smoothstep((1f - u) / (1f - outStart));
        }
        return 1f;
    }

    /**
     * Cubic ease: 0 maps to 0, 0.5 to 0.5, 1 to 1, with zero slope at both ends so fades start and
     * stop without a visible jump.
     */
    private static float smoothstep(float t) {
        t = class_3532.method_15363(t, 0f, 1f);
        return t * t * (3f - 2f * t);
    }

    /**
     * floorMod keeps the starting facing in 0..3.
     */
    private static int facingFromSeed(float phase) {
        int h = Float.floatToIntBits(phase);
        return Math.floorMod(h, 4);
    }

    /**
     * Mixes the phase bits with the segment index using wrapping int multiplication and an
     * xor-shift. The low two bits map 0 to a left turn, 1 to straight, and 2 or 3 to a right turn,
     * so right turns are twice as likely as left.
     */
    private static int squareTurn(float phase, int i) {
        int h = Float.floatToIntBits(phase) ^ (i * 0x9E3779B1);
        h = (h ^ (h >>> 16)) * 0x85EBCA6B;
        return switch (h & 3) {
            case 0 -> -1;
            case 1 -> 0;
            default -> 1;
        };
    }

    private static double dirX(int facing, double cosY, double sinY) {
        return switch (facing) {
            case 0 -> cosY;
            case 1 -> -sinY;
            case 2 -> -cosY;
            default -> sinY;
        };
    }

    private static double dirZ(int facing, double cosY, double sinY) {
        return switch (facing) {
            case 0 -> sinY;
            case 1 -> cosY;
            case 2 -> -sinY;
            default -> -cosY;
        };
    }

    /**
     * Вертикальный дрейф кратный шагу wob·0.06 — визуально как не-плавная «пыль», без одного сплошного lerp Y.
     */
    private static double tinyStepY(float phase, int i, double wob, double anim) {
        // Below this threshold ribbons stay flat.
        if (wob < 1e-4) return 0.0;
        // The rounded sine term is one of −2..2, so each segment rises or drops by a whole
        // multiple of wob × 0.06, e.g. steps of 0.0132 blocks for wobble 0.22.
        return wob * Math.round(Math.sin(anim * 0.08 + phase + i * 1.17) * 1.8) * 0.06;
    }

    /**
     * Only alpha is scaled, with the factor bounded to 0..1; RGB bits pass through unchanged.
     */
    private static int multiplyAlpha(int argb, float factor) {
        int a = (argb >>> 24) & 0xFF;
        int na = Math.round(a * class_3532.method_15363(factor, 0f, 1f));
        return (na << 24) | (argb & 0x00FFFFFF);
    }

    /**
     * Builds a flat quad along the segment, 2 × halfWidth wide. Its offset direction is the cross
     * product of the segment direction and the vector to the camera, so the broad side faces the
     * viewer. World up is the fallback when the camera looks straight along the segment.
     */
    private static void emitRibbonSegment(
            class_287 buffer,
            Matrix4f mat,
            double x0, double y0, double z0,
            double x1, double y1, double z1,
            class_243 camPos,
            double halfWidth,
            int argb
    ) {
        class_243 a = new class_243(x0, y0, z0);
        class_243 b = new class_243(x1, y1, z1);
        class_243 seg = b.method_1020(a);
        double len = seg.method_1033();
        if (len < 1e-5) return;

        class_243 segN = seg.method_1021(1.0 / len);
        class_243 mid = a.method_1019(b).method_1021(0.5);
        class_243 toCam = camPos.method_1020(mid);
        class_243 perp = segN.method_1036(toCam);
        if (perp.method_1027() < 1e-10) {
            perp = segN.method_1036(new class_243(0, 1, 0));
        }
        // Default thickness 0.09 offsets each edge by 0.045 blocks.
        perp = perp.method_1029().method_1021(halfWidth);

        class_243 p0 = a.method_1020(perp);
        class_243 p1 = a.method_1019(perp);
        class_243 p2 = b.method_1019(perp);
        class_243 p3 = b.method_1020(perp);

        // Two triangles, p0-p1-p2 and p0-p2-p3, cover the quad.
        buffer.method_22918(mat, (float) p0.field_1352, (float) p0.field_1351, (float) p0.field_1350).method_39415(argb);
        buffer.method_22918(mat, (float) p1.field_1352, (float) p1.field_1351, (float) p1.field_1350).method_39415(argb);
        buffer.method_22918(mat, (float) p2.field_1352, (float) p2.field_1351, (float) p2.field_1350).method_39415(argb);
        buffer.method_22918(mat, (float) p0.field_1352, (float) p0.field_1351, (float) p0.field_1350).method_39415(argb);
        buffer.method_22918(mat, (float) p2.field_1352, (float) p2.field_1351, (float) p2.field_1350).method_39415(argb);
        buffer.method_22918(mat, (float) p3.field_1352, (float) p3.field_1351, (float) p3.field_1350).method_39415(argb);
    }

    @Environment(EnvType.CLIENT)
    private static final class Glyph {
        double cx, cy, cz;
        double prevCx, prevCy, prevCz;
        double vx, vy, vz;
        double yaw, prevYaw, yawVel;
        float phase;
        int age;
        int maxAge;
    }
}
