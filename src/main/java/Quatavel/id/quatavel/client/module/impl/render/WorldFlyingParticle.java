/*
 * Each client tick, the module spawns dots at random points around the player, advances every live
 * dot by one motion step and removes any dot older than the lifetime setting. The tick and the
 * world render share the particles list: the tick adds, moves and removes entries, and the render
 * only reads them. During rendering, each dot is drawn at a position blended between its previous
 * and current spots, faces the camera and fades in alpha with age. Disabling the module empties
 * the list.
 */
package Quatavel.id.quatavel.client.module.impl.render;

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

@Environment(EnvType.CLIENT)
public class WorldFlyingParticle extends Quatavel.id.quatavel.client.module.Module {
    /**
     * This texture is drawn behind the core only when Only core dot is on and the resource lookup
     * finds it.
     */
    private static final class_2960 GLOW_TEXTURE = class_2960.method_60655("quatavel", "textures/texturex/glow.png");
    /**
     * The glow half-size is the core radius times this factor; with the 0.45 core, 0.45 × 1.72
     * gives 0.774 local units. The strength value scales the tint alpha.
     */
    private static final float CORE_ONLY_GLOW_SCALE = 1.72f;
    private static final float CORE_ONLY_GLOW_STRENGTH = 0.62f;
    /**
     * Shared by the spawn code and by each particle's randomFloat.
     */
    private static final Random RANDOM = new Random();

    private final NumberSetting maxParticles;
    private final NumberSetting spawnRate;
    private final NumberSetting areaRadius;
    private final NumberSetting heightRange;
    private final NumberSetting lifetimeMs;
    private final ColorSetting color;
    private final NumberSetting size;
    private final NumberSetting sideBounce;
    private final BooleanSetting onlyCoreDot;
    private final List<WorldFlyParticle> particles = new ArrayList<>();

    public WorldFlyingParticle() {
        super("WorldFlyingParticle", "FlyingParticles-стиль, частицы летают по миру вокруг тебя", Category.RENDER, -1);
        // maxParticles caps the list size, spawnRate is the number of attempts per tick and
        // lifetimeMs is the age at which a dot is removed. The size setting is multiplied into
        // every drawn radius.
        this.maxParticles = addSetting(new NumberSetting("Max count", this, 80.0, 20.0, 220.0, 10.0));
        this.spawnRate = addSetting(new NumberSetting("Spawn / tick", this, 4.0, 1.0, 14.0, 1.0));
        this.areaRadius = addSetting(new NumberSetting("Radius", this, 12.0, 4.0, 36.0, 1.0));
        this.heightRange = addSetting(new NumberSetting("Height", this, 22.0, 6.0, 64.0, 2.0));
        this.lifetimeMs = addSetting(new NumberSetting("Lifetime ms", this, 5000.0, 800.0, 12000.0, 200.0));
        this.color = addSetting(new ColorSetting("Color", this, -1));
        this.size = addSetting(new NumberSetting("Size", this, 0.04, 0.02, 0.09, 0.005));
        this.sideBounce = addSetting(new NumberSetting("Motion spread", this, 1.8, 0.2, 4.0, 0.1));
        this.onlyCoreDot = addSetting(new BooleanSetting("Only core dot", this, false));
    }

    @Override
    public void onDisable() {
        this.particles.clear();
    }

