/*
 * Checks the hit-effect modules and the hurt-overlay recolouring. The effect modules are driven
 * through the damage helper, which calls the three static damage hooks, and vertex counts from
 * frames show that effects appear only for the player's hits, vanish after their lifetime and stop
 * once disabled. HitColor is checked by reading pixels of the overlay texture image before and
 * after a toggle or a colour change.
 */
package Quatavel.id.quatavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Quatavel.id.quatavel.client.module.Module;
import Quatavel.id.quatavel.client.module.impl.render.FlyingParticles;
import Quatavel.id.quatavel.client.module.impl.render.HitBubbles;
import Quatavel.id.quatavel.client.module.impl.render.HitColor;
import Quatavel.id.quatavel.client.module.impl.render.HitParticle;
import Quatavel.id.quatavel.client.render.HitColorOverlay;
import Quatavel.id.quatavel.client.settings.ColorSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;

import java.util.List;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_3966;
import org.junit.jupiter.api.Test;

/**
 * Issue 6: effects spawned by the damage hook and the hit-colour overlay.
 */
class HitEffectsTest extends HostTest {

    @Test
    void hitEffectsSpawnOnlyOnThePlayersHitsAndExpire() throws InterruptedException {
        run("world", "spawn pig 0.5 64 4", "aim");
        // The pig is taken from the hit result that "aim" set, so the damage calls target the same
        // entity the frame renders.
        class_1309 pig = (class_1309) ((class_3966) host.client().field_1765).method_17782();
        class_1297 player = host.client().field_1724;
        // Each module is enabled alone and disabled at the end of its turn, so the counts below
        // reflect only that module.
        for (Module m : List.of(module(HitParticle.class), module(HitBubbles.class), module(FlyingParticles.class))) {
            // A lifetime of 1.0 is paired with the 1100 ms sleep, so expiry follows wall-clock
            // time.
            m.getSettings().stream().filter(s -> s.getName().equals("Lifetime"))
                    .forEach(s -> ((NumberSetting) s).set(1.0));
            m.setEnabled(true);
            // The pig damages itself, so the source is not the player and no effect may appear.
            damage(pig, new class_1282(pig, pig));
            assertEquals(0, count(frame(), "vertices"), m.getName() + ": hit not by the player");
            damage(pig, new class_1282(player, player));
            assertTrue(count(frame(), "vertices") > 0, m.getName() + ": player's hit");
            Thread.sleep(1100);
            run("tick");
            assertEquals(0, count(frame(), "vertices"), m.getName() + ": expired after its lifetime");
            m.setEnabled(false);
            damage(pig, new class_1282(player, player));
            assertEquals(0, count(frame(), "vertices"), m.getName() + ": disabled");
        }
    }

    @Test
    void hitColorRebakesTheOverlayOnToggleAndColourChange() {
        // OverlayTextureMixin registers the overlay texture once the game renderer has built it.
        class_1043 texture = host.client().field_1773.getOverlayTexture().getTexture();
        HitColorOverlay.registerTexture(texture);
        class_1011 image = texture.method_4525();
        // Pixel (0,0) lies in the hurt rows and (3,12) in the white-flash rows, which must keep
        // their vanilla value.
        int vanilla = image.method_61940(0, 0);
        int flash = image.method_61940(3, 12);
        HitColor hitColor = module(HitColor.class);
        ColorSetting color = (ColorSetting) hitColor.getSettings().getFirst();
        // Worked: the kept share is 0xFF - 0xCC = 0x33, the alpha asserted after enabling.
        color.setArgb(0xCC00FF00); // strength 0xCC is stored as the kept share 0x33
        int uploads = texture.getUploadCount();
        hitColor.setEnabled(true);
        assertEquals(0x3300FF00, image.method_61940(0, 0));
        assertEquals(0x3300FF00, image.method_61940(15, 7), "all hurt rows");
        assertEquals(flash, image.method_61940(3, 12), "white-flash rows untouched");
        assertTrue(texture.getUploadCount() > uploads, "re-uploaded");
        color.setArgb(0xFF0000FF);
        run("tick");
        // Full strength 0xFF leaves a kept share of 0x00, giving 0x000000FF.
        assertEquals(0x000000FF, image.method_61940(0, 0), "a colour change re-bakes on the next tick");
        hitColor.setEnabled(false);
        assertEquals(vanilla, image.method_61940(0, 0), "vanilla hurt tint restored");
    }

    /** What ClientPlayNetworkHandlerDamageMixin does for a damaged living entity. */
    private static void damage(class_1309 target, class_1282 source) {
        // Every hook gets the same 6.0 damage, so only the source decides whether an effect
        // spawns.
        HitParticle.onLivingDamaged(target, source, 6.0F);
        FlyingParticles.onLivingDamaged(target, source, 6.0F);
        HitBubbles.onLivingDamaged(target, source, 6.0F);
    }
}
