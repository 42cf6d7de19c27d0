/*
 * Checks render modules by comparing counts read from frame() summaries. A module must add
 * vertices or HUD textures to a frame while it is enabled, and bring the count back to the
 * baseline once it is disabled. Each module gets a command script that puts something in view for
 * it to draw, such as a jump, a target under the crosshair or a potion effect. Further checks read
 * private module lists by reflection to see how long lines live and how many particles are kept.
 */
package Quatavel.id.quatavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Quatavel.id.quatavel.client.module.Module;
import Quatavel.id.quatavel.client.module.impl.render.AnimeHud;
import Quatavel.id.quatavel.client.module.impl.render.BlockOutline;
import Quatavel.id.quatavel.client.module.impl.render.BlockRadius;
import Quatavel.id.quatavel.client.module.impl.render.CircleCrosshair;
import Quatavel.id.quatavel.client.module.impl.render.FlyCubes;
import Quatavel.id.quatavel.client.module.impl.render.FlyPaper;
import Quatavel.id.quatavel.client.module.impl.render.HitboxColor;
import Quatavel.id.quatavel.client.module.impl.render.JumpCircle;
import Quatavel.id.quatavel.client.module.impl.render.LineGlyphs;
import Quatavel.id.quatavel.client.module.impl.render.Nimbus;
import Quatavel.id.quatavel.client.module.impl.render.PotionEffectCircle;
import Quatavel.id.quatavel.client.module.impl.render.TargetMarker;
import Quatavel.id.quatavel.client.module.impl.render.Trails;
import Quatavel.id.quatavel.client.module.impl.render.WorldFlyingParticle;
import Quatavel.id.quatavel.client.module.impl.render.WorldParticle;
import Quatavel.id.quatavel.client.render.ParticleBillboardUtil;
import Quatavel.id.quatavel.client.settings.Setting;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.class_5498;
import org.junit.jupiter.api.Test;

/**
 * Modules driven by tick, world-render and HUD events draw on a frame only while enabled.
 */
class RenderModulesTest extends HostTest {

    @Test
    void tickAndWorldModulesDrawOnlyWhileEnabled() {
        // Map.of accepts at most ten key-value pairs, and this map uses all ten. Its iteration
        // order is unspecified, so no check may depend on the ones run before it.
        Map<Class<? extends Module>, String[]> setups = Map.of(
                JumpCircle.class, new String[] {"jump", "tick 2"},
                BlockRadius.class, new String[] {"jump", "tick 2"},
                LineGlyphs.class, new String[] {"tick 5"},
                WorldFlyingParticle.class, new String[] {"tick 5"},
                WorldParticle.class, new String[] {"tick 5"},
                FlyCubes.class, new String[] {"tick 5"},
                FlyPaper.class, new String[] {"tick 5"},
                BlockOutline.class, new String[] {"look 0 60", "aim"},
                Nimbus.class, new String[] {"key F5", "tick"},
                Trails.class, new String[] {"tick", "tp 3 64 0.5", "tick"});
        setups.forEach((type, setup) -> assertDrawsOnlyWhileEnabled(module(type), setup));
    }

    @Test
    void hudModulesDrawOnlyWhileEnabled() {
        assertDrawsOnlyWhileEnabled(module(CircleCrosshair.class));
        assertDrawsOnlyWhileEnabled(module(AnimeHud.class));
        // The mark sits at the feet, so the player looks down to have it on screen.
        assertDrawsOnlyWhileEnabled(module(PotionEffectCircle.class), "look 0 70", "effect speed 10", "tick");
    }