    @Override
    public void onClientTick() {
        class_310 client = class_310.method_1551();
        class_1657 player = client.field_1724;
        if (player != null && client.field_1687 != null) {
            // The rate is forced to at least 1 and the radius to at least 0.5. Y spreads over h
            // centred on the player, so h = 22 puts dots within ±11 blocks vertically.
            int cap = this.maxParticles.get().intValue();
            int rate = Math.max(1, this.spawnRate.get().intValue());
            double r = Math.max(0.5, this.areaRadius.get().doubleValue());
            double h = this.heightRange.get().doubleValue();
            // Spawn new particles at random points in a cylinder around the player
            for (int i = 0; i < rate && this.particles.size() < cap; i++) {
                double angle = RANDOM.nextDouble() * Math.PI * 2.0;
                // The distance is uniform along the radius rather than over the area, so dots
                // gather more densely near the player's vertical axis.
                double dist = RANDOM.nextDouble() * r;
                double x = player.method_23317() + Math.cos(angle) * dist;
                double y = player.method_23318() + (RANDOM.nextDouble() - 0.5) * h;
                double z = player.method_23321() + Math.sin(angle) * dist;
                // The spread value is read once at birth, so changing the setting affects only
                // dots spawned later.
                this.particles.add(new WorldFlyParticle(x, y, z, this.sideBounce.get().floatValue()));
            }
        }
        // Aging still runs when there is no player or world, so existing dots keep expiring while
        // spawning is skipped.
        if (this.particles.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        // This is the same floored lifetime the render uses, so a dot's fade reaches zero alpha at
        // the moment it is removed.
        long life = Math.max(400L, this.lifetimeMs.get().longValue());
        Iterator<WorldFlyParticle> it = this.particles.iterator();
        while (it.hasNext()) {
            WorldFlyParticle p = it.next();
            if (now - p.birthMs >= life) {
                it.remove();
            } else {
                // Moves the dot one step per tick; the render blends between the previous and
                // current positions to fill the gap between ticks.
                p.update();
            }
        }
    }

    @Override
    public void onWorldRender(WorldRenderContext context) {
        if (this.particles.isEmpty()) {
            return;
        }
        class_310 client = class_310.method_1551();
        class_4587 matrices = context.matrixStack();
        if (client.field_1724 == null || matrices == null) {
            return;
        }
        class_4184 camera = context.camera();
        class_243 cam = camera.method_19326();
        // This fraction drives the interpolation between each particle's previous and current
        // positions below.
        float tickDelta = client.method_61966().method_60637(false);
        long now = System.currentTimeMillis();
        long life = Math.max(400L, this.lifetimeMs.get().longValue());
        // With culling off, both faces of each dot show. With the depth test and depth writes off,
        // dots draw through blocks and never hide other geometry. This state is restored after the
        // loop.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(class_10142.field_53876);
        for (WorldFlyParticle p : this.particles) {
            int baseColor = ThemeAllHelper.unifyArgb(this.color.resolveArgb());
            // For a lifetime of 5000 ms and an age of 1250 ms, lifeFactor is 1 − 0.25 = 0.75, so a
            // base alpha of 220 becomes 165.
            float lifeFactor = 1.0f - class_3532.method_15363((float) (now - p.birthMs) / life, 0.0f, 1.0f);
            int particleColor = applyLifeAlpha(baseColor, lifeFactor);
            try {
                // Positions are made relative to the camera because the matrix stack is in
                // camera-relative space.
                double px = class_3532.method_16436(tickDelta, p.prevX, p.x) - cam.field_1352;
                double py = class_3532.method_16436(tickDelta, p.prevY, p.y) - cam.field_1351;
                double pz = class_3532.method_16436(tickDelta, p.prevZ, p.z) - cam.field_1350;
                // The distance is measured from the player's position to a point one block below
                // the dot. It sets both the circle detail and which halos are drawn.
                double distance = client.field_1724.method_19538().method_1022(new class_243(p.x, p.y - 1.0, p.z));
                // For example, a distance of 5 gives 30. Any result below 24 ends up at 24
                // segments after the clamp in drawFilledCircle, which happens for distances under
                // 3.5.
                int quality = (int) (distance * 4.0 + 10.0);
                quality = class_3532.method_15340(quality, 10, 350);
                float scale = this.size.get().floatValue();
                matrices.method_22903();
                matrices.method_22904(px, py, pz);
                // The uniform negative scale shrinks the unit circle to world size; at the default
                // 0.04, a 0.70 core covers 0.028 blocks.
                matrices.method_22905(-scale, -scale, -scale);
                // Billboard the particle towards the camera
                matrices.method_22907(class_7833.field_40716.rotationDegrees(-camera.method_19330()));
                matrices.method_22907(class_7833.field_40714.rotationDegrees(camera.method_19329()));
                float coreR = this.onlyCoreDot.isEnabled() ? 0.45f : 0.70f;
                if (this.onlyCoreDot.isEnabled() && !client.method_1478().method_14486(GLOW_TEXTURE).isEmpty()) {
                    float glowHalf = coreR * CORE_ONLY_GLOW_SCALE;
                    int glowTint = multiplyAlphaFactor(particleColor, CORE_ONLY_GLOW_STRENGTH);
                    RenderSystem.setShader(class_10142.field_53880);
                    RenderSystem.setShaderTexture(0, GLOW_TEXTURE);
                    // The source is weighted by alpha and the destination is kept at full weight,
                    // so the glow adds light on top of what is already drawn.
                    RenderSystem.blendFuncSeparate(
                            GlStateManager.class_4535.SRC_ALPHA,
                            GlStateManager.class_4534.ONE,
                            GlStateManager.class_4535.ONE,
                            GlStateManager.class_4534.ONE
                    );
                    drawGlowQuad(matrices, glowHalf, glowTint);
                    // Restores the default blending and the colour shader before the core is
                    // drawn, since the core uses no texture.
                    RenderSystem.defaultBlendFunc();
                    RenderSystem.setShader(class_10142.field_53876);
                }
                drawFilledCircle(matrices, coreR, particleColor, quality);
                if (!this.onlyCoreDot.isEnabled()) {
                    // Within 4 blocks both halos are drawn, and within 20 only the larger one.
                    // Their alpha is replaced with a fixed value, so halos do not fade with age.
                    if (distance < 4.0) {
                        drawFilledCircle(matrices, 1.4f, withAlpha(particleColor, 50), quality);
                    }
                    if (distance < 20.0) {
                        drawFilledCircle(matrices, 2.3f, withAlpha(particleColor, 30), quality);
                    }
                }
                // This pop matches the push before the translate, keeping each particle's
                // transforms separate.
                matrices.method_22909();
            } catch (ConcurrentModificationException ignored) {
            }
        }
        // Unbinds the texture and reverses each state change made before the loop.
        RenderSystem.setShaderTexture(0, 0);
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /**
     * Multiplies only the alpha byte by the life factor and keeps RGB; for example, alpha 200 at
     * life 0.5 becomes 100.
     */
    private static int applyLifeAlpha(int argb, float life) {
        int baseA = argb >>> 24 & 255;
        int a = class_3532.method_15340(Math.round(baseA * life), 0, 255);
        return a << 24 | argb & 0xFFFFFF;
    }

    /**
     * Replaces the alpha outright with a value clamped to 0–255, whatever the input alpha was.
     */
    private static int withAlpha(int argb, int a) {
        return (class_3532.method_15340(a, 0, 255) & 255) << 24 | argb & 0xFFFFFF;
    }

    /**
     * The factor is clamped to 0–1 first; for example, alpha 165 × 0.62 = 102.3 rounds to 102.
     */
    private static int multiplyAlphaFactor(int argb, float factor) {
        int a = Math.round((argb >>> 24 & 255) * class_3532.method_15363(factor, 0.0f, 1.0f));
        return class_3532.method_15340(a, 0, 255) << 24 | argb & 0xFFFFFF;
    }

    /**
     * Builds one centred square with side 2 × half. V runs from 1 at the bottom edge to 0 at the
     * top, and every corner gets the same tint.
     */
    private static void drawGlowQuad(class_4587 matrices, float half, int argb) {
        Matrix4f mat = matrices.method_23760().method_23761();
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);
        buffer.method_22918(mat, -half, -half, 0.0f).method_22913(0.0f, 1.0f).method_39415(argb);
        buffer.method_22918(mat, half, -half, 0.0f).method_22913(1.0f, 1.0f).method_39415(argb);
        buffer.method_22918(mat, half, half, 0.0f).method_22913(1.0f, 0.0f).method_39415(argb);
        buffer.method_22918(mat, -half, half, 0.0f).method_22913(0.0f, 0.0f).method_39415(argb);
        class_286.method_43433(buffer.method_60800());
    }

    /**
     * Draws a triangle fan: a centre vertex followed by segments + 1 rim vertices, with each
     * colour channel unpacked from ARGB to a 0–1 float.
     */
    private static void drawFilledCircle(class_4587 matrices, float radius, int argb, int quality) {
        Matrix4f mat = matrices.method_23760().method_23761();
        float a = (argb >>> 24 & 255) / 255.0f;
        float r = (argb >> 16 & 255) / 255.0f;
        float g = (argb >> 8 & 255) / 255.0f;
        float b = (argb & 255) / 255.0f;
        int segments = class_3532.method_15340(quality, 24, 180);
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27381, class_290.field_1576);
        buffer.method_22918(mat, 0.0f, 0.0f, 0.0f).method_22915(r, g, b, a);
        // Looping to i == segments repeats the starting rim point, which closes the fan with no
        // gap.
        for (int i = 0; i <= segments; i++) {
            double rad = Math.PI * 2.0 * i / segments;
            float x = (float) (Math.sin(rad) * radius);
            float y = (float) (Math.cos(rad) * radius);
            buffer.method_22918(mat, x, y, 0.0f).method_22915(r, g, b, a);
        }
        class_286.method_43433(buffer.method_60800());
    }

