/*
 * Keeps a pool of textured billboard particles around the player and draws them each frame. Every
 * client tick spawns up to Rate new orbs while the pool is below Count, then ages, moves and
 * removes orbs. Every world render blends each orb between its previous and current tick position
 * and passes one draw per orb to ParticleBillboardUtil. Float orbs drift in random directions and
 * fade over their life. Rain orbs fall faster and faster and start a fade only when they land. The
 * orbs list is shared by the tick and render paths, and onDisable empties it.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.render.ParticleBillboardUtil;
import Quatavel.id.quatavel.client.settings.BooleanSetting;
import Quatavel.id.quatavel.client.settings.ColorSetting;
import Quatavel.id.quatavel.client.settings.ModeSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;
import Quatavel.id.quatavel.client.theme.ThemeAllHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_638;

/**
 * PNG billboard particles drawn in world space.
 */
@Environment(EnvType.CLIENT)
public class WorldParticle extends Quatavel.id.quatavel.client.module.Module {
    /**
     * One shared generator used for spawn offsets, velocities, size jitter, lifetimes and Random
     * texture picks.
     */
    private static final Random RANDOM = new Random();
    /**
     * Texture stems passed to ParticleBillboardUtil.idForStem; they also become the Texture mode
     * options, so a chosen mode name is itself a valid stem.
     */
    private static final String[] STEMS = {
            "crown", "dollar", "glow", "heart", "lightning", "line", "point", "rhombus", "snowflake", "spark", "star"
    };

    private final NumberSetting count;
    private final NumberSetting size;
    private final NumberSetting lifeTicks;
    private final NumberSetting radius;
    private final NumberSetting rate;
    private final NumberSetting heightRange;
    private final ColorSetting color;
    private final NumberSetting alpha;
    private final ModeSetting textureMode;
    private final ModeSetting motionMode;
    private final BooleanSetting collisions;
    private final NumberSetting sideBounce;
    private final NumberSetting speed;

    /**
     * Live particles; changed only by onClientTick and onDisable and read by onWorldRender.
     */
    private final List<Orb> orbs = new ArrayList<>();

    public WorldParticle() {
        super("WorldParticle", "PNG particles fly in world (textures/particle)", Category.RENDER, -1);
        this.count = this.addSetting(new NumberSetting("Count", this, 80, 20, 200, 10));
        this.size = this.addSetting(new NumberSetting("Size", this, 0.15, 0.05, 0.4, 0.02));
        this.lifeTicks = this.addSetting(new NumberSetting("Life", this, 40, 16, 80, 2));
        this.radius = this.addSetting(new NumberSetting("Radius", this, 12, 4, 32, 2));
        this.rate = this.addSetting(new NumberSetting("Rate", this, 4, 1, 15, 1));
        this.heightRange = this.addSetting(new NumberSetting("Height", this, 24, 8, 64, 4));
        this.color = this.addSetting(new ColorSetting("Color", this, 0xFFFFFFFF));
        this.alpha = this.addSetting(new NumberSetting("Transparency", this, 1.0, 0.0, 1.0, 0.05));
        // Option list is "Random" first, then every stem in order, giving 12 entries for the 11
        // stems.
        String[] modes = new String[1 + STEMS.length];
        modes[0] = "Random";
        System.arraycopy(STEMS, 0, modes, 1, STEMS.length);
        this.textureMode = this.addSetting(new ModeSetting("Texture", this, "Random", modes));
        this.motionMode = this.addSetting(new ModeSetting("Motion", this, "Float", "Float", "Rain"));
        this.collisions = this.addSetting(new BooleanSetting("Collisions", this, true));
        this.sideBounce = this.addSetting(new NumberSetting("Side Bounce", this, 1.8, 0.2, 10.0, 0.1));
        this.speed = this.addSetting(new NumberSetting("Speed", this, 1.0, 0.2, 8.0, 0.05));
    }

    /**
     * Scales the per-tick displacement in both movement paths; the bounds passed match the Speed
     * setting's own range.
     */
    private double speedMultiplier() {
        return class_3532.method_15350(this.speed.get().doubleValue(), 0.2, 8.0);
    }

    /**
     * In Random mode a stem is drawn on every call, so orbs spawned in the same tick can carry
     * different textures.
     */
    private class_2960 resolveTexture() {
        String mode = this.textureMode.get();
        if ("Random".equals(mode)) {
            return ParticleBillboardUtil.idForStem(STEMS[RANDOM.nextInt(STEMS.length)]);
        }
        return ParticleBillboardUtil.idForStem(mode);
    }

