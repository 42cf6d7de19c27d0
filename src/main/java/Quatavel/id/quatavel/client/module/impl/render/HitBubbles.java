/*
 * Spawns bubbles around an entity the local player damages and draws them as camera-facing
 * translucent discs. onLivingDamaged asks HitParticle whether this module should react, and spawn
 * then adds Count bubbles around the target. Each client tick drops bubbles older than Lifetime
 * and moves the rest. World render interpolates each bubble between its previous and current
 * position and draws a faint disc with a brighter rim; the rim fades and the bubble swells with
 * age. The bubbles list is shared by spawn, tick and render, and is cleared on disable.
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
import net.minecraft.class_1282;
import net.minecraft.class_1309;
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
import net.minecraft.class_7833;

import org.joml.Matrix4f;

/**
 * Bubbles that rise from an entity the player hits, growing and fading out.
 */
@Environment(EnvType.CLIENT)
public class HitBubbles extends Quatavel.id.quatavel.client.module.Module {

    /**
     * Shared source for spawn offsets, size jitter and each bubble's wobble phase.
     */
    private static final Random RANDOM = new Random();
    /**
     * Segments per circle in drawRing; more segments give a rounder edge and more vertices.
     */
    private static final int SEGMENTS = 32;
    /** Inner edge of the bubble's rim, as a fraction of its radius. */
    private static final float RIM_INNER = 0.8F;

    private final ColorSetting color = addSetting(new ColorSetting("Color", this, 0xFF9FD8FF));
    private final NumberSetting count = addSetting(new NumberSetting("Count", this, 6, 1, 20, 1));
    private final NumberSetting size = addSetting(new NumberSetting("Size", this, 0.12D, 0.04D, 0.4D, 0.01D));
    /**
     * Lifetime is in seconds; getLifeMs converts it.
     */
    private final NumberSetting lifetime = addSetting(new NumberSetting("Lifetime", this, 1.2D, 0.3D, 5.0D, 0.1D));

    private final List<Bubble> bubbles = new ArrayList<>();

    public HitBubbles() {
        super("HitBubbles", "Bubbles rise from the target on hit", Category.RENDER, -1);
    }

    @Override
    public void onDisable() {
        bubbles.clear();
    }

    public static void onLivingDamaged(class_1309 entity, class_1282 source, float amount) {
        // A null result means this hit should not spawn bubbles.
        HitBubbles mod = HitParticle.enabledForLocalHit(HitBubbles.class, entity, source);
        if (mod != null) {
            mod.spawn(entity);
        }
    }

    private long getLifeMs() {
        // Seconds become milliseconds with a 100 ms floor; 1.2 gives 1200.
        return Math.max(100L, Math.round(lifetime.get().doubleValue() * 1000.0D));
    }

    private void spawn(class_1309 target) {
        // Clamped to 1..20 even if the setting holds a value outside its range.
        int n = class_3532.method_15340(count.get().intValue(), 1, 20);
        // Bubbles spread over 60% of the target's width around its centre and start between 30%
        // and 90% of its height. Each radius is the Size setting times 0.6 to 1.4; for example,
        // 0.12 gives 0.072 to 0.168.
        double w = target.method_17681() * 0.6D;
        double h = target.method_17682();
        float base = size.get().floatValue();
        for (int i = 0; i < n; i++) {
            bubbles.add(new Bubble(
                    target.method_23317() + (RANDOM.nextDouble() - 0.5D) * w,
                    target.method_23318() + h * (0.3D + RANDOM.nextDouble() * 0.6D),
                    target.method_23321() + (RANDOM.nextDouble() - 0.5D) * w,
                    base * (0.6F + RANDOM.nextFloat() * 0.8F)));
        }
    }