    @Environment(EnvType.CLIENT)
    private static final class WorldFlyParticle {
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

        WorldFlyParticle(double x, double y, double z, float sideBounce) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.prevX = x;
            this.prevY = y;
            this.prevZ = z;
            // The spread is clamped to 0.05–8 and divided by 1.8, so the default of 1.8 gives a
            // scale of 1 and horizontal speeds within ±0.02 per tick. Vertical speed stays within
            // ±0.01 regardless of spread.
            this.sideBounceMul = class_3532.method_15363(sideBounce, 0.05f, 8.0f);
            float motionScale = this.sideBounceMul / 1.8f;
            this.motionX = randomFloat(-0.02f, 0.02f) * motionScale;
            this.motionY = randomFloat(-0.01f, 0.01f);
            this.motionZ = randomFloat(-0.02f, 0.02f) * motionScale;
            this.birthMs = System.currentTimeMillis();
        }

        void update() {
            // The current position is saved before moving so the render can blend between the last
            // two tick positions.
            this.prevX = this.x;
            this.prevY = this.y;
            this.prevZ = this.z;
            this.x += this.motionX;
            this.y += this.motionY;
            this.z += this.motionZ;
            // Slight horizontal drag and a tiny downward pull
            this.motionX /= 1.001;
            // Dividing by 1.001 each tick leaves about 90.5% of the horizontal speed after 100
            // ticks.
            this.motionZ /= 1.001;
            this.motionY -= 1.5E-6;
        }

        private static float randomFloat(float min, float max) {
            // Returns a value from min up to, but not including, max.
            return min + RANDOM.nextFloat() * (max - min);
        }
    }
}
