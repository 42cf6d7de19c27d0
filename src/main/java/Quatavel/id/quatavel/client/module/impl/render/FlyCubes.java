/*
 * Keeps a capped list of drifting, spinning cube particles around the player and draws them in the
 * world every frame. onClientTick adds at most one particle per call near the player's position,
 * advances every particle and drops those past their lifetime. onWorldRender reads the same list
 * and blends each particle between its previous and current tick state using the frame's tick
 * delta. Drawing runs in two batched passes: an additive glow quad per particle when the glow
 * texture resource exists, then a line pass with each cube's twelve edges and four body diagonals,
 * whose opacity fades in and out over the particle's life.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.settings.ColorSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;
import Quatavel.id.quatavel.client.theme.ThemeAllHelper;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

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
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

@Environment(EnvType.CLIENT)
public class FlyCubes extends Quatavel.id.quatavel.client.module.Module {
    /**
     * Looked up on every frame in onWorldRender; if the resource manager finds nothing under this
     * id, the glow pass is skipped and only the line pass draws.
     */
    private static final class_2960 GLOW_TEXTURE = class_2960.method_60655("quatavel", "textures/texturex/glow.png");
    private final NumberSetting maxCount;
    private final NumberSetting lifetimeMs;
    private final ColorSetting color;
    private final NumberSetting cubeScale;
    /**
     * onClientTick adds, advances and removes entries, while onWorldRender only reads them;
     * onDisable clears the list, so a re-enabled module starts with no cubes.
     */
    private final List<CubeParticle> particles = new ArrayList<>();

    public FlyCubes() {
        super("FlyCubes", "Кубы с подсветкой и рёбрами летают вокруг игрока", Category.RENDER, -1);
        this.maxCount = addSetting(new NumberSetting("Max cubes", this, 100.0, 20.0, 200.0, 5.0));
        this.lifetimeMs = addSetting(new NumberSetting("Lifetime ms", this, 3000.0, 800.0, 8000.0, 100.0));
        // This value becomes the cube's side length, because the corners in emitCubeEdges lie at
        // ±0.5 before the scale is applied.
        this.cubeScale = addSetting(new NumberSetting("Cube scale", this, 0.2, 0.08, 0.45, 0.01));
        this.color = addSetting(new ColorSetting("Color", this, 0xFFFFFFFF));
    }

    @Override
    public void onDisable() {
        particles.clear();
    }

    @Override
    public void onClientTick() {
        class_310 client = class_310.method_1551();
        class_1657 p = client.field_1724;
        // Without a player or world, both spawning and ageing stop, so particles are neither moved
        // nor expired here until both exist.
        if (p == null || client.field_1687 == null) return;
        ThreadLocalRandom r = ThreadLocalRandom.current();
        // The setting is passed through method_15340 again with bounds 10 and 200 before it is
        // used as the spawn cap.
        int cap = class_3532.method_15340(this.maxCount.get().intValue(), 10, 200);
        // Lifetime gets a floor of 500 ms.
        long life = Math.max(500L, this.lifetimeMs.get().longValue());
        // Only one cube is added per call, so with the default cap of 100 the list needs 100
        // client ticks to fill.
        if (particles.size() < cap) {
            class_243 base = p.method_19538();
            // nextLong throws unless its bound exceeds its origin, and the 900 floor keeps the
            // bound above 800; a 3000 ms lifetime gives durations of 800 to 2999 ms, and any
            // lifetime up to 900 gives 800 to 899 ms.
            long dur = r.nextLong(800L, Math.max(900L, life));
            // The start offsets are ±20, 0 to 5 and ±20 on the three components, and the
            // velocity's second component is never negative; the constructor scales both velocity
            // and spin by 0.04, and sizeMul only sizes the glow quad.
            particles.add(new CubeParticle(
                    base.method_1031(r.nextDouble(-20.0, 20.0), r.nextDouble(0.0, 5.0), r.nextDouble(-20.0, 20.0)),
                    new class_243(r.nextDouble(-1.0, 1.0), r.nextDouble(0.0, 2.0), r.nextDouble(-1.0, 1.0)),
                    new class_243(r.nextDouble(-1.0, 1.0), r.nextDouble(-1.0, 1.0), r.nextDouble(-1.0, 1.0)),
                    r.nextFloat(0.1f, 0.3f),
                    dur
            ));
        }
        long now = System.currentTimeMillis();
        Iterator<CubeParticle> it = particles.iterator();
        while (it.hasNext()) {
            CubeParticle c = it.next();
            c.tick();
            // tick runs before this test, so an expiring cube still moves on its last tick; expiry
            // uses wall-clock milliseconds, not a tick count.
            if (now > c.birthMs + c.durationMs) {
                it.remove();
            }
        }
    }

    @Override
    public void onWorldRender(WorldRenderContext context) {
        if (particles.isEmpty()) return;
        class_310 client = class_310.method_1551();
        class_4587 matrices = context.matrixStack();
        if (client.field_1724 == null || matrices == null) return;

        boolean hasGlow = !client.method_1478().method_14486(GLOW_TEXTURE).isEmpty();

        class_4184 camera = context.camera();
        class_243 cam = camera.method_19326();
        // Passed to lerpedPos and lerpedRot as the blend weight between each particle's previous
        // and current tick state.
        float tickDelta = client.method_61966().method_60637(false);
        int baseArgb = ThemeAllHelper.unifyArgb(color.resolveArgb());

        if (hasGlow) {
            RenderSystem.enableBlend();
            // Additive blending makes overlapping glows brighten, and turning depth writes off
            // stops these translucent quads from hiding cubes drawn later, while depth testing
            // still applies.
            RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
            RenderSystem.enableDepthTest();
            RenderSystem.disableCull();
            RenderSystem.depthMask(false);
            RenderSystem.setShaderTexture(0, GLOW_TEXTURE);
            RenderSystem.setShader(class_10142.field_53880);

            // Every glow quad goes into this one buffer, four vertices per drawBillboardQuad call,
            // and the buffer is submitted once after the loop.
            class_287 texBuilder = class_289.method_1348()
                    .method_60827(class_293.class_5596.field_27382, class_290.field_1575);
            for (CubeParticle particle : particles) {
                class_243 pos = particle.lerpedPos(tickDelta);
                float a = particle.alpha;
                // The glow uses 40% of the particle's fading alpha.
                int argb = multiplyAlpha(baseArgb, a * 0.4f);
                // sizeMul of 0.1 to 0.3 gives a glow quad 0.4 to 1.2 units wide.
                float big = particle.sizeMul * 4.0f;
                // Each particle is translated by its offset from the position returned by
                // camera.method_19326().
                double px = pos.field_1352 - cam.field_1352;
                double py = pos.field_1351 - cam.field_1351;
                double pz = pos.field_1350 - cam.field_1350;

                matrices.method_22903();
                matrices.method_22904(px, py, pz);
                matrices.method_22907(class_7833.field_40716.rotationDegrees(-camera.method_19330()));
                matrices.method_22907(class_7833.field_40714.rotationDegrees(camera.method_19329()));
                Matrix4f mat = matrices.method_23760().method_23761();
                drawBillboardQuad(texBuilder, mat, big, argb);
                matrices.method_22909();
            }
            class_286.method_43433(texBuilder.method_60800());
            // Depth writes and the texture binding are restored before the line pass; blending
            // stays enabled and is set again at the start of the line pass.
            RenderSystem.depthMask(true);
            RenderSystem.setShaderTexture(0, 0);
            RenderSystem.defaultBlendFunc();
        }

        RenderSystem.enableBlend();
        RenderSystem.setShader(class_10142.field_53876);
        // Ordinary alpha blending here, unlike the additive glow pass.
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA);
        RenderSystem.enableDepthTest();
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        RenderSystem.lineWidth(2.0f);

        // This mode takes vertex pairs, so each cube adds 12 edges plus 4 diagonals, that is 32
        // vertices, all flushed in one draw after the loop.
        class_287 lineBuilder = class_289.method_1348()
                .method_60827(class_293.class_5596.field_29344, class_290.field_1576);
        for (CubeParticle particle : particles) {
            class_243 pos = particle.lerpedPos(tickDelta);
            class_243 rot = particle.lerpedRot(tickDelta);
            float a = particle.alpha;
            int argbLine = multiplyAlpha(baseArgb, a * 0.4f);
            // Edges use 80% of the fading alpha and diagonals 40%; with a base alpha of 255 and a
            // particle alpha of 1, that is 204 and 102.
            int argbOutline = multiplyAlpha(baseArgb, a * 0.8f);
            double px = pos.field_1352 - cam.field_1352;
            double py = pos.field_1351 - cam.field_1351;
            double pz = pos.field_1350 - cam.field_1350;

            matrices.method_22903();
            matrices.method_22904(px, py, pz);
            // JOML's rotationXYZ takes radians, so the accumulated rotate components act as angles
            // in radians.
            matrices.method_22907(new Quaternionf().rotationXYZ(
                    (float) rot.field_1352, (float) rot.field_1351, (float) rot.field_1350));
            // Read for every particle on every frame, so a changed setting reaches all cubes on
            // the next frame.
            float s = this.cubeScale.get().floatValue();
            matrices.method_22905(s, s, s);
            Matrix4f m = matrices.method_23760().method_23761();
            emitCubeEdges(lineBuilder, m, argbOutline);
            emitCubeDiagonals(lineBuilder, m, argbLine);
            matrices.method_22909();
        }
        class_286.method_43433(lineBuilder.method_60800());
        // Resets line width, depth writes, culling, blending and the blend function once both
        // passes are done.
        RenderSystem.lineWidth(1.0f);
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
    }

    private static void drawBillboardQuad(class_287 buffer, Matrix4f mat, float size, int argb) {
        // Square centred on the local origin in the z=0 plane with side size; the v coordinate is
        // 1 at -h and 0 at +h.
        float h = size * 0.5f;
        buffer.method_22918(mat, -h, -h, 0.0f).method_22913(0.0f, 1.0f).method_39415(argb);
        buffer.method_22918(mat, h, -h, 0.0f).method_22913(1.0f, 1.0f).method_39415(argb);
        buffer.method_22918(mat, h, h, 0.0f).method_22913(1.0f, 0.0f).method_39415(argb);
        buffer.method_22918(mat, -h, h, 0.0f).method_22913(0.0f, 0.0f).method_39415(argb);
    }

    private static void emitCubeEdges(class_287 buf, Matrix4f mat, int c) {
        // Corners 0 to 3 form the ring at second coordinate -w and corners 4 to 7 the ring at +w,
        // in the same order, so corner i sits directly opposite corner i+4.
        float w = 0.5f;
        float[][] v = new float[][]{
                {-w, -w, -w}, {w, -w, -w}, {w, -w, w}, {-w, -w, w},
                {-w, w, -w}, {w, w, -w}, {w, w, w}, {-w, w, w}
        };
        // Four edges on the lower ring, four on the upper ring, then four joining each corner i to
        // corner i+4.
        int[][] e = new int[][]{
                {0, 1}, {1, 2}, {2, 3}, {3, 0},
                {4, 5}, {5, 6}, {6, 7}, {7, 4},
                {0, 4}, {1, 5}, {2, 6}, {3, 7}
        };
        for (int[] ed : e) {
            float[] a = v[ed[0]];
            float[] b = v[ed[1]];
            buf.method_22918(mat, a[0], a[1], a[2]).method_39415(c);
            buf.method_22918(mat, b[0], b[1], b[2]).method_39415(c);
        }
    }

    private static void emitCubeDiagonals(class_287 buf, Matrix4f mat, int c) {
        float w = 0.5f;
        float[][] p = new float[][]{
                {-w, -w, -w}, {w, -w, -w}, {w, -w, w}, {-w, -w, w},
                {-w, w, -w}, {w, w, -w}, {w, w, w}, {-w, w, w}
        };
        // Each pair joins corners with all three coordinate signs flipped, giving the four lines
        // through the cube's centre.
        int[][] d = new int[][]{{0, 6}, {1, 7}, {2, 4}, {3, 5}};
        for (int[] i : d) {
            float[] a = p[i[0]];
            float[] b = p[i[1]];
            buf.method_22918(mat, a[0], a[1], a[2]).method_39415(c);
            buf.method_22918(mat, b[0], b[1], b[2]).method_39415(c);
        }
    }

    private static int multiplyAlpha(int argb, float factor) {
        // For a base of 0xFFFFFFFF and a factor of 0.4, 255 × 0.4 rounds to 102, giving
        // 0x66FFFFFF; the RGB bits are copied unchanged.
        int a = Math.round(((argb >>> 24) & 0xFF) * class_3532.method_15363(factor, 0.0f, 1.0f));
        return (class_3532.method_15340(a, 0, 255) << 24) | (argb & 0x00FFFFFF);
    }

    @Environment(EnvType.CLIENT)
    private static final class CubeParticle {
        class_243 pos;
        class_243 prev;
        class_243 rotate;
        class_243 prevRot;
        class_243 motion;
        class_243 rotateMotion;
        final long birthMs;
        final long durationMs;
        final float sizeMul;
        /**
         * Starts at 0 and is set only by tick, so a cube that has not yet been ticked is drawn
         * fully transparent.
         */
        float alpha;

        CubeParticle(class_243 pos, class_243 motion, class_243 rotateMotion, float sizeMul, long durationMs) {
            this.pos = pos;
            this.prev = pos;
            this.rotate = class_243.field_1353;
            this.prevRot = class_243.field_1353;
            this.motion = motion.method_1021(0.04);
            this.rotateMotion = rotateMotion.method_1021(0.04);
            this.birthMs = System.currentTimeMillis();
            // Duration gets a floor of 400 ms.
            this.durationMs = Math.max(400L, durationMs);
            this.sizeMul = sizeMul;
            this.alpha = 0.0f;
        }

        void tick() {
            this.prev = this.pos;
            this.prevRot = this.rotate;
            this.pos = this.pos.method_1019(this.motion);
            this.rotate = this.rotate.method_1019(this.rotateMotion);
            // Damping of 0.98 per tick leaves about 0.82 of the starting velocity after 10 ticks
            // and about 0.36 after 50.
            this.motion = this.motion.method_1021(0.98);
            this.rotateMotion = this.rotateMotion.method_1021(0.98);
            long now = System.currentTimeMillis();
            long age = now - this.birthMs;
            // With a duration of 2000 ms and an age of 1900 ms, t is 0.95, fadeOut is 0.05 / 0.15
            // ≈ 0.33, fadeIn is 1, and alpha is about 0.33; at an age of 250 ms, fadeIn is 0.5.
            float t = (float) age / this.durationMs;
            float fadeIn = Math.min(1.0f, age / 500.0f);
            float fadeOut = t > 0.85f ? (1.0f - t) / 0.15f : 1.0f;
            // Past the end of life, fadeOut goes negative, so the product is passed through
            // method_15363 with bounds 0 and 1.
            this.alpha = class_3532.method_15363(fadeIn * fadeOut, 0.0f, 1.0f);
        }

        class_243 lerpedPos(float tickDelta) {
            // Blends each component between prev and pos using tickDelta, so the cube moves
            // smoothly between client ticks.
            return new class_243(
                    class_3532.method_16436(tickDelta, this.prev.field_1352, this.pos.field_1352),
                    class_3532.method_16436(tickDelta, this.prev.field_1351, this.pos.field_1351),
                    class_3532.method_16436(tickDelta, this.prev.field_1350, this.pos.field_1350)
            );
        }

        class_243 lerpedRot(float tickDelta) {
            return new class_243(
                    class_3532.method_16436(tickDelta, this.prevRot.field_1352, this.rotate.field_1352),
                    class_3532.method_16436(tickDelta, this.prevRot.field_1351, this.rotate.field_1351),
                    class_3532.method_16436(tickDelta, this.prevRot.field_1350, this.rotate.field_1350)
            );
        }
    }
}