    @Override
    public void onDisable() {
        // Re-enabling starts from an empty pool that refills at Rate orbs per tick.
        this.orbs.clear();
    }

    @Override
    public void onClientTick() {
        class_310 client = class_310.method_1551();
        class_1657 player = client.field_1724;
        class_638 world = client.field_1687;
        // Without a player or world nothing is spawned or advanced.
        if (player == null || world == null) {
            return;
        }

        // Transparency scales the color's own alpha, so alpha 255 at 0.5 gives 128. The tint is
        // stored per orb at spawn, so changing the color only affects orbs spawned afterwards.
        float alphaMul = (float) class_3532.method_15350(this.alpha.get().doubleValue(), 0.0, 1.0);
        int baseArgb = this.color.resolveArgb();
        int baseAlpha = Math.round(((baseArgb >>> 24) & 0xFF) * alphaMul);
        int baseTint = ThemeAllHelper.unifyArgb((baseAlpha << 24) | (baseArgb & 0x00FFFFFF));

        int maxOrbs = this.count.get().intValue();
        // At least one spawn per tick, and the loop also stops at the cap: Count 80 with 78 alive
        // and Rate 4 adds only 2.
        int spawnRate = Math.max(1, this.rate.get().intValue());
        if (this.orbs.size() < maxOrbs) {
            double r = this.radius.get().doubleValue();
            int maxAge = this.lifeTicks.get().intValue();
            float halfBase = this.size.get().floatValue() * 0.5f;
            double hRange = this.heightRange.get().doubleValue();

            for (int i = 0; i < spawnRate && this.orbs.size() < maxOrbs; i++) {
                double angle = RANDOM.nextDouble() * Math.PI * 2.0;
                // Distance is uniform in [0, r), so spawns cluster more densely near the player
                // than toward the edge of the disc.
                double dist = RANDOM.nextDouble() * r;
                Orb o = new Orb();
                o.x = player.method_23317() + Math.cos(angle) * dist;
                o.z = player.method_23321() + Math.sin(angle) * dist;
                // The previous position starts equal to the spawn point so the first rendered
                // frame does not blend from zeros.
                o.prevX = o.x;
                o.prevZ = o.z;

                if ("Rain".equals(this.motionMode.get())) {
                    o.rain = true;
                    // Rain starts at least 4 blocks above the player's feet. With Height 24 that
                    // is 24 blocks up plus up to 14.4 more.
                    o.y = player.method_23318() + Math.max(4.0, hRange) + RANDOM.nextDouble() * (hRange * 0.35 + 6.0);
                    o.prevY = o.y;
                    o.vx = (RANDOM.nextDouble() - 0.5) * 0.018;
                    o.vz = (RANDOM.nextDouble() - 0.5) * 0.018;
                    // Initial fall of 0.055 to 0.1 blocks per tick, with horizontal drift of at
                    // most 0.009 per axis.
                    o.vy = -(0.055 + RANDOM.nextDouble() * 0.045);
                } else {
                    o.rain = false;
                    // Float orbs start within half of Height above or below the player's feet.
                    o.y = player.method_23318() + (RANDOM.nextDouble() - 0.5) * hRange;
                    o.prevY = o.y;
                    double speed = 0.015 + RANDOM.nextDouble() * 0.025;
                    double yaw = RANDOM.nextDouble() * Math.PI * 2.0;
                    // Pitch stays within about ±54 degrees, and the speed of 0.015 to 0.04 is
                    // split across the axes by yaw and pitch.
                    double pitch = (RANDOM.nextDouble() - 0.5) * Math.PI * 0.6;
                    o.vx = Math.cos(yaw) * Math.cos(pitch) * speed;
                    o.vy = Math.sin(pitch) * speed;
                    o.vz = Math.sin(yaw) * Math.cos(pitch) * speed;
                }

                o.age = 0;
                // Rain orbs get no age limit; they are removed after touching ground and
                // finishing their fade, or once they fall below the world without landing.
                o.maxAge = o.rain ? Integer.MAX_VALUE : maxAge + RANDOM.nextInt(10);
                // Half-size is half of Size scaled by 0.8 to 1.2, so Size 0.15 gives 0.06 to 0.09.
                o.halfSize = halfBase * (0.8f + RANDOM.nextFloat() * 0.4f);
                o.texture = this.resolveTexture();
                o.baseTint = baseTint;
                o.fadingFromRainGround = false;
                o.fadeStartAge = 0;
                o.fadeEndAge = 0;
                this.orbs.add(o);
            }
        }

        if (this.orbs.isEmpty()) {
            return;
        }

        Iterator<Orb> it = this.orbs.iterator();
        while (it.hasNext()) {
            Orb o = it.next();
            // Age rises before the checks, so a Float orb is removed on the tick its age reaches
            // maxAge + 1.
            o.age++;
            // Landed rain orbs leave only when their fade ends; the below-world check no longer
            // applies to them.
            if (o.fadingFromRainGround) {
                if (o.age >= o.fadeEndAge) {
                    it.remove();
                    continue;
                }
            } else if (!o.rain && o.age > o.maxAge || o.y < world.method_31607()) {
                it.remove();
                continue;
            }

            // Saved before moving so that rendering can blend from this position to the new one.
            o.prevX = o.x;
            o.prevY = o.y;
            o.prevZ = o.z;

            if (o.rain && !o.fadingFromRainGround) {
                // Downward acceleration applies only to falling rain; after landing, only the
                // damped velocity remains.
                o.vy -= 0.0008;
            }

            double spd = this.speedMultiplier();
            if (!this.collisions.isEnabled()) {
                // Still integrate with speed when collisions are off.
                o.x += o.vx * spd;
                o.y += o.vy * spd;
                o.z += o.vz * spd;
                o.vx *= 0.998;
                o.vy *= 0.998;
                o.vz *= 0.998;
            } else {
                moveWithBlockCollisions(world, o, spd);
            }

            // Landing is tested after the move. The fade length uses the current Life value plus 0
            // to 9 ticks, and the velocity is damped with any upward part removed.
            if (o.rain && !o.fadingFromRainGround && rainTouchesGround(world, o)) {
                o.fadingFromRainGround = true;
                o.fadeStartAge = o.age;
                o.fadeEndAge = o.age + this.lifeTicks.get().intValue() + RANDOM.nextInt(10);
                o.vx *= 0.25;
                o.vy = Math.min(0.0, o.vy) * 0.15;
                o.vz *= 0.25;
            }
        }
    }

