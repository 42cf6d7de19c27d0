/*
 * Keeps a set of short glowing polylines that grow on an integer grid near the eye position, and
 * draws them on each world render. Client ticks remove dead glyphs, spawn up to eight new ones per
 * tick until the clamped Count is reached, and advance every glyph. The render pass then reads
 * each glyph's node list and fade value. A Glyph adds one node per step after a short pause. Its
 * GlyphAnim fades it in when created and fades it out once its steps run out, after which a later
 * tick removes it.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.settings.ColorSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;
import Quatavel.id.quatavel.client.theme.ThemeAllHelper;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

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
import net.minecraft.class_4184;
import net.minecraft.class_4587;

import org.joml.Matrix4f;

/**
 * LineGlyphs перед камерой.
 */
@Environment(EnvType.CLIENT)
public class LineGlyphs extends Quatavel.id.quatavel.client.module.Module {

    /**
     * onClientTick clamps this again to 10..200, the same range the setting allows.
     */
    private final NumberSetting count = addSetting(new NumberSetting("Count", this, 70, 10, 200, 5));
    /**
     * Sets how far and how high glyphs spawn, and also the reference distance for line width
     * (raised to at least 8 there).
     */
    private final NumberSetting spawnRadius = addSetting(new NumberSetting("Spawn radius", this, 15, 4, 48, 1));
    /** 1 — медленно, 6 — быстро. */
    private final NumberSetting glyphSpeed = addSetting(new NumberSetting("Speed", this, 2, 0.25, 6, 0.25));
    /**
     * The colour's own alpha scales every vertex alpha computed in glyphColor.
     */
    private final ColorSetting themeColor = addSetting(new ColorSetting("Color", this, 0xFF8A7CFF));

    /**
     * Only onClientTick and the enable/disable hooks change this list; onWorldRender only reads
     * it.
     */
    private final List<Glyph> glyphs = new ArrayList<>();
    /**
     * One fixed-seed generator supplies all randomness: spawn position, step count, direction and
     * pause length.
     */
    private final Random rand = new Random(93882L);

    public LineGlyphs() {
        super("LineGlyphs", "Glowing line glyphs in front of you (Miaware-style)", Category.RENDER, -1);
    }

    @Override
    public void onEnable() {
        // Starts each enable with no leftover glyphs, so positions from an earlier session are
        // never drawn.
        glyphs.clear();
    }

    @Override
    public void onDisable() {
        glyphs.clear();
    }

    @Override
    public void onClientTick() {
        class_310 mc = class_310.method_1551();
        // Skips the whole tick, leaving glyphs frozen, when either field is null; spawnPosInts
        // dereferences field_1724.
        if (mc.field_1724 == null || mc.field_1687 == null) {
            return;
        }

        // Pruning before spawning lets slots freed this tick be refilled in the same tick.
        glyphs.removeIf(Glyph::isDead);

        int c = class_3532.method_15340(count.get().intValue(), 10, 200);
        // Caps spawning at 8 per tick, so with Count 200 and an empty list the set takes 25 ticks
        // to fill.
        int spawnBudget = 8;
        while (spawnBudget-- > 0 && glyphs.size() < c) {
            // nextInt excludes its upper bound, so each glyph gets 7 to 12 steps.
            glyphs.add(new Glyph(spawnPosInts(mc), rand.nextInt(7, 13)));
        }

        for (Glyph g : glyphs) {
            g.tick();
        }
    }

