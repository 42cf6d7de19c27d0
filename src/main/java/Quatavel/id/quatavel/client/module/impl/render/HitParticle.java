/*
 * Spawns a burst of textured billboard particles at a living entity when the local player damages
 * it, then moves and draws them until they expire. onLivingDamaged passes the hit through
 * enabledForLocalHit and spawn appends particles to one shared list. onClientTick drops expired
 * particles and steps the rest once per tick, while onWorldRender interpolates each between its
 * previous and current position and fades its alpha with age. The list is emptied when the module
 * is disabled.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.render.ParticleBillboardUtil;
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
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;

/**
 * Burst of PNG particles (textures/particle, as in WorldParticle) at an entity the player hits.
 */
@Environment(EnvType.CLIENT)
public class HitParticle extends Quatavel.id.quatavel.client.module.Module {

    /**
     * Shared by spawn, for texture choice, spawn height and size jitter, and by the Particle
     * constructor, for initial motion.
     */
    private static final Random RANDOM = new Random();
    /**
     * Texture stems handed to ParticleBillboardUtil.idForStem; modes() puts "Random" in front of
     * them for the Texture setting.
     */
    private static final String[] STEMS = {
            "crown", "dollar", "glow", "heart", "lightning", "line", "point", "rhombus", "snowflake", "spark", "star"
    };
    /**
     * Taken off vertical motion once per tick before the move and not scaled by Speed: a particle
     * born with motionY 0.05 has 0.03 after its first update.
     */
    private static final double GRAVITY = 0.02D;

    private final ColorSetting color = addSetting(new ColorSetting("Color", this, 0xFFFFFFFF));
    private final NumberSetting count = addSetting(new NumberSetting("Count", this, 8, 1, 30, 1));
    private final NumberSetting size = addSetting(new NumberSetting("Size", this, 0.2D, 0.05D, 0.6D, 0.01D));
    private final NumberSetting lifetime = addSetting(new NumberSetting("Lifetime", this, 1.5D, 0.3D, 6.0D, 0.1D));
    private final NumberSetting speed = addSetting(new NumberSetting("Speed", this, 1.0D, 0.2D, 4.0D, 0.05D));
    private final ModeSetting texture = addSetting(new ModeSetting("Texture", this, "Random", modes()));

    /**
     * Live particles in spawn order; spawn and onClientTick change it, onWorldRender only reads
     * it.
     */
    private final List<Particle> particles = new ArrayList<>();

    public HitParticle() {
        super("HitParticle", "PNG particles burst on hit", Category.RENDER, -1);
    }

    /**
     * Yields "Random" at index 0 followed by every stem in STEMS order, 12 entries in all.
     */
    private static String[] modes() {
        String[] modes = new String[1 + STEMS.length];
        modes[0] = "Random";
        System.arraycopy(STEMS, 0, modes, 1, STEMS.length);
        return modes;
    }

    @Override
    public void onDisable() {
        // Drops every live particle so none is updated or drawn after a later re-enable.
        particles.clear();
    }

    public static void onLivingDamaged(class_1309 entity, class_1282 source, float amount) {
        // Null from the gate means the module is off or the hit does not qualify, and nothing
        // spawns.
        HitParticle mod = enabledForLocalHit(HitParticle.class, entity, source);
        if (mod != null) {
            mod.spawn(entity);
        }
    }

    /**
     * The hit modules' shared gate: the module when it is enabled and the damage was dealt by the
     * local player to a living, visible entity; otherwise null.
     */
    static <T extends Quatavel.id.quatavel.client.module.Module> T enabledForLocalHit(Class<T> type, class_1309 entity, class_1282 source) {
        QuatavelClient inst = QuatavelClient.getInstance();
        // Returns null rather than failing while the client or its module manager is not yet set
        // up.
        if (inst == null || inst.getModuleManager() == null) {
            return null;
        }
        T mod = inst.getModuleManager().getModule(type);
        if (mod == null || !mod.isEnabled()) {
            return null;
        }
        class_310 client = class_310.method_1551();
        // Only damage whose source entity is the current local player counts; with no player
        // loaded, nothing qualifies.
        if (client.field_1724 == null || source.method_5529() != client.field_1724) {
            return null;
        }
        // Rejects targets for which either of these two checks is true, per the living, visible
        // rule above.
        if (entity.method_29504() || entity.method_5767()) {
            return null;
        }
        return mod;
    }

    private long getLifeMs() {
        // Converts seconds to milliseconds with a 100 ms floor: 1.5 gives 1500, and 0.05 would
        // give 50, which is raised to 100.
        return Math.max(100L, Math.round(lifetime.get().doubleValue() * 1000.0D));
    }

