/*
 * Drives player modules through scripted input. Key presses, ticks, held items and clicks go in
 * through run, and the tests check what comes out: the client's options, options.txt, frame vertex
 * counts and the emote state. Each test switches its module off at the end.
 */
package Quatavel.id.quatavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Quatavel.id.quatavel.client.emote.EmoteManager;
import Quatavel.id.quatavel.client.gui.EmoteWheelScreen;
import Quatavel.id.quatavel.client.module.impl.player.EmoteModule;
import Quatavel.id.quatavel.client.module.impl.player.FastLeftHandModule;
import Quatavel.id.quatavel.client.module.impl.player.FuntimeHelperModule;

import java.nio.file.Files;

import net.minecraft.class_1306;
import org.junit.jupiter.api.Test;

// AutoSprint is not tested: it casts the player's Input to a mixin accessor, which the stand-in cannot apply.
class PlayerModulesTest extends HostTest {

    @Test
    void fastLeftHandFlipsMainHandOnKeyAndSavesOptions() throws Exception {
        run("world");
        module(FastLeftHandModule.class).setEnabled(true);
        // Holding B for two ticks and then releasing it flips the main hand and writes options.txt
        // straight away.
        run("key B hold", "tick", "tick", "key B release", "tick");
        assertEquals(class_1306.field_6182, host.client().field_1690.method_42552().method_41753());
        assertTrue(Files.readString(gameDir.resolve("options.txt")).contains("mainHand:\"left\""));
        // E opens a screen. B pressed under that screen leaves the hand unchanged, and ESCAPE then
        // closes the screen.
        run("key E", "tick", "key B hold", "tick", "key B release", "key ESCAPE", "tick");
        assertEquals(class_1306.field_6182, host.client().field_1690.method_42552().method_41753(), "no flip with a screen open");
        // A second flip with no screen open sets the hand back to right.
        run("key B hold", "tick", "key B release", "tick");
        assertTrue(Files.readString(gameDir.resolve("options.txt")).contains("mainHand:\"right\""));
        module(FastLeftHandModule.class).setEnabled(false);
    }

    @Test
    void funtimeHelperDrawsOnlyForItsItems() {
        run("world", "hold snowball");
        module(FuntimeHelperModule.class).setEnabled(true);
        // This is the baseline frame with a snowball held, and holding air must give the same
        // count.
        long base = count(frame(), "vertices");
        run("hold air");
        assertEquals(base, count(frame(), "vertices"));
        run("hold netherite_scrap");
        // netherite_scrap adds 5 + 5 + 8 = 18 vertices: two closed loops of 5, which are the 4
        // corners plus the first corner again, and 4 edges of 2.
        assertEquals(base + 5 + 5 + 8, count(frame(), "vertices"), "prism: two 4-corner loops and 4 edges");
        for (String item : new String[] {"sugar", "ender_eye"}) {
            run("hold " + item);
            // 181 is 360 / 2 = 180 steps, plus the vertex that closes the ring.
            assertEquals(base + 181, count(frame(), "vertices"), "ring of 2-degree steps for " + item);
        }
        module(FuntimeHelperModule.class).setEnabled(false);
        assertEquals(base, count(frame(), "vertices"));
    }

    @Test
    void emoteWheelPlaysClickedEmoteUntilItsLength() {
        run("world");
        module(EmoteModule.class).setEnabled(true);
        // Holding V for one tick and then releasing it opens the wheel.
        run("key V hold", "tick", "key V release");
        assertInstanceOf(EmoteWheelScreen.class, host.client().field_1755);
        run("key ESCAPE", "tick");
        // ESCAPE closes the wheel without starting an emote.
        assertNull(host.client().field_1755);
        assertFalse(EmoteManager.isActive());
        // Clicking (213, 63) picks SITTING_LEGS_OUT and closes the wheel.
        run("key V hold", "tick", "key V release", "click 213 63");
        assertNull(host.client().field_1755);
        assertEquals(EmoteManager.EmoteType.SITTING_LEGS_OUT, EmoteManager.active());
        // The emote is still active after 60 ticks and has ended one tick later.
        run("tick 60");
        assertTrue(EmoteManager.isActive());
        run("tick");
        assertFalse(EmoteManager.isActive());
        // Clicking (213, 177) picks TAKE_THE_L.
        run("key V hold", "tick", "key V release", "click 213 177");
        assertEquals(EmoteManager.EmoteType.TAKE_THE_L, EmoteManager.active());
        module(EmoteModule.class).setEnabled(false);
        assertFalse(EmoteManager.isActive(), "disabling stops the emote");
    }
}