    @Override
    public void onWorldRender(WorldRenderContext ctx) {
        if (glyphs.isEmpty()) {
            return;
        }
        class_310 mc = class_310.method_1551();
        class_4587 ms = ctx.matrixStack();
        if (mc.field_1724 == null || ms == null) {
            return;
        }
        float tickDelta = mc.method_61966().method_60637(false);
        class_4184 cam = ctx.camera();
        class_243 camPos = cam.method_19326();
        // Vertices below are given relative to camPos, so only this matrix is applied to them.
        Matrix4f mat = ms.method_23760().method_23761();

        // Blending adds the alpha-scaled source onto the destination, and depth test and writes
        // are off, so glyphs brighten what lies behind them and show through geometry; all of this
        // is restored after the loop.
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
        RenderSystem.disableCull();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(class_10142.field_53876);

        for (Glyph g : glyphs) {
            List<class_243> pts = g.getPoints(tickDelta);
            // A strip needs two vertices; a new glyph has only its spawn node until its first
            // step.
            if (pts.size() < 2) {
                continue;
            }
            float lineW = calcLineWidth(g, camPos);
            RenderSystem.lineWidth(lineW);
            class_287 bb = class_289.method_1348().method_60827(
                    class_293.class_5596.field_29345, class_290.field_1576);
            // t = n/size runs from 0 up to just under 1, so the alpha factor rises from 0.25 at
            // the oldest node; for example, 4 points give 0.25, 0.39, 0.54 and 0.68 times the
            // fade.
            int n = 0;
            for (class_243 p : pts) {
                float t = n / (float) pts.size();
                float alphaFactor = g.alpha() * (0.25f + t / 1.75f);
                int col = glyphColor(alphaFactor);
                bb.method_22918(mat,
                        (float) (p.field_1352 - camPos.field_1352),
                        (float) (p.field_1351 - camPos.field_1351),
                        (float) (p.field_1350 - camPos.field_1350))
                        .method_39415(col);
                n++;
            }
            // This strip is drawn before the cross pass starts a new buffer for the same glyph.
            class_286.method_43433(bb.method_60800());

            // «Узлы»: кресты по вершинам.
            RenderSystem.lineWidth(lineW * 3.0f);
            class_287 bb2 = class_289.method_1348().method_60827(
                    class_293.class_5596.field_29344, class_290.field_1576);
            n = 0;
            // Each point adds six vertices offset by ±d on x, y and z, paired into three short
            // axis segments, using the same alpha ramp as the strip.
            final float d = 0.035f;
            for (class_243 p : pts) {
                float t = n / (float) pts.size();
                float alphaFactor = g.alpha() * (0.25f + t / 1.75f);
                int col = glyphColor(alphaFactor);
                float x = (float) (p.field_1352 - camPos.field_1352);
                float y = (float) (p.field_1351 - camPos.field_1351);
                float z = (float) (p.field_1350 - camPos.field_1350);
                bb2.method_22918(mat, x - d, y, z).method_39415(col);
                bb2.method_22918(mat, x + d, y, z).method_39415(col);
                bb2.method_22918(mat, x, y - d, z).method_39415(col);
                bb2.method_22918(mat, x, y + d, z).method_39415(col);
                bb2.method_22918(mat, x, y, z - d).method_39415(col);
                bb2.method_22918(mat, x, y, z + d).method_39415(col);
                n++;
            }
            class_286.method_43433(bb2.method_60800());
        }

        // Puts back line width, depth and cull state; defaultBlendFunc resets the blend factors
        // changed above.
        RenderSystem.lineWidth(1.0f);
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
    }

    /**
     * Reads the setting on every call, so a colour change shows up on the next frame.
     */
    private int glyphColor(float alphaFactor) {
        int unified = ThemeAllHelper.unifyArgb(themeColor.resolveArgb());
        int rgb = unified & 0x00FFFFFF;
        int baseA = (unified >>> 24) & 0xFF;
        // Alpha is scaled by the colour's own alpha, then clamped to 0..255, so alphaFactor above 1
        // cannot overflow into the RGB bits.
        int a = Math.max(0, Math.min(255, Math.round(alphaFactor * baseA)));
        return (a << 24) | rgb;
    }

    /**
     * Width depends only on the distance from camPos to the glyph's first node: about 3 at the
     * node, falling linearly to about 0.0001 at ref or beyond; for example, ref 15 at distance 7.5
     * gives 1.5001.
     */
    private float calcLineWidth(Glyph g, class_243 camPos) {
        if (g.nodes.isEmpty()) {
            return 1.0f;
        }
        int[] n0 = g.nodes.get(0);
        class_243 first = new class_243(n0[0], n0[1], n0[2]);
        double dst = camPos.method_1022(first);
        double ref = Math.max(8.0, spawnRadius.get().doubleValue());
        return 0.0001f + 3.0f * (float) Math.max(0.0, Math.min(1.0, 1.0 - dst / ref));
    }