    private void spawn(class_1309 target) {
        // Clamps to 1..30 so the loop count stays in the setting's range even if the stored value
        // does not.
        int n = class_3532.method_15340(count.get().intValue(), 1, 30);
        // Spawn heights lie in a band starting 0.1 above the target's y; for a target of height
        // 1.8 the band is 1.7 tall. The 0.001 floor keeps the band positive for targets shorter
        // than 0.1.
        double minY = target.method_23318() + 0.1D;
        double h = Math.max(0.001D, target.method_17682() - 0.1D);
        // Each particle then gets 0.8 to 1.2 times this half size: Size 0.2 gives half 0.1 and a
        // spread of 0.08 to 0.12.
        float half = size.get().floatValue() * 0.5F;
        for (int i = 0; i < n; i++) {
            String mode = texture.get();
            // The mode is read per particle, so in Random mode one burst mixes textures.
            String stem = "Random".equals(mode) ? STEMS[RANDOM.nextInt(STEMS.length)] : mode;
            particles.add(new Particle(target.method_23317(), minY + RANDOM.nextDouble() * h, target.method_23321(),
                    half * (0.8F + RANDOM.nextFloat() * 0.4F), ParticleBillboardUtil.idForStem(stem)));
        }
    }

    @Override
    public void onClientTick() {
        if (particles.isEmpty()) {
            return;
        }
        // Expiry runs on wall-clock milliseconds, not ticks, so Lifetime holds in seconds whatever
        // the tick rate.
        long now = System.currentTimeMillis();
        double spd = speed.get().doubleValue();
        Iterator<Particle> it = particles.iterator();
        while (it.hasNext()) {
            Particle p = it.next();
            // The lifetime is re-read for each particle, so a changed Lifetime setting also
            // applies to particles already alive.
            if (now - p.birthMs >= getLifeMs()) {
                it.remove();
                continue;
            }
            p.update(spd);
        }
    }

    @Override
    public void onWorldRender(WorldRenderContext context) {
        if (particles.isEmpty()) {
            return;
        }
        class_310 client = class_310.method_1551();
        // Fraction of the current tick, used to blend each particle between the positions before
        // and after its last update.
        float tickDelta = client.method_61966().method_60637(false);
        long now = System.currentTimeMillis();
        int base = ThemeAllHelper.unifyArgb(color.resolveArgb());
        List<ParticleBillboardUtil.BillboardDraw> draws = new ArrayList<>(particles.size());
        for (Particle p : particles) {
            // Alpha falls linearly from the colour's own alpha at birth to 0 at expiry.
            float life = 1.0F - class_3532.method_15363((float) (now - p.birthMs) / getLifeMs(), 0.0F, 1.0F);
            int a = class_3532.method_15340(Math.round(((base >>> 24) & 0xFF) * life), 0, 255);
            draws.add(new ParticleBillboardUtil.BillboardDraw(
                    class_3532.method_16436(tickDelta, p.prevX, p.x),
                    class_3532.method_16436(tickDelta, p.prevY, p.y),
                    class_3532.method_16436(tickDelta, p.prevZ, p.z),
                    p.halfSize, (a << 24) | (base & 0xFFFFFF), p.texture));
        }
        // All particles go to the renderer in one call per frame.
        ParticleBillboardUtil.render(context, draws);
    }

    @Environment(EnvType.CLIENT)
    private static final class Particle {
        double x;
        double y;
        double z;
        double prevX;
        double prevY;
        double prevZ;
        double motionX;
        double motionY;
        double motionZ;
        final float halfSize;
        final class_2960 texture;
        /**
         * Birth time set when the particle is built; tick expiry and render fading both measure
         * age from it.
         */
        final long birthMs = System.currentTimeMillis();

        Particle(double x, double y, double z, float halfSize, class_2960 texture) {
            // Previous and current positions start equal, so frames before the first update draw
            // the particle at its spawn point.
            this.x = this.prevX = x;
            this.y = this.prevY = y;
            this.z = this.prevZ = z;
            this.halfSize = halfSize;
            this.texture = texture;
            // Outward burst with a small upward kick; gravity then pulls it down.
            this.motionX = (RANDOM.nextDouble() - 0.5D) * 0.16D;
            this.motionY = 0.05D + RANDOM.nextDouble() * 0.12D;
            this.motionZ = (RANDOM.nextDouble() - 0.5D) * 0.16D;
        }

        void update(double spd) {
            prevX = x;
            prevY = y;
            prevZ = z;
            motionY -= GRAVITY;
            x += motionX * spd;
            z += motionZ * spd;
            double ny = y + motionY * spd;
            // Only the vertical axis collides: landing on a solid block bounces at half speed and
            // slows the slide.
            if (motionY < 0.0D && isSolidAt(x, ny, z)) {
                // On a bounce y stays put for that tick, so the particle never sinks into the
                // block: motionY -0.1 becomes 0.05.
                motionY = -motionY * 0.5D;
                motionX *= 0.7D;
                motionZ *= 0.7D;
            } else {
                y = ny;
            }
            // Horizontal drag of 4% per tick applies after any bounce damping.
            motionX *= 0.96D;
            motionZ *= 0.96D;
        }

        /**
         * Returns false with no world loaded; otherwise a block counts as solid only when the
         * first state check is false and the shape from method_26220 is non-empty by method_1110.
         */
        private static boolean isSolidAt(double x, double y, double z) {
            class_310 client = class_310.method_1551();
            if (client.field_1687 == null) {
                return false;
            }
            // Rounds the probe point to the block that contains it.
            class_2338 pos = class_2338.method_49637(x, y, z);
            class_2680 state = client.field_1687.method_8320(pos);
            return !state.method_26215() && !state.method_26220(client.field_1687, pos).method_1110();
        }
    }
}
