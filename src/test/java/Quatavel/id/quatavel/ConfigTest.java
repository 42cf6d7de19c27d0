/*
 * Checks the client's JSON config round trip against files in a temporary game folder. Each test
 * writes a file with the write helper, calls a static loader, then reads module, setting,
 * HUD-element or file state back. All tests in the class share one booted client, so enabled
 * modules, keybinds and files left by one test carry into the next. The quit-and-reload test is
 * ordered last so the save its quit triggers comes after every other test.
 */
package Quatavel.id.quatavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.config.ConfigManager;
import Quatavel.id.quatavel.client.gui.ClickGUI3;
import Quatavel.id.quatavel.client.gui.menu.MenuBackgroundSettings;
import Quatavel.id.quatavel.client.hud.HudElement;
import Quatavel.id.quatavel.client.i18n.ClientLanguage;
import Quatavel.id.quatavel.client.module.Module;
import Quatavel.id.quatavel.client.module.impl.hud.Hud;
import Quatavel.id.quatavel.client.module.impl.player.GpsModule;
import Quatavel.id.quatavel.client.module.impl.render.Cape;
import Quatavel.id.quatavel.client.module.impl.render.FlyPaper;
import Quatavel.id.quatavel.client.module.impl.render.NoHurtCam;
import Quatavel.id.quatavel.client.settings.ColorEffectMode;
import Quatavel.id.quatavel.client.settings.ColorSetting;
import Quatavel.id.quatavel.client.settings.Setting;
import Quatavel.id.quatavel.client.util.render.font.Fonts;
import Quatavel.id.quatavel.client.util.render.msdf.IconMsdfFonts;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * OrderAnnotation gives unannotated tests JUnit's default order, which is below Integer.MAX_VALUE,
 * so the quit test always runs after them.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConfigTest extends HostTest {

    /** Writes a config file (single quotes stand for double quotes) into config/Quatavel. */
    private static Path write(String name, String json) throws Exception {
        // The temporary game folder starts without config/Quatavel, and Files.writeString fails
        // when the parent directory is missing.
        Files.createDirectories(configDir());
        // Every apostrophe is swapped, so these literals cannot hold a real apostrophe:
        // {'code':'EN'} is written as {"code":"EN"}.
        return Files.writeString(configDir().resolve(name), json.replace('\'', '"'));
    }

    private static Setting<?> setting(Module m, String name) {
        // Matches the exact display name, and orElseThrow turns a misspelt name into a test
        // failure rather than a null.
        return m.getSettings().stream().filter(s -> s.getName().equals(name)).findFirst().orElseThrow();
    }

    private static HudElement element(String key) {
        // Elements exist only once their module has registered them, so looking up "Hud:coords"
        // before Hud is enabled throws.
        return QuatavelClient.getInstance().getHudManager().getElements().stream()
                .filter(e -> e.getConfigKey().equals(key)).findFirst().orElseThrow();
    }

    @Test
    void loadAppliesStateMigratesLegacyNamesAndDoesNotSave() throws Exception {
        // The file mixes current and legacy shapes: the old names GlyphLines and
        // Cosmetics/CustomPlayer, a bare-number colour, a string where a boolean is expected, and
        // an object colour with effect fields.
        Path file = write("quatavel.json", "{'modules':{'GlyphLines':{'enabled':true,'settings':{'Lines':40}},"
                + "'Cosmetics':{'enabled':true},'CustomPlayer':{'enabled':false},"
                + "'Hud':{'enabled':true,'keybind':72,'settings':{'Text':-16711936,'ArrayList':'on','Scale':1.5,"
                + "'Accent':{'argb':-65536,'mode':'blend','secondary':255,'speed':2.5}}}},"
                + "'hud':{'Hud:coords':{'x':30,'y':40}}}");
        // The text is captured before loading so the last assertion can prove that the load wrote
        // nothing back.
        String before = Files.readString(file);
        ConfigManager.load();

        assertTrue(module(FlyPaper.class).isEnabled(), "GlyphLines -> FlyPaper");
        assertEquals(40.0, ((Number) setting(module(FlyPaper.class), "Lines").get()).doubleValue());
        assertTrue(module(Cape.class).isEnabled(), "Cosmetics wins over CustomPlayer for Cape");
        Hud hud = module(Hud.class);
        assertTrue(hud.isEnabled());
        assertEquals(72, hud.getKeybind());
        // The stored -16711936, read as a signed int, is 0xFF00FF00, so the bare number is taken
        // as ARGB unchanged.
        assertEquals(0xFF00FF00, ((ColorSetting) setting(hud, "Text")).getArgb(), "bare number = legacy ARGB");
        assertEquals(true, setting(hud, "ArrayList").get(), "a string other than Off/false is true");
        assertEquals(1.5, ((Number) setting(hud, "Scale").get()).doubleValue());
        ColorSetting accent = (ColorSetting) setting(hud, "Accent");
        assertEquals(0xFFFF0000, accent.getArgb());
        assertEquals(ColorEffectMode.BLEND, accent.getEffectMode());
        // The secondary colour 255 keeps its zero alpha (0x000000FF) and is not forced opaque.
        assertEquals(255, accent.getSecondaryArgb());
        assertEquals(2.5, accent.getEffectSpeed());
        // Hud's elements are registered by the enable, before HUD positions are applied.
        HudElement coords = element("Hud:coords");
        assertEquals(30.0, coords.getX());
        assertEquals(40.0, coords.getY());
        // The coords entry has only x and y, so the scale falls to 0 instead of keeping the
        // element's earlier value.
        assertEquals(0.0, coords.getScale(), "a missing scale applies as 0");
        assertEquals(before, Files.readString(file), "saves triggered while loading are skipped");
    }

    @Test
    void missingEmptyAndMalformedFiles() throws Exception {
        Path file = configDir().resolve("quatavel.json");
        // The file is deleted so the load below sees no file; the enabled state read first must
        // survive unchanged.
        Files.deleteIfExists(file);
        boolean enabled = module(NoHurtCam.class).isEnabled();
        ConfigManager.load();
        assertEquals(enabled, module(NoHurtCam.class).isEnabled());
        assertFalse(Files.exists(file), "no file is created by a load");

        write("quatavel.json", "");
        ConfigManager.load();
        // Had the load left its loading flag set, this save would be skipped and the file would
        // stay empty, so finding the NoHurtCam key proves the flag was cleared.
        ConfigManager.save();
        assertTrue(Files.readString(file).contains("\"NoHurtCam\""), "empty file: loading flag cleared, save works");

        // A number where the modules object is expected makes the load fail partway; the checks
        // below need both the old state and a cleared flag.
        write("quatavel.json", "{'modules':5}");
        ConfigManager.load();
        assertEquals(enabled, module(NoHurtCam.class).isEnabled(), "a malformed file keeps the current state");
        ConfigManager.save();
        assertTrue(Files.readString(file).contains("\"NoHurtCam\""), "loading flag cleared after the error");

        // Named configs live in their own directory, which must exist before the broken file can
        // be written there.
        Files.createDirectories(ConfigManager.getNamedConfigsDir());
        Files.writeString(ConfigManager.getNamedConfigsDir().resolve("broken.json"), "{'modules':5}");
        assertFalse(ConfigManager.loadNamed("broken"), "a malformed named config does not load");
    }

    @Test
    void unreadableWaypointFileIsNotOverwritten() throws Exception {
        // The waypoint JSON is cut off mid-object, so it cannot be parsed.
        Path gps = write("gps.json", "{'waypoints':[{'name':'home','x':1");
        String before = Files.readString(gps);
        module(GpsModule.class).setEnabled(true);
        // Adding a waypoint through the chat command would save the list; the unreadable file must
        // remain byte-for-byte the same.
        run("world", "chat .gps 1 2 3 new");
        assertEquals(before, Files.readString(gps));
    }

    @Test
    void moduleKeybindTogglesInWorldOnlyWithoutScreen() throws Exception {
        // 75 is GLFW's key code for K, the key held below.
        write("quatavel.json", "{'modules':{'NoHurtCam':{'enabled':false,'keybind':75}}}");
        ConfigManager.load();
        Module m = module(NoHurtCam.class);
        // K is held across three ticks but must toggle only once, taking the module from disabled
        // to enabled.
        run("world", "key K hold", "tick 3", "key K release", "tick");
        assertTrue(m.isEnabled(), "K held over 3 ticks toggles once");

        run("key RIGHT_SHIFT", "tick");
        assertInstanceOf(ClickGUI3.class, host.client().field_1755);
        run("key K hold", "tick", "key K release", "tick");
        assertTrue(m.isEnabled(), "no toggle while a screen is open");
        // Closing the GUI leaves no screen open for the tests that follow.
        run("key ESCAPE", "tick");
    }

    @Test
    void languageAndMenuBackgroundFilesLoadedAtStart() throws Exception {
        // Each pair is an input code and the expected language: the match ignores case, and an
        // unknown or empty code falls back to RU.
        for (String[] c : new String[][] {{"EN", "EN"}, {"en", "EN"}, {"DE", "RU"}, {"", "RU"}}) {
            write("client_language.json", "{'code':'" + c[0] + "'}");
            ClientLanguage.load();
            assertEquals(c[1], ClientLanguage.get().name(), c[0]);
        }
        write("client_language.json", "{'code':'EN'}");
        ClientLanguage.load();
        // Loading EN first and then deleting the file shows that a missing file resets the
        // language to RU instead of keeping the last one.
        Files.delete(configDir().resolve("client_language.json"));
        ClientLanguage.load();
        assertEquals(ClientLanguage.Code.RU, ClientLanguage.get(), "missing file");

        // The same ColorSetting instance is asserted after each load, so the loader must change it
        // in place.
        ColorSetting bg = MenuBackgroundSettings.getColor();
        // -16776961 as a signed int is 0xFF0000FF, the value asserted below.
        write("menu_background.json", "{'color':{'argb':-16776961,'mode':'ASTOLFO','speed':3}}");
        MenuBackgroundSettings.load();
        assertEquals(0xFF0000FF, bg.getArgb());
        assertEquals(ColorEffectMode.ASTOLFO, bg.getEffectMode());
        assertEquals(3.0, bg.getEffectSpeed());
        // A file with argb at the top level and no color object is still read: -256 becomes
        // 0xFFFFFF00.
        write("menu_background.json", "{'argb':-256}");
        MenuBackgroundSettings.load();
        assertEquals(0xFFFFFF00, bg.getArgb(), "legacy top-level argb");
    }

    @Test
    void reloadClearsMsdfFontCaches() throws Exception {
        Field biko = Fonts.class.getDeclaredField("biko");
        Field cache = IconMsdfFonts.class.getDeclaredField("CACHE");
        // Both fields are private statics, so reflection with setAccessible is the only way to
        // read them; get(null) reads the static value.
        biko.setAccessible(true);
        cache.setAccessible(true);
        module(Hud.class).setEnabled(true);
        // One frame with the HUD on and the ClickGUI open fills both caches before the reload.
        run("world", "key RIGHT_SHIFT", "tick", "frame");
        assertNotNull(biko.get(null), "HUD text loaded the default MSDF font");
        assertFalse(((Map<?, ?>) cache.get(null)).isEmpty(), "ClickGUI looked up its icon fonts");
        // The GUI is closed before the reload, and the assertions then expect both caches to be
        // empty.
        run("key ESCAPE", "tick", "reload");
        assertNull(biko.get(null));
        assertTrue(((Map<?, ?>) cache.get(null)).isEmpty());
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void quitWritesConfigThatLoadReadsBack() throws Exception {
        Module m = module(NoHurtCam.class);
        m.setEnabled(true);
        m.setKeybind(76);
        Hud hud = module(Hud.class);
        hud.setEnabled(true);
        ColorSetting accent = (ColorSetting) setting(hud, "Accent");
        accent.setArgb(0xFF112233);
        accent.setEffectMode(ColorEffectMode.ASTOLFO);
        element("Hud:coords").setPosition(55, 66);
        // The quit command writes quatavel.json, which is then parsed as JSON rather than compared
        // as text.
        run("quit");

        String saved = Files.readString(configDir().resolve("quatavel.json"));
        JsonObject json = JsonParser.parseString(saved).getAsJsonObject();
        JsonObject nhc = json.getAsJsonObject("modules").getAsJsonObject("NoHurtCam");
        assertTrue(nhc.get("enabled").getAsBoolean());
        assertEquals(76, nhc.get("keybind").getAsInt());
        JsonObject acc = json.getAsJsonObject("modules").getAsJsonObject("Hud").getAsJsonObject("settings").getAsJsonObject("Accent");
        assertEquals(0xFF112233, acc.get("argb").getAsInt());
        assertEquals("ASTOLFO", acc.get("mode").getAsString());
        assertEquals(55.0, json.getAsJsonObject("hud").getAsJsonObject("Hud:coords").get("x").getAsDouble());

        // Every value is reset so that the load below must restore it from the file.
        m.setEnabled(false);
        m.setKeybind(-1);
        accent.setArgb(0);
        accent.setEffectMode(ColorEffectMode.SOLID);
        element("Hud:coords").setPosition(0, 0);
        write("quatavel.json", saved); // the disable above saved its own state
        ConfigManager.load();
        assertTrue(m.isEnabled());
        assertEquals(76, m.getKeybind());
        assertEquals(0xFF112233, accent.getArgb());
        assertEquals(ColorEffectMode.ASTOLFO, accent.getEffectMode());
        // The y of 66 was not checked in the JSON, so this shows it survives both the save and the
        // load.
        assertEquals(66.0, element("Hud:coords").getY());
    }
}
