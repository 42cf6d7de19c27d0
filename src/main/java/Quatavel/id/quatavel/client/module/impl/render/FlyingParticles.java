/*
 * Spawns short-lived dots at an entity the local player damages and draws them every frame as flat
 * discs turned toward the camera. The static hook onLivingDamaged finds the enabled module,
 * filters the event and calls spawn, which fills the shared particles list. onClientTick ages and
 * moves each particle once per tick. onWorldRender blends each particle's previous and current
 * positions and fades its alpha over its lifetime. Lifetime, speed, gravity, collisions and color
 * are read live, while side bounce and the fall-down spawn velocity are fixed per particle at
 * spawn.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.settings.BooleanSetting;
import Quatavel.id.quatavel.client.settings.ColorSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;
import Quatavel.id.quatavel.client.theme.ThemeAllHelper;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_10142;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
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
import net.minecraft.class_746;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

/**
 * Flying particles spawned on hit + optional collision bounce.
 */
@Environment(EnvType.CLIENT)
public class FlyingParticles extends Quatavel.id.quatavel.client.module.Module {

    /**
     * Used only in core-only mode, and only when the lookup for this resource comes back
     * non-empty, so without the texture the glow pass is skipped.
     */
    private static final class_2960 GLOW_TEXTURE =
            class_2960.method_60655("quatavel", "textures/texturex/glow.png");
    /** Glow quad half-size relative to the core radius in core-only mode. */
    private static final float CORE_ONLY_GLOW_SCALE = 1.72F;
    /** Glow alpha multiplier in core-only mode. */
    private static final float CORE_ONLY_GLOW_STRENGTH = 0.62F;

    /**
     * Shared by the spawn height sampling and every particle's initial velocity draw.
     */
    private static final Random RANDOM = new Random();

    private final BooleanSetting onlyCrit = addSetting(new BooleanSetting("Only Crit", this, false));
    private final ColorSetting staticColor =
            addSetting(new ColorSetting("Particles Color", this, 0xFFFFFFFF));
    /**
     * The UI caps the count at 20, though spawn accepts up to 40 before bounding.
     */
    private final NumberSetting count = addSetting(new NumberSetting("Count", this, 9, 1, 20, 1));
    private final NumberSetting baseScale =
            addSetting(new NumberSetting("Size", this, 0.04D, 0.02D, 0.09D, 0.005D));
    /**
     * In seconds; getLifeMs converts it, e.g. 5.0 becomes 5000 ms.
     */
    private final NumberSetting lifetime = addSetting(new NumberSetting("Lifetime", this, 5.0D, 0.5D, 20.0D, 0.1D));
    private final NumberSetting speed = addSetting(new NumberSetting("Speed", this, 1.0D, 0.15D, 5.0D, 0.05D));
    /** Scales horizontal spawn velocity and collision restitution. */
    private final NumberSetting sideBounce =
            addSetting(new NumberSetting("Side Bounce", this, 1.8D, 0.2D, 10.0D, 0.1D));
    /** Glow behind core + one circle, no extra halos. */
    private final BooleanSetting onlyCoreDot = addSetting(new BooleanSetting("Only core dot", this, false));
    private final BooleanSetting collisions = addSetting(new BooleanSetting("Collisions", this, false));
    private final BooleanSetting fallDown = addSetting(new BooleanSetting("Fall down", this, false));
    private final NumberSetting fallGravity =
            addSetting(new NumberSetting("Fall gravity", this, 0.012D, 0.003D, 0.035D, 0.001D));

    /**
     * Filled by spawn, trimmed and advanced by onClientTick, read by onWorldRender and cleared by
     * onDisable. Only expiry limits its size.
     */
    private final List<FlyingParticle> particles = new ArrayList<>();

    public FlyingParticles() {
        super("FlyingParticles", "Beautiful flying particles after hit", Category.RENDER, -1);
    }