    private void moveWithBlockCollisions(class_638 world, Orb o, double spd) {
        // Restitution is Side Bounce × 0.28 kept within 0.18 to 0.72; the default 1.8 gives 0.504.
        double rest = class_3532.method_15363(this.sideBounce.get().floatValue() * 0.28f, 0.18f, 0.72f);

        // Subdivide the step so fast particles don't pass through blocks.
        double stepLen = (Math.abs(o.vx) + Math.abs(o.vy) + Math.abs(o.vz)) * spd;
        // Sub-steps grow with the summed per-axis speed, so each piece covers about 0.22 blocks or
        // less.
        int sub = Math.max(1, class_3532.method_15384(stepLen / 0.22));

        // X, Z and Y are tested separately, so a wall blocks only its own axis. A blocked axis
        // reverses and shrinks its velocity, and later sub-steps use the new velocity, so the orb
        // moves back out in the same tick.
        for (int s = 0; s < sub; s++) {
            double dx = (o.vx * spd) / sub;
            double nx = o.x + dx;
            if (!particleOverlapsSolid(world, nx, o.y, o.z, o.halfSize)) {
                o.x = nx;
            } else {
                o.vx = -o.vx * rest;
            }

            double dz = (o.vz * spd) / sub;
            double nz = o.z + dz;
            if (!particleOverlapsSolid(world, o.x, o.y, nz, o.halfSize)) {
                o.z = nz;
            } else {
                o.vz = -o.vz * rest;
            }

            double dy = (o.vy * spd) / sub;
            double ny = o.y + dy;
            if (!particleOverlapsSolid(world, o.x, ny, o.z, o.halfSize)) {
                o.y = ny;
            } else {
                o.vy = -o.vy * rest;
            }
        }

        // Slight drag.
        o.vx *= 0.998;
        o.vy *= 0.998;
        o.vz *= 0.998;
    }

