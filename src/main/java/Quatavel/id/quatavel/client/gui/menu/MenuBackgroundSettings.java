/*
 * Holds the one colour setting used for the menu background and stores it as JSON in
 * menu_background.json inside the client config directory. load accepts two layouts. The first is
 * a nested "color" object whose argb, mode, secondary and speed fields are each applied only if
 * present. The second is a bare top-level "argb" integer. save always writes the nested form.
 * Other menu classes read the colour through getAccentArgb, which resolves the current effect
 * mode, so the value can differ between calls. Read and write errors are printed and otherwise
 * ignored; any fields applied before a failure stay applied.
 */
package Quatavel.id.quatavel.client.gui.menu;

import Quatavel.id.quatavel.client.config.ConfigManager;
import Quatavel.id.quatavel.client.settings.ColorEffectMode;
import Quatavel.id.quatavel.client.settings.ColorSetting;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class MenuBackgroundSettings {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE = "menu_background.json";

    /**
     * The default is opaque 0xFF8898FF, and it stays in effect when no file exists or a field is
     * absent.
     */
    private static final ColorSetting COLOR = new ColorSetting("Menu background", null, 0xFF8898FF);

    private MenuBackgroundSettings() {
    }

    public static ColorSetting getColor() {
        return COLOR;
    }

    public static int getAccentArgb() {
        return COLOR.resolveArgb();
    }

    public static float getShaderSpeed() {
        return (float) COLOR.getEffectSpeed();
    }

    public static void load() {
        final Path path = ConfigManager.getQuatavelConfigDir().resolve(FILE);
        // A missing file is not treated as an error; the defaults are simply kept.
        if (!Files.isRegularFile(path)) {
            return;
        }
        try (Reader r = Files.newBufferedReader(path)) {
            final JsonObject o = GSON.fromJson(r, JsonObject.class);
            // Gson yields null for an empty file, so that case returns here instead of failing on
            // the field checks below.
            if (o == null) {
                return;
            }
            if (o.has("color") && o.get("color").isJsonObject()) {
                applyColorMap(o.getAsJsonObject("color"));
            } else if (o.has("argb")) {
                COLOR.setArgb(o.get("argb").getAsInt());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void save() {
        try {
            // The directory is created before writing, so the first save on a fresh setup does not
            // fail for lack of a folder.
            Files.createDirectories(ConfigManager.getQuatavelConfigDir());
            final Path path = ConfigManager.getQuatavelConfigDir().resolve(FILE);
            final JsonObject o = new JsonObject();
            final JsonObject color = new JsonObject();
            color.addProperty("argb", COLOR.getArgb());
            color.addProperty("mode", COLOR.getEffectMode().name());
            color.addProperty("secondary", COLOR.getSecondaryArgb());
            color.addProperty("speed", COLOR.getEffectSpeed());
            o.add("color", color);
            try (Writer w = Files.newBufferedWriter(path)) {
                GSON.toJson(o, w);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void applyColorMap(JsonObject color) {
        if (color.has("argb")) {
            COLOR.setArgb(color.get("argb").getAsInt());
        }
        if (color.has("mode")) {
            COLOR.setEffectMode(ColorEffectMode.fromString(color.get("mode").getAsString()));
        }
        if (color.has("secondary")) {
            COLOR.setSecondaryArgb(color.get("secondary").getAsInt());
        }
        if (color.has("speed")) {
            COLOR.setEffectSpeed(color.get("speed").getAsDouble());
        }
    }
}