    @Override
    public void onClientTick() {
        // Skips the clock read when nothing is alive.
        if (bubbles.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        // Age is measured by wall clock, not ticks. Expired bubbles are removed before the update,
        // so they never move on their last tick.
        bubbles.removeIf(b -> now - b.birthMs >= getLifeMs());
        for (Bubble b : bubbles) {
            b.update();
        }
    }

    @Override
    public void onWorldRender(WorldRenderContext context) {
        if (bubbles.isEmpty()) {
            return;
        }
        class_310 client = class_310.method_1551();
        class_4587 matrices = context.matrixStack();
        if (client.field_1724 == null || matrices == null) {
            return;
        }
        class_4184 camera = context.camera();
        class_243 cam = camera.method_19326();
        float tickDelta = client.method_61966().method_60637(false);
        long now = System.currentTimeMillis();
        // The colour is resolved once per frame and shared by all bubbles.
        int base = ThemeAllHelper.unifyArgb(color.resolveArgb());

        // Depth test on, depth writes off and culling off, so terrain hides bubbles without the
        // translucent discs hiding each other; this state is restored after the loop.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(class_10142.field_53876);

        for (Bubble b : bubbles) {
            // For example, 600 ms into a 1200 ms life gives progress 0.5: the rim is at half alpha
            // and the radius is 1.25 times the start.
            float progress = class_3532.method_15363((float) (now - b.birthMs) / getLifeMs(), 0.0F, 1.0F);
            int rim = withAlphaFactor(base, 1.0F - progress);
            // The radius grows by half over the bubble's life, so it swells as it fades.
            float s = b.radius * (1.0F + 0.5F * progress);
            matrices.method_22903();
            matrices.method_22904(class_3532.method_16436(tickDelta, b.prevX, b.x) - cam.field_1352,
                    class_3532.method_16436(tickDelta, b.prevY, b.y) - cam.field_1351,
                    class_3532.method_16436(tickDelta, b.prevZ, b.z) - cam.field_1350);
            // Same billboard turn as FlyingParticles: the disc faces the camera.
            matrices.method_22905(-s, -s, -s);
            matrices.method_22907(class_7833.field_40716.rotationDegrees(-camera.method_19330()));
            matrices.method_22907(class_7833.field_40714.rotationDegrees(camera.method_19329()));
            Matrix4f mat = matrices.method_23760().method_23761();
            // The inside of the disc is drawn at 18% of the rim's alpha, so only the edge reads
            // clearly.
            drawRing(mat, 0.0F, RIM_INNER, withAlphaFactor(rim, 0.18F));
            drawRing(mat, RIM_INNER, 1.0F, rim);
            matrices.method_22909();
        }

        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    private static int withAlphaFactor(int argb, float factor) {
        // Scales only the alpha byte, with the factor clamped to 0..1; 255 × 0.5 rounds to 128.
        int a = Math.round(((argb >>> 24) & 0xFF) * class_3532.method_15363(factor, 0.0F, 1.0F));
        return (class_3532.method_15340(a, 0, 255) << 24) | (argb & 0xFFFFFF);
    }

    /** Flat annulus between two radii in the XY plane (a full disc when inner is 0). */
    private static void drawRing(Matrix4f mat, float inner, float outer, int argb) {
        class_287 buffer = class_289.method_1348()
                .method_60827(class_293.class_5596.field_27382, class_290.field_1576);
        // Each segment emits four vertices, inner-outer-outer-inner, forming one quad. Sine gives
        // x and cosine gives y, so segment 0 starts at the top.
        for (int i = 0; i < SEGMENTS; i++) {
            double a0 = (2.0D * Math.PI * i) / SEGMENTS;
            double a1 = (2.0D * Math.PI * (i + 1)) / SEGMENTS;
            float s0 = (float) Math.sin(a0);
            float c0 = (float) Math.cos(a0);
            float s1 = (float) Math.sin(a1);
            float c1 = (float) Math.cos(a1);
            buffer.method_22918(mat, s0 * inner, c0 * inner, 0.0F).method_39415(argb);
            buffer.method_22918(mat, s0 * outer, c0 * outer, 0.0F).method_39415(argb);
            buffer.method_22918(mat, s1 * outer, c1 * outer, 0.0F).method_39415(argb);
            buffer.method_22918(mat, s1 * inner, c1 * inner, 0.0F).method_39415(argb);
        }
        class_286.method_43433(buffer.method_60800());
    }

    @Environment(EnvType.CLIENT)
    private static final class Bubble {
        double x;
        double y;
        double z;
        double prevX;
        double prevY;
        double prevZ;
        final float radius;
        /**
         * A random phase per bubble keeps bubbles from wobbling in step.
         */
        final double phase = RANDOM.nextDouble() * Math.PI * 2.0D;
        final long birthMs = System.currentTimeMillis();

        Bubble(double x, double y, double z, float radius) {
            // The previous position starts equal to the current one, so the first interpolated
            // frame does not jump.
            this.x = this.prevX = x;
            this.y = this.prevY = y;
            this.z = this.prevZ = z;
            this.radius = radius;
        }

        void update() {
            // The current position is saved before moving, which gives render its interpolation
            // start.
            prevX = x;
            prevY = y;
            prevZ = z;
            // Rises steadily while wobbling sideways on its own phase.
            double t = (System.currentTimeMillis() - birthMs) / 150.0D + phase;
            // Each tick adds 0.03 blocks upward plus up to 0.008 blocks sideways; t advances one
            // radian every 150 ms.
            y += 0.03D;
            x += Math.sin(t) * 0.008D;
            z += Math.cos(t) * 0.008D;
        }
    }
}
