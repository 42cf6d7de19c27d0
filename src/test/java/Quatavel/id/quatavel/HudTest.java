/*
 * Tests the Hud module's elements: they are drawn only while it is enabled, and mouse drags move
 * unlocked elements only while a screen is open, with the new position written to quatavel.json.
 * Frame output lines are searched for the drawn strings, and vertex counts are compared against a
 * baseline taken with Hud off.
 */
package Quatavel.id.quatavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.gui.ClickGUI3;
import Quatavel.id.quatavel.client.hud.HudElement;
import Quatavel.id.quatavel.client.module.impl.hud.Hud;
import Quatavel.id.quatavel.client.module.impl.render.AnimeHud;
import Quatavel.id.quatavel.client.module.impl.render.FontModule;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class HudTest extends HostTest {

    private static HudElement element(String key) {
        return QuatavelClient.getInstance().getHudManager().getElements().stream()
                .filter(e -> e.getConfigKey().equals(key)).findFirst().orElseThrow();
    }

    @Test
    void elementsDrawnOnlyWhileEnabled() {
        module(FontModule.class).getFontModeSetting().set("Minecraft");
        // AnimeHud is turned off so the baseline count holds only what is drawn while Hud is off.
        module(AnimeHud.class).setEnabled(false);
        module(Hud.class).setEnabled(false);
        run("world");
        long none = count(frame(), "vertices");
        module(Hud.class).setEnabled(true);
        List<String> out = run("frame");
        String all = String.join("\n", out);
        assertTrue(count(out.getLast(), "vertices") > none, all);
        // Island (mod name, FPS or "–" before the first second's count) and coordinates, in the Minecraft font.
        assertTrue(all.contains(": Quatavel\n") && all.contains(": XYZ 0 64 0") && all.matches("(?s).*: (\\d+ fps|–)\n.*"), all);
        module(Hud.class).setEnabled(false);
        out = run("frame");
        assertEquals(none, count(out.getLast(), "vertices"));
        assertFalse(String.join("\n", out).contains("XYZ"));
    }

    @Test
    void dragMovesOnlyUnlockedElementsWhileNonPausingScreenIsOpen() throws Exception {
        module(Hud.class).setEnabled(true);
        run("world");
        HudElement coords = element("Hud:coords");
        coords.setPosition(20, 20);
        // The drag moves by (40, 20), which would take the element from (20, 20) to (60, 40) if a
        // screen were open.
        run("drag 25 25 65 45");
        assertEquals(20.0, coords.getX(), "no drag without a screen");

        run("key RIGHT_SHIFT", "tick");
        assertInstanceOf(ClickGUI3.class, host.client().field_1755);
        run("drag 25 25 65 45");
        assertEquals(60.0, coords.getX(), 0.1);
        assertEquals(40.0, coords.getY(), 0.1);
        JsonObject json = JsonParser.parseString(Files.readString(configDir().resolve("quatavel.json"))).getAsJsonObject();
        JsonObject pos = json.getAsJsonObject("hud").getAsJsonObject("Hud:coords");
        assertEquals(coords.getX(), pos.get("x").getAsDouble());
        assertEquals(coords.getY(), pos.get("y").getAsDouble());
        // The drag also writes the Coords X setting, which must equal the element's position.
        assertEquals(coords.getX(), json.getAsJsonObject("modules").getAsJsonObject("Hud").getAsJsonObject("settings")
                .get("Coords X").getAsDouble());

        HudElement island = element("Hud:island");
        double x = island.getX(), y = island.getY();
        // This tries to drag the island 32 px left and 18 px down; the assertions expect it to
        // stay put.
        run("drag " + (x + 2) + " " + (y + 2) + " " + (x - 30) + " " + (y + 20));
        // Its width follows the FPS text, which the end of a frame may change: x is checked after a
        // frame that kept the count, so it was centred with the width read here.
        int fps;
        // Frames repeat until two FPS readings agree, so the width used below matches the one the
        // last frame centred with.
        do {
            fps = host.client().method_47599();
            run("frame");
        } while (fps != host.client().method_47599());
        // A locked island stays horizontally centred: x = (screen width - island width) / 2.
        assertEquals((host.client().method_22683().method_4486() - island.getWidth()) / 2.0, island.getX(), "the island is locked");
        assertEquals(y, island.getY(), "the island is locked");
        // Closing the GUI leaves no screen open for the other tests in the class.
        run("key ESCAPE", "tick");
    }
}