    private static boolean particleOverlapsSolid(class_638 world, double cx, double cy, double cz, float halfSize) {
        // The probe offset is at least 0.04, so even tiny orbs sample around their center as well
        // as at it.
        double r = Math.max(0.04, halfSize * 0.55);
        if (isSolidAt(world, cx, cy, cz)) {
            return true;
        }
        // Checks the 8 corners of a cube of half-width r around the center; any solid corner
        // counts as a hit.
        for (int ix = -1; ix <= 1; ix += 2) {
            for (int iy = -1; iy <= 1; iy += 2) {
                for (int iz = -1; iz <= 1; iz += 2) {
                    if (isSolidAt(world, cx + ix * r, cy + iy * r, cz + iz * r)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Scans the column under the orb downward from the block holding its lower edge, down to the
     * world's minimum height.
     */
    private static boolean rainTouchesGround(class_638 world, Orb o) {
        double feet = o.y - o.halfSize;
        int x = class_3532.method_15357(o.x);
        int z = class_3532.method_15357(o.z);
        class_2338.class_2339 m = new class_2338.class_2339(x, class_3532.method_15357(feet), z);
        int minY = world.method_31607();
        while (m.method_10264() >= minY) {
            class_2680 st = world.method_8320(m);
            if (!st.method_26215()) {
                class_265 shape = st.method_26220(world, m);
                if (!shape.method_1110()) {
                    double topY = m.method_10264() + shape.method_1105(class_2350.class_2351.field_11052);
                    // Lands when the lower edge is between 0.18 above and 0.4 below a block's top.
                    // For a shape top at 64.5, a lower edge at 64.6 counts as landed.
                    if (feet <= topY + 0.18 && feet >= topY - 0.4) {
                        return true;
                    }
                }
            }
            // Blocks whose top is outside that band do not stop the scan, so every block down the
            // column is checked.
            m.method_10098(class_2350.field_11033);
        }
        return false;
    }

    private static boolean isSolidAt(class_638 world, double x, double y, double z) {
        class_2338 pos = class_2338.method_49637(x, y, z);
        class_2680 state = world.method_8320(pos);
        // A cell counts as solid when it is not air and has a non-empty shape, so a partial block
        // counts as solid anywhere in its cell.
        return !state.method_26215() && !state.method_26220(world, pos).method_1110();
    }

    @Override
    public void onWorldRender(WorldRenderContext context) {
        if (this.orbs.isEmpty()) {
            return;
        }

        class_310 client = class_310.method_1551();
        // Fraction of the way between the last tick and the next, used for both the fade and the
        // position blend.
        float tickDelta = client.method_61966().method_60637(false);
        List<ParticleBillboardUtil.BillboardDraw> draws = new ArrayList<>(this.orbs.size());

        for (Orb o : this.orbs) {
            float alphaMul;
            if (o.fadingFromRainGround) {
                // The span is at least 1, so a zero-length fade never divides by zero.
                float span = Math.max(1.0f, o.fadeEndAge - o.fadeStartAge);
                float u = class_3532.method_15363((o.age + tickDelta - o.fadeStartAge) / span, 0.0f, 1.0f);
                alphaMul = smoothFadeOutRemaining(1.0f - u);
            } else if (o.rain) {
                alphaMul = 1.0f;
            } else {
                float t = o.age + tickDelta;
                // Float orbs fade across their whole life: with maxAge 40 at t 20, 0.5 of life
                // remains and the eased alpha is 0.5.
                float progress = class_3532.method_15363(t / o.maxAge, 0.0f, 1.0f);
                alphaMul = smoothFadeOutRemaining(1.0f - progress);
            }

            int baseA = (o.baseTint >>> 24) & 0xFF;
            int a = Math.round(baseA * alphaMul);
            // Clamped so the alpha always fits in the color's top byte.
            a = class_3532.method_15340(a, 0, 255);
            int tint = (a << 24) | (o.baseTint & 0x00FFFFFF);

            // Linear blend from the previous tick position toward the current one.
            double dx = o.prevX + (o.x - o.prevX) * tickDelta;
            double dy = o.prevY + (o.y - o.prevY) * tickDelta;
            double dz = o.prevZ + (o.z - o.prevZ) * tickDelta;

            draws.add(new ParticleBillboardUtil.BillboardDraw(dx, dy, dz, o.halfSize, tint, o.texture));
        }

        // All orbs go to the renderer in a single call.
        ParticleBillboardUtil.render(context, draws);
    }

    /** Smoothstep easing of the remaining fraction. */
    private static float smoothFadeOutRemaining(float u) {
        // The curve is flat at both ends, so 0.25 remaining gives 0.15625: alpha drops slowly at
        // first and then fades out gently.
        u = class_3532.method_15363(u, 0.0f, 1.0f);
        return u * u * (3.0f - 2.0f * u);
    }

    /**
     * Positions and velocities are in blocks and blocks per tick, and ages are counted in ticks.
     * The fade fields matter only once fadingFromRainGround is set.
     */
    @Environment(EnvType.CLIENT)
    private static final class Orb {
        double x;
        double y;
        double z;
        double prevX;
        double prevY;
        double prevZ;
        double vx;
        double vy;
        double vz;
        int age;
        /**
         * Integer.MAX_VALUE for rain orbs, which never expire by age.
         */
        int maxAge;
        float halfSize;
        class_2960 texture;
        int baseTint;
        boolean rain;
        boolean fadingFromRainGround;
        int fadeStartAge;
        int fadeEndAge;
    }
}