    /** Ровный спавн: фронт игрока, в обе стороны (−0.75×FOV … +0.75×FOV); старт линии — отрезок до spawnRadius по лучу игрок→точка. */
    private int[] spawnPosInts(class_310 mc) {
        double fov = mc.field_1690.method_41808().method_41753();
        float yaw = mc.field_1724.method_36454();
        // The yaw window is 1.5 fov wide and centred on the current yaw; for example, yaw 10 and
        // fov 70 give -43..63, and nextInt never returns 63.
        int yawMin = (int) Math.floor(yaw - fov * 0.75);
        int yawMax = (int) Math.ceil(yaw + fov * 0.75);
        // The swap covers a negative fov, and the equal-bounds check below is needed because
        // nextInt throws IllegalArgumentException unless bound > origin.
        if (yawMin > yawMax) {
            int t = yawMin;
            yawMin = yawMax;
            yawMax = t;
        }
        if (yawMax == yawMin) {
            yawMax = yawMin + 1;
        }
        double randYaw = Math.toRadians(rand.nextInt(yawMin, yawMax));
        int r = class_3532.method_15340(spawnRadius.get().intValue(), 4, 64);
        // For example, r 15 gives minD 3, dst 3..15 and a height offset y of 0..7.
        int minD = Math.max(2, (int) (r * 0.25));
        int maxD = Math.max(minD + 1, r + 1);
        int dst = rand.nextInt(minD, maxD);
        // x = -sin and z = cos place the point dst units along randYaw in the horizontal plane;
        // the int casts truncate toward zero.
        int x = (int) (-(Math.sin(randYaw) * dst));
        int y = rand.nextInt(0, Math.max(2, r / 2 + 1));
        int z = (int) ((Math.cos(randYaw) * dst));
        class_243 eye = mc.field_1724.method_33571();
        // The eye position is rounded to whole numbers, so every node lies on the integer grid.
        return new int[]{
                (int) Math.round(eye.field_1352) + x,
                (int) Math.round(eye.field_1351) + y,
                (int) Math.round(eye.field_1350) + z
        };
    }

    private int[] randomDirection() {
        // Yaw is one of 0, 90, 180 or 270, and pitch is -90, 0 or 90.
        return new int[]{rand.nextInt(0, 4) * 90, rand.nextInt(-1, 2) * 90};
    }

    /**
     * When a pitch try hits, pitch swaps between 0 and ±90, so segments alternate between vertical
     * and horizontal. The yaw loop has only five tries; if none lands 90 away, the last draw is
     * kept, which may be the same yaw or the opposite one.
     */
    private int[] nextDir(int[] prev) {
        int a = prev[0];
        int b = prev[1];
        int nb = b;
        int t = 150;
        // Picks a pitch exactly 90 degrees away; from pitch 90 or -90 the candidates -90..90 can
        // only give 0, from 0 they give -90 or 90. Bounded at 150 tries in case none hits.
        while (t > 0 && Math.abs(nb - b) != 90) {
            nb = rand.nextInt(-1, 2) * 90;
            t--;
        }
        int na = a;
        t = 5;
        while (t > 0 && Math.abs(na - a) != 90) {
            na = rand.nextInt(0, 4) * 90;
            t--;
        }
        return new int[]{na, nb};
    }

    /**
     * A nonzero pitch moves only along y by ±len; pitch 0 moves len horizontally along yaw. The
     * casts drop floating leftovers such as cos(90°)≈6e-17, so yaw 90 with len 2 moves x by -2 and
     * z by 0.
     */
    private int[] step(int[] pos, int[] dir, int len) {
        double yawRad = Math.toRadians(dir[0]);
        double pitchRad = Math.toRadians(dir[1]);
        int y = (int) (Math.sin(pitchRad) * len);
        double hor = pitchRad != 0 ? 0 : len;
        int x = (int) -(Math.sin(yawRad) * hor);
        int z = (int) (Math.cos(yawRad) * hor);
        return new int[]{pos[0] + x, pos[1] + y, pos[2] + z};
    }

    /**
     * Both easings map 0..1 onto 0..1; the ease-out version changes fastest at the start, the
     * ease-in version at the end.
     */
    private static float easeOutSine(float v) {
        return (float) Math.sin(v * Math.PI / 2);
    }

    private static float easeInSine(float v) {
        return 1 - (float) Math.cos(v * Math.PI / 2);
    }

    /** Декремент таймеров за тик. */
    private int tickDecrement() {
        // For example, Speed 0.25 rounds to 0 and is raised to 1, while Speed 1.5 or more rounds
        // to at least 2 and clears any pause (never above 2) in one tick.
        return Math.max(1, Math.round(glyphSpeed.get().floatValue()));
    }

    /**
     * One growing polyline with its pause timer and fade, advanced by onClientTick and read by
     * onWorldRender.
     */
    @Environment(EnvType.CLIENT)
    private final class Glyph {