    @Test
    void targetModulesDrawOnlyWhileEnabled() {
        TargetMarker marker = module(TargetMarker.class);
        for (String mode : new String[] {"Default", "Ring", "Ghosts", "Chain", "Skull"}) { // HUD sprite, then world drawings
            set(marker, "Texture", mode);
            // With the pig aimed at, enabling the marker must add drawing.
            assertDrawsOnlyWhileEnabled(marker, "spawn pig 0.5 64 4", "aim", "tick");
            marker.setEnabled(true);
            // Here the pig is spawned but not aimed at, so the frame with the marker on must match
            // the frame with it off.
            run("world", "spawn pig 0.5 64 4", "tick");
            String noTarget = frame();
            marker.setEnabled(false);
            assertEquals(drawn(frame()), drawn(noTarget), mode + ": no marker without a target under the crosshair");
        }
        HitboxColor hitbox = module(HitboxColor.class);
        for (String mode : new String[] {"Line", "Fill"}) { // Fill also draws the lines, in a buffer of their own
            set(hitbox, "Mode", mode);
            // A pig is enough for the hitbox to show, so there is no aim step here.
            assertDrawsOnlyWhileEnabled(hitbox, "spawn pig 0.5 64 4");
        }
    }

    @Test
    void highSkyLinesLiveOutTheirLifeAndRainFallingOutOfTheWorldMakesRoom() throws Exception {
        FlyPaper paper = module(FlyPaper.class);
        set(paper, "Sky height", 80.0);
        set(paper, "Radius", 8.0);
        // Sky height 80 and Radius 8 are set before the module is enabled. After 30 ticks, the
        // oldest line is found from each glyph's private age field.
        paper.setEnabled(true);
        run("world", "tick 30");
        int oldest = 0;
        for (Object glyph : (List<?>) field(paper, "glyphs")) {
            oldest = Math.max(oldest, (int) field(glyph, "age"));
        }
        paper.setEnabled(false);
        assertTrue(oldest >= 20, "lines are not culled as they spawn: oldest " + oldest);

        WorldParticle rain = module(WorldParticle.class);
        set(rain, "Motion", "Rain");
        rain.setEnabled(true);
        // At y = -100 the player is below the world. If orbs that fall out were kept, 40 ticks of
        // spawning would fill the cap.
        run("world", "tp 0 -100 0", "tick 40");
        int orbs = ((List<?>) field(rain, "orbs")).size();
        rain.setEnabled(false);
        assertTrue(orbs < 80, "orbs below the world are removed, so the Count cap of 80 is not filled: " + orbs);
    }

    @Test
    void particleTexturesAreFoundInTheModsFolder() {
        // The expected stems are in alphabetical order, and list equality makes that order part of
        // the check.
        assertEquals(Stream.of("crown", "dollar", "glow", "heart", "lightning", "line", "point", "rhombus", "snowflake", "spark", "star")
                .map(ParticleBillboardUtil::idForStem).toList(), ParticleBillboardUtil.getParticleTextures(host.client()));
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class itself, so a renamed field, or one
        // declared in a superclass, fails with NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Measures a frame after the setup with the module off, then in a fresh world with it on, then
     * after turning it off again; vertices and HUD textures both count as drawing.
     */
    private static void assertDrawsOnlyWhileEnabled(Module m, String... setup) {
        // Every run starts from perspective field_26664, because setups such as key F5 change it.
        // The perspective is set back again at the end.
        host.client().field_1690.method_31043(class_5498.field_26664);
        run("world");
        run(setup);
        // The baseline comes from the first world, with the module off the whole time.
        long base = drawn(frame());
        host.client().field_1690.method_31043(class_5498.field_26664);
        run("world");
        // The module is switched on in a second, fresh world, before the same setup runs.
        m.setEnabled(true);
        run(setup);
        String on = frame();
        m.setEnabled(false);
        assertTrue(drawn(on) > base, m.getName() + " enabled: " + on + " vs baseline " + base);
        // The disabled frame is taken in the enabled world and must equal the baseline exactly, so
        // nothing the module drew may remain after it is switched off.
        assertEquals(base, drawn(frame()), m.getName() + " disabled");
        host.client().field_1690.method_31043(class_5498.field_26664);
    }

    private static long drawn(String summary) {
        // Vertices are added to HUD textures, so a module that draws only textured sprites still
        // counts as drawing.
        return count(summary, "vertices") + count(summary, "textures");
    }

    @SuppressWarnings("unchecked")
    private static void set(Module m, String name, Object value) {
        // A missing name sets nothing and does not fail, and every setting with that name gets the
        // value, unlike the first-match setter in MixinJobsTest.
        m.getSettings().stream().filter(s -> s.getName().equals(name)).forEach(s -> ((Setting<Object>) s).set(value));
    }
}
