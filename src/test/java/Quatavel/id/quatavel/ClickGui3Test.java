/*
 * Drives ClickGUI3 as a player would, through the launcher's click, scroll, drag, type and key
 * commands at fixed GUI coordinates. Each test then checks module state, frame text and the JSON
 * written under the config directory. open() enters a world with the Font module on Minecraft and
 * opens the GUI with Right Shift, while shown() renders one frame and looks for a line ending in
 * the text. MethodOrderer.OrderAnnotation runs the @Order(1) test, which presses Right Shift
 * before calling world, ahead of the unordered rest.
 */
package Quatavel.id.quatavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.friend.FriendStorage;
import Quatavel.id.quatavel.client.gui.ClickGUI3;
import Quatavel.id.quatavel.client.gui.ColorPickerPopup;
import Quatavel.id.quatavel.client.i18n.ClientLanguage;
import Quatavel.id.quatavel.client.module.Module;
import Quatavel.id.quatavel.client.module.impl.player.FriendModule;
import Quatavel.id.quatavel.client.module.impl.render.ClickGuiColor;
import Quatavel.id.quatavel.client.module.impl.render.FontModule;
import Quatavel.id.quatavel.client.module.impl.render.SwingAnimation;
import Quatavel.id.quatavel.client.settings.ColorEffectMode;
import Quatavel.id.quatavel.client.settings.ColorSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * ClickGUI3 driven through the launcher. Coordinates follow its layout for the 427x240 GUI: panel
 * x 28..399, body y 24..200; tabs x 40..78 from y 55 (26 px pitch); module rows x 108..200 from
 * y 52 (25 px pitch, switch x 172..196); settings column x 230..387 from y 52; search box y 172..192.
 * Texts are read from frames with the Font module on "Minecraft".
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClickGui3Test extends HostTest {
    /**
     * From y 55 with a 26 px pitch, y 66 lands in the first tab, 118 in the third (from 107) and
     * 144 in the fourth (from 133).
     */
    private static final String TAB_RENDER = "click 59 66";
    private static final String TAB_PLAYER = "click 59 118";
    private static final String TAB_FONT = "click 59 144";
    /** Right of the language button (x 36..62, y 166..192), which covers the tab's left part here. */
    private static final String TAB_CONFIG = "click 72 170";
    private static final String SEARCH = "click 150 182";
    /**
     * y 63 is inside the first module row (52..77) and x 130 is left of its switch, so this
     * selects the module instead of toggling it.
     */
    private static final String FIRST_ROW = "click 130 63";
    private static final String LANGUAGE = "click 45 188";
    /** Config tab: name field y 54..74, save button y 82..102, rows from y 114 (22 px pitch). */
    private static final String NAME = "click 200 64";
    private static final String SAVE = "click 200 92";
    /**
     * Row 0 spans y 114..136; x 150 loads, x 330 asks to update and x 360 asks to delete.
     */
    private static final String LOAD_ROW0 = "click 150 124";
    private static final String UPD_ROW0 = "click 330 124";
    private static final String DEL_ROW0 = "click 360 124";
    private static final String CONFIRM_YES = "click 169 150";

    private static void open() {
        module(FontModule.class).setFontMode("Minecraft");
        run("world", "key RIGHT_SHIFT", "tick");
        assertInstanceOf(ClickGUI3.class, host.client().field_1755);
    }

    /** Whether the frame drew exactly this text. */
    private static boolean shown(String text) {
        // Matching ": " plus the text at the line end means a label that only contains the text
        // elsewhere does not count.
        return run("frame").stream().anyMatch(l -> l.endsWith(": " + text));
    }

    private static JsonObject saved(String file, String module) throws IOException {
        return JsonParser.parseString(Files.readString(configDir().resolve(file))).getAsJsonObject()
                .getAsJsonObject("modules").getAsJsonObject(module);
    }

    private static List<Boolean> enabledStates() {
        // Enabled flags in module-manager order, so two snapshots compare equal only if no module
        // was toggled.
        return QuatavelClient.getInstance().getModuleManager().getModules().stream().map(Module::isEnabled).toList();
    }

    private static List<String> namedConfigs() throws IOException {
        try (Stream<Path> s = Files.list(configDir().resolve("configs"))) {
            // Sorted, so assertions do not depend on directory listing order; the try closes the
            // stream.
            return s.map(p -> p.getFileName().toString()).sorted().toList();
        }
    }

    @Test
    @Order(1)
    void rightShiftDoesNotOpenWithoutAWorld() {
        run("key RIGHT_SHIFT", "tick");
        // Without a world the key press opens no screen.
        assertNull(host.client().field_1755);
        // The stand-in has no title screen to take the press, so it stays pending: drop what it opens.
        run("world", "tick");
        // Clearing the screen lets later tests open the GUI from nothing.
        host.client().method_1507(null);
    }

    @Test
    void tabsSwitchAndSearchFiltersModulesWithoutTheFontModule() {
        open();
        assertTrue(shown("AspectRatio") && shown("ClickGUI Color"));
        assertFalse(shown("Font"), "FontModule has its own tab");
        run(TAB_PLAYER);
        assertTrue(shown("AutoSprint"));
        assertFalse(shown("AspectRatio"));
        run(TAB_FONT);
        assertTrue(shown("Gothic") && shown("FlugerPrivate"));
        assertFalse(shown("AutoSprint"));
        // Search ignores case: SWING finds SwingAnimation and hides the other Render modules.
        run(TAB_RENDER, SEARCH, "type SWING");
        assertTrue(shown("SwingAnimation"));
        assertFalse(shown("AspectRatio") || shown("BeautifulHands"));
        // Five backspaces clear SWING; typing font still finds no Font row.
        run("key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "type font");
        assertFalse(shown("Font"));
        run("key ESCAPE");
        assertInstanceOf(ClickGUI3.class, host.client().field_1755, "Escape first leaves the search box");
        run("key ESCAPE");
        assertNull(host.client().field_1755);
    }

    @Test
    void switchTogglesAndSavesRowShowsSettingsAndFriendListDeletes() throws IOException {
        open();
        List<Boolean> states = enabledStates();
        // Scrolled 36 px, the second row's switch (y 45..58) reaches into the header above y 48.
        run("scroll 150 100 -2", "click 184 46");
        // The click above the header toggled no module.
        assertEquals(states, enabledStates());
        // x 184 is inside the switch column 172..196, so this toggles the module on that row
        // without selecting it.
        run(TAB_PLAYER, "click 184 87");
        assertTrue(module(FriendModule.class).isEnabled());
        // Toggling writes quatavel.json at once.
        assertTrue(saved("quatavel.json", "Friend").get("enabled").getAsBoolean());
        assertFalse(shown("Friends list"), "the switch does not select the module");
        // Clicking the same row left of the switch selects Friend and shows its settings.
        run("click 130 88");
        assertTrue(shown("Friends list"));
        assertTrue(run("chat .friend Bob").contains("chat consumed"));
        assertTrue(shown("Bob"));
        // x 371 in the settings column deletes Bob, which empties FriendStorage and rewrites
        // friends.json.
        run("click 371 85");
        assertEquals(List.of(), FriendStorage.getAll());
        assertFalse(shown("Bob"));
        assertFalse(Files.readString(configDir().resolve("friends.json")).contains("Bob"));
    }

    @Test
    void booleanModeAndNumberChangeByMouseAndNumbersClampWhenDraggedPastBounds() throws IOException {
        open();
        // Rows: Slow Anim y 52..82, Slow Value track x 240..377 y 109..115, Template y 128..158.
        run(SEARCH, "type swing", FIRST_ROW, "click 300 67", "click 300 143", "click 308.5 112");
        SwingAnimation swing = module(SwingAnimation.class);
        assertTrue(swing.slowAnim.isEnabled());
        assertEquals("Tap", swing.template.get());
        // The track x 240..377 is 137 px wide; x 308.5 is half way along it, and 1 + 0.5 × 49 =
        // 25.5.
        assertEquals(25.5, swing.slowAnimValue.get(), 0.1, "half way along 1..50 (the window maps GUI px almost 3:1)");
        JsonObject settings = saved("quatavel.json", "SwingAnimation").getAsJsonObject("settings");
        assertEquals("Tap", settings.get("Template").getAsString());
        assertEquals(swing.slowAnimValue.get(), settings.get("Slow Value").getAsDouble());
        // Dragging to x 426, past the track's right end, clamps to 50; dragging to x 0 clamps to
        // 1, and the clamped value is saved.
        run("drag 308 112 426 112");
        assertEquals(50.0, swing.slowAnimValue.get());
        run("drag 308 112 0 112");
        assertEquals(1.0, swing.slowAnimValue.get());
        assertEquals(1.0, saved("quatavel.json", "SwingAnimation").getAsJsonObject("settings").get("Slow Value").getAsDouble());
    }

    @Test
    void colourRowCyclesItsModeAndOpensThePickerThatSavesOnClose() throws IOException {
        open();
        // Accent row at y 52: mode chip x 289..343 y 62..78, swatch x 349..377 y 60..80.
        run(SEARCH, "type clickgui", FIRST_ROW, "click 316 70");
        ColorSetting accent = module(ClickGuiColor.class).getAccent();
        // One click on the mode chip moves the accent to BLEND and saves it.
        assertEquals(ColorEffectMode.BLEND, accent.getEffectMode());
        assertEquals("BLEND", saved("quatavel.json", "ClickGUI Color").getAsJsonObject("settings")
                .getAsJsonObject("Accent").get("mode").getAsString());
        run("click 363 70");
        assertTrue(ColorPickerPopup.isOpen());
        // With quatavel.json deleted, its return after Escape shows that closing the picker saves.
        Files.delete(configDir().resolve("quatavel.json"));
        run("key ESCAPE");
        assertFalse(ColorPickerPopup.isOpen());
        assertInstanceOf(ClickGUI3.class, host.client().field_1755, "Escape closed only the picker");
        assertTrue(Files.isRegularFile(configDir().resolve("quatavel.json")));
    }

    @Test
    void fontTabPicksTheFontAndSavesIt() throws IOException {
        open();
        run(TAB_FONT, "click 200 85");
        assertEquals("Arial", module(FontModule.class).getFontMode());
        assertEquals("Arial", saved("quatavel.json", "Font").getAsJsonObject("settings").get("Font").getAsString());
        // Scrolled to the end, the Size track is drawn at x 120..377, y 177..183.
        run("scroll 200 100 -2", "click 121 180");
        // x 121 is 1 px into the 257 px track starting at 120, so the size is 0.5 plus 1/257 of a
        // span of 2, within 0.004.
        assertEquals(0.5 + 2.0 / 257, module(FontModule.class).getFontSizeSetting().get(), 0.004);
    }

    @Test
    void configTabSavesRefusesLoadsOverwritesAndDeletesNamedConfigs() throws IOException {
        NumberSetting value = module(SwingAnimation.class).slowAnimValue;
        // Slow Value is 20 when the named configs are saved, so loading one later restores 20.
        value.set(20.0);
        open();
        // The name a pvp saves as a_pvp.json; the second SAVE finds the field emptied and writes
        // nothing.
        run(TAB_CONFIG, NAME, "type a pvp", SAVE, SAVE);
        assertEquals(List.of("a_pvp.json"), namedConfigs(), "spaces become _, the emptied name saves nothing");
        for (String name : List.of("c2", "c3", "c4", "c5", "c6")) {
            run(NAME, "type " + name, SAVE);
        }
        // Five named configs is the cap, so c6 is refused and stays in the name field.
        assertEquals(List.of("a_pvp.json", "c2.json", "c3.json", "c4.json", "c5.json"), namedConfigs(), "no sixth name");

        value.set(30.0);
        // Loading row 0 brings back 20 over the 30 set in memory and also writes it into
        // quatavel.json.
        run(LOAD_ROW0);
        assertEquals(20.0, value.get());
        assertEquals(20.0, saved("quatavel.json", "SwingAnimation").getAsJsonObject("settings").get("Slow Value").getAsDouble());

        value.set(40.0);
        // Update asks for confirmation first; after Yes, row 0's file a_pvp.json holds the current
        // 40.
        run(UPD_ROW0);
        assertTrue(shown("Обновить конфиг?"));
        run(CONFIRM_YES);
        assertEquals(40.0, saved("configs/a_pvp.json", "SwingAnimation").getAsJsonObject("settings").get("Slow Value").getAsDouble());

        // Escape cancels the delete dialog, so all five files remain.
        run(DEL_ROW0, "key ESCAPE");
        assertInstanceOf(ClickGUI3.class, host.client().field_1755, "Escape closed only the dialog");
        assertEquals(5, namedConfigs().size());
        run(DEL_ROW0, CONFIRM_YES);
        assertEquals(List.of("c2.json", "c3.json", "c4.json", "c5.json"), namedConfigs());
        // With four configs left, SAVE writes c6 from the name field.
        run(SAVE);
        assertTrue(namedConfigs().contains("c6.json"), "the refused name kept in the field saves once there is room");

        // Two notches move the tab up 36 px: rows from y 78, the last at 166.
        run("scroll 200 130 -2");
        assertTrue(shown("c6"), "scrolling brings the last row into view");
        // Rows now start at y 78 with a 22 px pitch, so y 110 falls in the second row (100..122),
        // which is c3.
        run("click 360 110", CONFIRM_YES);
        assertEquals(List.of("c2.json", "c4.json", "c5.json", "c6.json"), namedConfigs(), "the second row as drawn");
    }

    @Test
    void languageButtonSwitchesLabelsAndSavesAtOnce() throws IOException {
        open();
        // The GUI starts with Russian labels; each language click flips between RU and EN and
        // rewrites client_language.json immediately.
        assertTrue(shown("НАСТРОЙКИ"));
        run(LANGUAGE);
        assertEquals(ClientLanguage.Code.EN, ClientLanguage.get());
        assertTrue(shown("SETTINGS") && shown("EN"));
        assertTrue(Files.readString(configDir().resolve("client_language.json")).contains("\"EN\""));
        run(LANGUAGE);
        assertTrue(shown("НАСТРОЙКИ") && shown("RU"));
        assertTrue(Files.readString(configDir().resolve("client_language.json")).contains("\"RU\""));
    }
}