        /**
         * Holds {x, y, z} integer grid points; index 0 is the spawn point, and the list only
         * grows.
         */
        final List<int[]> nodes = new ArrayList<>();
        private int[] dir;
        private int stepsLeft;
        private int ticksLeft;
        /**
         * Holds the pause drawn when the newest node was added; getPoints divides by it to grow
         * the tip.
         */
        private int lastSet;
        private boolean dying;
        private final GlyphAnim anim = new GlyphAnim();

        Glyph(int[] spawn, int steps) {
            nodes.add(spawn);
            dir = LineGlyphs.this.randomDirection();
            stepsLeft = steps;
            // GlyphAnim starts at 0, so this fades in from 0 to 1 over 600 ms with ease-out.
            anim.run(1.0, 600, true);
        }

        void tick() {
            anim.update();
            // Once all steps are used and the last pause has run out, a single 400 ms fade-out
            // starts; the flag stops restarting it every tick.
            if (stepsLeft == 0 && ticksLeft == 0) {
                if (!dying) {
                    dying = true;
                    anim.run(0.0, 400, false);
                }
                return;
            }
            if (ticksLeft > 0) {
                ticksLeft -= LineGlyphs.this.tickDecrement();
                if (ticksLeft < 0) {
                    ticksLeft = 0;
                }
                return;
            }
            dir = LineGlyphs.this.nextDir(dir);
            // A pause of 0..2 ticks also serves as the segment length (at least 1), so a pause of
            // 0 still makes a 1-unit segment and the next step comes on the following tick.
            ticksLeft = LineGlyphs.this.rand.nextInt(0, 3);
            lastSet = ticksLeft;
            nodes.add(LineGlyphs.this.step(nodes.get(nodes.size() - 1), dir, Math.max(1, ticksLeft)));
            stepsLeft--;
        }

        float alpha() {
            return (float) anim.getValue();
        }

        boolean isDead() {
            // The fade-in ends at 1, so only a finished fade-out can pass the below-0.01 test.
            return stepsLeft == 0 && anim.getValue() < 0.01 && anim.isFinished();
        }

        List<class_243> getPoints(float pt) {
            List<class_243> out = new ArrayList<>();
            for (int i = 0; i < nodes.size(); i++) {
                int[] n = nodes.get(i);
                double rx = n[0];
                double ry = n[1];
                double rz = n[2];
                // The newest segment grows during its pause: with lastSet 2, f is 0 (tip on the
                // previous node) right after the step, 0.5 after one tick at decrement 1, then 1;
                // a lastSet of 0 draws the tip at once.
                if (i == nodes.size() - 1 && nodes.size() >= 2) {
                    int[] prev = nodes.get(i - 1);
                    float f = lastSet > 0
                            ? class_3532.method_15363(1.0f - ticksLeft / (float) lastSet, 0.0f, 1.0f)
                            : 1.0f;
                    rx = lerp(prev[0], rx, f);
                    ry = lerp(prev[1], ry, f);
                    rz = lerp(prev[2], rz, f);
                }
                out.add(new class_243(rx, ry, rz));
            }
            return out;
        }

        private double lerp(double a, double b, float t) {
            return a + (b - a) * t;
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class GlyphAnim {

        private double value;
        private double from;
        private double to;
        private long startMs;
        private int durationMs;
        private boolean useEaseOut;
        private boolean running;

        /**
         * Starting from the current value lets a new fade begin where the old one stands; the
         * minimum duration of 1 prevents division by zero in update.
         */
        void run(double target, int durationMs, boolean easeOut) {
            this.from = value;
            this.to = target;
            this.startMs = System.currentTimeMillis();
            this.durationMs = Math.max(1, durationMs);
            this.useEaseOut = easeOut;
            this.running = true;
        }

        /**
         * Progress uses wall-clock milliseconds but is sampled only when Glyph.tick calls this, so
         * the value changes at tick rate; at t ≥ 1 it snaps to the target and stops.
         */
        void update() {
            if (!running) {
                return;
            }
            long now = System.currentTimeMillis();
            float t = class_3532.method_15363((float) (now - startMs) / durationMs, 0.0f, 1.0f);
            float w = useEaseOut ? LineGlyphs.easeOutSine(t) : LineGlyphs.easeInSine(t);
            value = from + (to - from) * w;
            if (t >= 1.0f) {
                value = to;
                running = false;
            }
        }

        double getValue() {
            return value;
        }

        boolean isFinished() {
            return !running;
        }
    }
}