    @Override
    public void onDisable() {
        particles.clear();
    }

    /**
     * Static so a damage hook needs no module reference; it looks the instance up itself. A burst
     * happens only when the module exists and is enabled, a local player exists, the source's
     * method_5529 result is that player, neither target state check is true, and, with Only Crit
     * on, the crit test passes at the moment of the hit.
     */
    public static void onLivingDamaged(class_1309 entity, class_1282 source, float amount) {
        QuatavelClient inst = QuatavelClient.getInstance();
        if (inst == null || inst.getModuleManager() == null) {
            return;
        }
        FlyingParticles mod = inst.getModuleManager().getModule(FlyingParticles.class);
        if (mod == null || !mod.isEnabled()) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            return;
        }
        if (source.method_5529() != client.field_1724) {
            return;
        }
        if (entity.method_29504() || entity.method_5767()) {
            return;
        }
        if (mod.onlyCrit.isEnabled() && !isCriticalHitNow(client)) {
            return;
        }
        mod.spawn(entity);
    }

    /**
     * Bounds the Speed setting to 0.05..5 before it scales each tick's step.
     */
    private double speedMultiplier() {
        return class_3532.method_15350(speed.get().doubleValue(), 0.05D, 5.0D);
    }

    /**
     * Converts seconds to milliseconds with a 100 ms floor, so 0.5 s gives 500 and anything under
     * 100 becomes 100.
     */
    private long getLifeMs() {
        return Math.max(100L, Math.round(lifetime.get().doubleValue() * 1000.0D));
    }

    /**
     * Judges the crit from the local player's state at call time, not from the damage itself:
     * field_6017 must be positive and all five following checks must be false.
     */
    private static boolean isCriticalHitNow(class_310 client) {
        if (client.field_1724 == null) {
            return false;
        }
        class_746 p = client.field_1724;
        return p.field_6017 > 0.0F && !p.method_24828() && !p.method_5799() && !p.method_5771() && !p.method_6101()
                && !p.method_5765();
    }

    /**
     * Every particle starts on the target's x/z at a random height from 0.1 above its y up to y
     * plus method_17682. The 0.001 floor keeps the span positive when that value is 0.1 or less.
     */
    private void spawn(class_1309 target) {
        int n = class_3532.method_15340(count.get().intValue(), 1, 40);
        double minY = target.method_23318() + 0.1D;
        double maxY = target.method_23318() + target.method_17682();
        float bounce = sideBounce.get().floatValue();
        for (int i = 0; i < n; i++) {
            particles.add(new FlyingParticle(
                    target.method_23317(),
                    minY + RANDOM.nextDouble() * Math.max(0.001D, maxY - minY),
                    target.method_23321(),
                    bounce,
                    fallDown.isEnabled()
            ));
        }
    }

    @Override
    public void onClientTick() {
        if (particles.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        Iterator<FlyingParticle> it = particles.iterator();
        while (it.hasNext()) {
            FlyingParticle p = it.next();
            // Age is measured in wall-clock milliseconds, not ticks. Expired entries are removed
            // through the iterator so the loop is not broken by the removal.
            if (now - p.birthMs >= getLifeMs()) {
                it.remove();
                continue;
            }
            // update copies the current position into prev* before moving, which the renderer
            // needs for interpolation.
            p.update();
        }
    }

    @Override
    public void onWorldRender(WorldRenderContext context) {
        if (particles.isEmpty()) {
            return;
        }
        class_310 client = class_310.method_1551();
        class_4587 matrices = context.matrixStack();
        if (client.field_1724 == null || matrices == null) {
            return;
        }
        class_4184 camera = context.camera();
        class_243 cam = camera.method_19326();
        // Fraction of the way to the next tick, used to place each particle between its prev* and
        // current position so motion stays smooth when frames outnumber ticks.
        float tickDelta = client.method_61966().method_60637(false);
        long now = System.currentTimeMillis();

        // Blending on, culling and depth testing off and depth writes disabled, so the discs show
        // through blocks and don't hide each other. All of these are restored after the loop.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(class_10142.field_53876);

        for (FlyingParticle p : particles) {
            int color = ThemeAllHelper.unifyArgb(staticColor.resolveArgb());
            // life runs from 1 at birth to 0 at expiry; e.g. 2500 ms into a 5000 ms lifetime gives
            // 0.5, which halves the alpha.
            float life = 1.0F - class_3532.method_15363((float) (now - p.birthMs) / getLifeMs(), 0.0F, 1.0F);
            color = applyLifeAlpha(color, life);

            try {
                double px = class_3532.method_16436(tickDelta, p.prevX, p.x) - cam.field_1352;
                double py = class_3532.method_16436(tickDelta, p.prevY, p.y) - cam.field_1351;
                double pz = class_3532.method_16436(tickDelta, p.prevZ, p.z) - cam.field_1350;
                // Measured from the player's position to a point one block below the particle. It
                // decides which halos are drawn and how many circle segments are used.
                double distance = client.field_1724.method_19538().method_1022(new class_243(p.x, p.y - 1.0D, p.z));
                // e.g. 5 blocks gives 30. The result is limited to 10..350 here and again to
                // 24..180 segments in drawFilledCircle.
                int quality = (int) (distance * 4.0D + 10.0D);
                quality = class_3532.method_15340(quality, 10, 350);

                float s = baseScale.get().floatValue();
                matrices.method_22903();
                matrices.method_22904(px, py, pz);
                // The negative uniform scale shrinks the unit-sized shapes to the Size setting.
                // The two camera rotations that follow turn the flat disc toward the view.
                matrices.method_22905(-s, -s, -s);
                matrices.method_22907(class_7833.field_40716.rotationDegrees(-camera.method_19330()));
                matrices.method_22907(class_7833.field_40714.rotationDegrees(camera.method_19329()));

                float coreR = onlyCoreDot.isEnabled() ? 0.45F : 0.7F;
                // Glow → core circle → two outer halos; core-only skips the halos.
                if (onlyCoreDot.isEnabled()
                        && !client.method_1478().method_14486(GLOW_TEXTURE).isEmpty()) {
                    // With coreR 0.45 the glow half-size is 0.45 × 1.72 = 0.774, and the tint
                    // alpha is 62% of the faded particle alpha.
                    float glowHalf = coreR * CORE_ONLY_GLOW_SCALE;
                    int glowTint = multiplyAlphaFactor(color, CORE_ONLY_GLOW_STRENGTH);
                    // Additive glow: SRC_ALPHA + ONE — not straight blend.
                    RenderSystem.setShader(class_10142.field_53880);
                    RenderSystem.setShaderTexture(0, GLOW_TEXTURE);
                    RenderSystem.blendFuncSeparate(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE,
                            GlStateManager.class_4535.ONE, GlStateManager.class_4534.ONE);
                    drawGlowQuad(matrices, glowHalf, glowTint);
                    // Blend function and shader are reset so the core circle below draws with
                    // normal blending and the color-only shader.
                    RenderSystem.defaultBlendFunc();
                    RenderSystem.setShader(class_10142.field_53876);
                }

                drawFilledCircle(matrices, coreR, color, quality);
                if (!onlyCoreDot.isEnabled()) {
                    // Inner halo (radius 1.4, alpha 50) is drawn only within 4 blocks and the
                    // outer halo (2.3, alpha 30) within 20. withAlpha replaces the faded alpha, so
                    // halos don't fade with life.
                    if (distance < 4.0D) {
                        drawFilledCircle(matrices, 1.4F, withAlpha(color, 50), quality);
                    }
                    if (distance < 20.0D) {
                        drawFilledCircle(matrices, 2.3F, withAlpha(color, 30), quality);
                    }
                }

                // Pops the matrix pushed above so the next particle starts from the unmodified
                // stack.
                matrices.method_22909();
            } catch (ConcurrentModificationException ignored) {
            }
        }

        // Unbinds texture slot 0 and restores the depth, cull and blend state changed before the
        // loop.
        RenderSystem.setShaderTexture(0, 0);
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /**
     * Scales only the alpha byte by life and keeps RGB; e.g. alpha 255 with life 0.5 gives
     * round(127.5) = 128.
     */
    private static int applyLifeAlpha(int argb, float life) {
        int baseA = (argb >>> 24) & 0xFF;
        int a = class_3532.method_15340(Math.round(baseA * life), 0, 255);
        return (a << 24) | (argb & 0xFFFFFF);
    }

    /**
     * Replaces alpha outright with a value bounded to 0..255 and ignores the input's own alpha.
     */
    private static int withAlpha(int argb, int a) {
        return ((class_3532.method_15340(a, 0, 255) & 0xFF) << 24) | (argb & 0xFFFFFF);
    }

    /** Dim / soften another pass (e.g. glow) while keeping hue — alpha scaled by {@code factor} 0..1. */
    private static int multiplyAlphaFactor(int argb, float factor) {
        // e.g. alpha 255 × 0.62 = 158.1, which rounds to 158.
        int a = Math.round(((argb >>> 24) & 0xFF) * class_3532.method_15363(factor, 0.0F, 1.0F));
        return (class_3532.method_15340(a, 0, 255) << 24) | (argb & 0xFFFFFF);
    }

    /** Billboard quad for {@code position_tex_color}; {@code RenderSystem} shader + texture set by caller. */
    private static void drawGlowQuad(class_4587 matrices, float half, int argb) {
        // Corners go (-half,-half), (half,-half), (half,half), (-half,half), with v = 1 on the
        // first edge and v = 0 on the opposite one.
        Matrix4f mat = matrices.method_23760().method_23761();
        class_287 buffer = class_289.method_1348()
                .method_60827(class_293.class_5596.field_27382, class_290.field_1575);
        buffer.method_22918(mat, -half, -half, 0.0F).method_22913(0.0F, 1.0F).method_39415(argb);
        buffer.method_22918(mat, half, -half, 0.0F).method_22913(1.0F, 1.0F).method_39415(argb);
        buffer.method_22918(mat, half, half, 0.0F).method_22913(1.0F, 0.0F).method_39415(argb);
        buffer.method_22918(mat, -half, half, 0.0F).method_22913(0.0F, 0.0F).method_39415(argb);
        class_286.method_43433(buffer.method_60800());
    }

    private static void drawFilledCircle(class_4587 matrices, float radius, int argb, int quality) {
        Matrix4f mat = matrices.method_23760().method_23761();
        float a = ((argb >>> 24) & 0xFF) / 255.0F;
        float r = ((argb >> 16) & 0xFF) / 255.0F;
        float g = ((argb >> 8) & 0xFF) / 255.0F;
        float b = (argb & 0xFF) / 255.0F;
        // i runs up to segments inclusive, so the last rim point repeats the first and closes the
        // disc.
        int segments = class_3532.method_15340(quality, 24, 180);
        class_287 buffer = class_289.method_1348()
                .method_60827(class_293.class_5596.field_27381, class_290.field_1576);
        // The center vertex comes first. The rim then starts at (0, radius), because x uses sin
        // and y uses cos.
        buffer.method_22918(mat, 0.0F, 0.0F, 0.0F).method_22915(r, g, b, a);
        for (int i = 0; i <= segments; i++) {
            double rad = (2.0D * Math.PI * i) / segments;
            float x = (float) (Math.sin(rad) * radius);
            float y = (float) (Math.cos(rad) * radius);
            buffer.method_22918(mat, x, y, 0.0F).method_22915(r, g, b, a);
        }
        class_286.method_43433(buffer.method_60800());
    }

    @Environment(EnvType.CLIENT)
    private final class FlyingParticle {
        double x;
        double y;
        double z;
        double prevX;
        double prevY;
        double prevZ;
        double motionX;
        double motionY;
        double motionZ;
        long birthMs;
        final float sideBounceMul;

        FlyingParticle(double x, double y, double z, float sideBounce, boolean spawnFall) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.prevX = x;
            this.prevY = y;
            this.prevZ = z;
            // Bounded to 0.05..10. h is 1 at the default 1.8, so horizontal spawn speed scales
            // linearly with the setting; e.g. 3.6 doubles it.
            this.sideBounceMul = class_3532.method_15363(sideBounce, 0.05F, 10.0F);
            float h = this.sideBounceMul / 1.8F;
            // Fall mode starts with a downward speed of 0.015..0.06 and smaller sideways speed.
            // Otherwise vertical speed starts within ±0.01.
            if (spawnFall) {
                this.motionX = randomFloat(-0.012F, 0.012F) * h;
                this.motionZ = randomFloat(-0.012F, 0.012F) * h;
                this.motionY = randomFloat(-0.06F, -0.015F);
            } else {
                this.motionX = randomFloat(-0.02F, 0.02F) * h;
                this.motionY = randomFloat(-0.01F, 0.01F);
                this.motionZ = randomFloat(-0.02F, 0.02F) * h;
            }
            this.birthMs = System.currentTimeMillis();
        }

        void update() {
            prevX = x;
            prevY = y;
            prevZ = z;
            // Gravity follows the current setting rather than the spawn-time flag. Toggling Fall
            // down therefore changes the acceleration of existing particles but not their initial
            // velocity.
            if (fallDown.isEnabled()) {
                motionY -= fallGravity.get().doubleValue();
            } else {
                motionY -= 0.0000015D;
            }
            double spd = speedMultiplier();
            // Without collisions the particle moves through blocks unchecked.
            if (!collisions.isEnabled()) {
                x += motionX * spd;
                y += motionY * spd;
                z += motionZ * spd;
                motionX /= 1.001D;
                motionZ /= 1.001D;
                return;
            }
            // The default 1.8 gives 0.504, so a blocked axis reverses with about half its speed.
            // Bounds are 0.18..0.72.
            double rest = class_3532.method_15363(0.28F * sideBounceMul, 0.18F, 0.72F);
            // Axes resolve one at a time in X, Z, Y order, each test using the coordinates already
            // updated. A blocked axis keeps its position and only reverses and scales its
            // velocity.
            double nx = x + motionX * spd;
            if (!isSolidAt(nx, y, z)) {
                x = nx;
            } else {
                motionX = -motionX * rest;
            }
            double nz = z + motionZ * spd;
            if (!isSolidAt(x, y, nz)) {
                z = nz;
            } else {
                motionZ = -motionZ * rest;
            }
            double ny = y + motionY * spd;
            if (!isSolidAt(x, ny, z)) {
                y = ny;
            } else {
                motionY = -motionY * rest;
            }
            // Horizontal drag is 1/1.001 per tick; vertical speed gets no drag.
            motionX /= 1.001D;
            motionZ /= 1.001D;
        }

        /**
         * Returns false without a world. Otherwise it returns true only when the block state at
         * the containing block position fails neither of its two checks.
         */
        private boolean isSolidAt(double x, double y, double z) {
            class_310 client = class_310.method_1551();
            if (client.field_1687 == null) {
                return false;
            }
            class_2338 pos = class_2338.method_49637(x, y, z);
            class_2680 state = client.field_1687.method_8320(pos);
            return !state.method_26215() && !state.method_26220(client.field_1687, pos).method_1110();
        }

        /**
         * Uniform float in [min, max) from the shared generator.
         */
        private static float randomFloat(float min, float max) {
            return min + RANDOM.nextFloat() * (max - min);
        }
    }
}
