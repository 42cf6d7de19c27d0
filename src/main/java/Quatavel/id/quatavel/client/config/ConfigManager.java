/*
 * Snapshots and restores every module's enabled state, keybind and settings plus each HUD
 * element's position and scale. The main file quatavel.json under config/Quatavel is read at
 * start-up and rewritten by save(); up to MAX_NAMED_CONFIGS extra snapshots live in its configs
 * subfolder, and saving, updating or loading one also rewrites the main file. buildCurrentConfig
 * and applyClientConfig convert between the live managers and ClientConfig, so both need
 * QuatavelClient's instance and managers to exist first. The loading flag makes save() skip
 * writing while a file is being applied.
 */
package Quatavel.id.quatavel.client.config;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.hud.HudElement;
import Quatavel.id.quatavel.client.hud.HudManager;
import Quatavel.id.quatavel.client.module.Module;
import Quatavel.id.quatavel.client.module.ModuleManager;
import Quatavel.id.quatavel.client.settings.BooleanSetting;
import Quatavel.id.quatavel.client.settings.ColorEffectMode;
import Quatavel.id.quatavel.client.settings.ColorSetting;
import Quatavel.id.quatavel.client.settings.ModeSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;
import Quatavel.id.quatavel.client.settings.Setting;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public class ConfigManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_NAME = "quatavel.json";
    /** Maximum number of named JSON configs in {@code config/Quatavel/configs/}. */
    public static final int MAX_NAMED_CONFIGS = 5;
    /**
     * Allows 1 to 48 characters from ASCII letters, digits, underscore, hyphen and the Cyrillic
     * block U+0400 to U+04FF; since no dot or slash is allowed, resolve() yields a file directly
     * inside the configs folder.
     */
    private static final Pattern SAFE_NAME = Pattern.compile("^[a-zA-Z0-9_\\u0400-\\u04FF-]{1,48}$");

    /**
     * Static and shared by load, loadNamed and save; every path that sets it clears it again in a
     * finally block.
     */
    private static boolean loading = false;

    public static Path getQuatavelConfigDir() {
        return FabricLoader.getInstance().getConfigDir().resolve("Quatavel");
    }

    public static Path getNamedConfigsDir() {
        return getQuatavelConfigDir().resolve("configs");
    }

    public static List<String> listNamedConfigBasenames() {
        Path dir = getNamedConfigsDir();
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        List<String> out = new ArrayList<>();
        try (Stream<Path> stream = Files.list(dir)) {
            // The extension check ignores case, and a name is listed only where load, update and
            // delete find it under the lower-case ".json" they resolve.
            stream.filter(p -> Files.isRegularFile(p) && p.getFileName().toString().toLowerCase().endsWith(".json"))
                    .forEach(p -> {
                        String fn = p.getFileName().toString();
                        // Strips the last five characters, the ".json" suffix: "PvP.JSON" gives
                        // "PvP", which is kept only if "PvP.json" also resolves to a regular file.
                        String base = fn.substring(0, fn.length() - 5);
                        if (Files.isRegularFile(dir.resolve(base + ".json"))) {
                            out.add(base);
                        }
                    });
        } catch (IOException e) {
            // A listing error yields an empty list rather than a partial one.
            e.printStackTrace();
            return List.of();
        }
        out.sort(String.CASE_INSENSITIVE_ORDER);
        return Collections.unmodifiableList(out);
    }

    public static Optional<String> sanitizeConfigBasename(String raw) {
        if (raw == null) {
            return Optional.empty();
        }
        // Whitespace runs become one underscore after trimming: "  my pvp  cfg " becomes
        // "my_pvp_cfg", while "my.cfg" is rejected because of the dot.
        String t = raw.trim().replaceAll("\\s+", "_");
        if (t.isEmpty()) {
            return Optional.empty();
        }
        if (!SAFE_NAME.matcher(t).matches()) {
            return Optional.empty();
        }
        return Optional.of(t);
    }

    public static boolean canCreateNewNamedConfig(String basename) {
        List<String> existing = listNamedConfigBasenames();
        // Overwriting an existing name is always allowed, even at the cap; a new name needs fewer
        // than five files, so with five listed a sixth name is refused. The match is exact and
        // case-sensitive.
        if (existing.contains(basename)) {
            return true;
        }
        return existing.size() < MAX_NAMED_CONFIGS;
    }

    public static void load() {
        Path file = getQuatavelConfigDir().resolve(CONFIG_NAME);
        // No file means modules and HUD keep their in-code defaults.
        if (!Files.exists(file)) return;

        loading = true;
        try (Reader reader = Files.newBufferedReader(file)) {
            ClientConfig config = GSON.fromJson(reader, ClientConfig.class);
            // Gson returns null for an empty file; this return still passes through finally, which
            // clears loading.
            if (config == null) return;
            applyClientConfig(config);
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
        } finally {
            loading = false;
        }
    }

    public static boolean loadNamed(String basename) {
        Optional<String> safe = sanitizeConfigBasename(basename);
        if (safe.isEmpty()) {
            return false;
        }
        // The sanitized name is used, so "my pvp" loads my_pvp.json.
        Path file = getNamedConfigsDir().resolve(safe.get() + ".json");
        if (!Files.isRegularFile(file)) {
            return false;
        }
        loading = true;
        try (Reader reader = Files.newBufferedReader(file)) {
            ClientConfig config = GSON.fromJson(reader, ClientConfig.class);
            if (config == null) return false;
            applyClientConfig(config);
            // save() is a no-op while loading, so clear the flag first
            loading = false;
            // Copies the loaded named config into quatavel.json so it survives a restart.
            save();
            return true;
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return false;
        } finally {
            loading = false;
        }
    }

    public static boolean saveNamed(String basename) {
        Optional<String> safe = sanitizeConfigBasename(basename);
        if (safe.isEmpty()) {
            return false;
        }
        String name = safe.get();
        // Checked before the folder is created, so a refused name leaves the disk untouched.
        if (!canCreateNewNamedConfig(name)) {
            return false;
        }
        Path dir = getNamedConfigsDir();
        try {
            if (!Files.exists(dir)) {
                Files.createDirectories(dir);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        Path file = dir.resolve(name + ".json");
        ClientConfig config = buildCurrentConfig();
        // Writes the whole snapshot, replacing any existing file of that name.
        try (Writer writer = Files.newBufferedWriter(file)) {
            GSON.toJson(config, writer);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Also refreshes quatavel.json so it matches the snapshot.
        save();
        return true;
    }

    /** Overwrites an existing named config with the current client state. */
    public static boolean updateNamed(String basename) {
        Optional<String> safe = sanitizeConfigBasename(basename);
        if (safe.isEmpty()) {
            return false;
        }
        // Unlike saveNamed, the file must already exist, so no cap check or folder creation is
        // needed.
        Path file = getNamedConfigsDir().resolve(safe.get() + ".json");
        if (!Files.isRegularFile(file)) {
            return false;
        }
        ClientConfig config = buildCurrentConfig();
        try (Writer writer = Files.newBufferedWriter(file)) {
            GSON.toJson(config, writer);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        save();
        return true;
    }

    public static boolean deleteNamed(String basename) {
        Optional<String> safe = sanitizeConfigBasename(basename);
        if (safe.isEmpty()) {
            return false;
        }
        Path file = getNamedConfigsDir().resolve(safe.get() + ".json");
        try {
            // Only the named file is removed; quatavel.json and the live module state are left as
            // they are.
            if (!Files.isRegularFile(file)) {
                return false;
            }
            Files.delete(file);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void save() {
        // Skipped while a file is being applied, and before the client instance exists, since
        // buildCurrentConfig needs its managers.
        if (loading) return;
        if (QuatavelClient.getInstance() == null) return;
        Path configDir = getQuatavelConfigDir();
        Path file = configDir.resolve(CONFIG_NAME);

        try {
            if (!Files.exists(configDir)) {
                Files.createDirectories(configDir);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        ClientConfig config = buildCurrentConfig();

        // The file is truncated and rewritten in full from the live state each time.
        try (Writer writer = Files.newBufferedWriter(file)) {
            GSON.toJson(config, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void applyClientConfig(ClientConfig config) {
        // Old module names are moved to their current ones before matching, and an entry already
        // under the new name wins. If a file has both Cosmetics and CustomPlayer but no Cape,
        // Cosmetics is put first and CustomPlayer is dropped. The old keys are removed from the
        // parsed config either way.
        ClientConfig.ModuleState legacyFlyPaper = config.modules.remove("GlyphLines");
        if (legacyFlyPaper != null && !config.modules.containsKey("FlyPaper")) {
            config.modules.put("FlyPaper", legacyFlyPaper);
        }
        ClientConfig.ModuleState legacyCosmetics = config.modules.remove("Cosmetics");
        if (legacyCosmetics != null && !config.modules.containsKey("Cape")) {
            config.modules.put("Cape", legacyCosmetics);
        }
        ClientConfig.ModuleState legacyCustomPlayer = config.modules.remove("CustomPlayer");
        if (legacyCustomPlayer != null && !config.modules.containsKey("Cape")) {
            config.modules.put("Cape", legacyCustomPlayer);
        }
        ModuleManager moduleManager = QuatavelClient.getInstance().getModuleManager();
        Map<Module, Boolean> moduleStates = new LinkedHashMap<>();
        for (Module module : moduleManager.getModules()) {
            ClientConfig.ModuleState state = config.modules.get(module.getName());
            // Modules with no entry keep their current keybind, settings and enabled state.
            if (state == null) continue;
            module.setKeybind(state.keybind);
            // Enabling is deferred: states are collected in module order and applied only after
            // every module's keybind and settings are set.
            moduleStates.put(module, state.enabled);

            for (Setting<?> setting : module.getSettings()) {
                Object raw = state.settings.get(setting.getName());
                // Settings missing from the file, and values whose JSON type doesn't match the
                // setting, are left unchanged.
                if (raw == null) continue;
                if (setting instanceof BooleanSetting bool) {
                    if (raw instanceof Boolean b) {
                        bool.set(b);
                    } else if (raw instanceof String s) {
                        // A string counts as true unless it is "Off" or "false" in any case, so
                        // "On" or "yes" give true.
                        bool.set(!s.equalsIgnoreCase("Off") && !s.equalsIgnoreCase("false"));
                    }
                } else if (setting instanceof NumberSetting number) {
                    if (raw instanceof Number n) {
                        // JSON numbers arrive as Double, so they are read through Number.
                        number.set(n.doubleValue());
                    }
                } else if (setting instanceof ModeSetting mode) {
                    if (raw instanceof String s) {
                        mode.set(s);
                    }
                } else if (setting instanceof ColorSetting color) {
                    if (raw instanceof Number n) {
                        // A bare number sets only the ARGB value; the map form also carries mode,
                        // secondary colour and speed, and any key missing from the map leaves that
                        // part unchanged.
                        color.setArgb(n.intValue());
                    } else if (raw instanceof Map<?, ?> map) {
                        Object ar = map.get("argb");
                        if (ar instanceof Number n) {
                            // An ARGB with full alpha is a negative int, e.g. 0xFFFF0000 is
                            // -65536; Gson parses it as -65536.0 and intValue() restores the same
                            // bits.
                            color.setArgb(n.intValue());
                        }
                        Object md = map.get("mode");
                        if (md != null) {
                            color.setEffectMode(ColorEffectMode.fromString(md.toString()));
                        }
                        Object sec = map.get("secondary");
                        if (sec instanceof Number n) {
                            color.setSecondaryArgb(n.intValue());
                        }
                        Object sp = map.get("speed");
                        if (sp instanceof Number n) {
                            color.setEffectSpeed(n.doubleValue());
                        }
                    }
                }
            }
        }
        for (var entry : moduleStates.entrySet()) {
            // Runs after all settings of all modules are applied, so setEnabled sees the loaded
            // values.
            entry.getKey().setEnabled(entry.getValue());
        }

        HudManager hudManager = QuatavelClient.getInstance().getHudManager();
        for (HudElement element : hudManager.getElements()) {
            ClientConfig.HudState hs = config.hud.get(element.getConfigKey());
            if (hs == null) {
                // Falls back to the module name when there is no entry under the element's config
                // key; buildCurrentConfig writes only config keys.
                hs = config.hud.get(element.getModule().getName());
            }
            if (hs == null) continue;
            element.setPosition(hs.x, hs.y);
            // Scale is applied as stored; an entry without a scale field gives Gson's default of
            // 0.0.
            element.setScale(hs.scale);
        }
    }

    private static ClientConfig buildCurrentConfig() {
        ClientConfig config = new ClientConfig();
        ModuleManager moduleManager = QuatavelClient.getInstance().getModuleManager();
        for (Module module : moduleManager.getModules()) {
            // Every module gets an entry; boolean, number, mode and colour settings are written,
            // and a setting of any other type is left out of the file.
            ClientConfig.ModuleState state = new ClientConfig.ModuleState();
            state.enabled = module.isEnabled();
            state.keybind = module.getKeybind();
            for (Setting<?> setting : module.getSettings()) {
                if (setting instanceof BooleanSetting bool) {
                    state.settings.put(setting.getName(), bool.get());
                } else if (setting instanceof NumberSetting number) {
                    state.settings.put(setting.getName(), number.get());
                } else if (setting instanceof ModeSetting mode) {
                    state.settings.put(setting.getName(), mode.get());
                } else if (setting instanceof ColorSetting color) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("argb", color.get());
                    // The effect mode is stored by enum name, which applyClientConfig reads back
                    // through ColorEffectMode.fromString.
                    m.put("mode", color.getEffectMode().name());
                    m.put("secondary", color.getSecondaryArgb());
                    m.put("speed", color.getEffectSpeed());
                    state.settings.put(setting.getName(), m);
                }
            }
            config.modules.put(module.getName(), state);
        }

        HudManager hudManager = QuatavelClient.getInstance().getHudManager();
        for (HudElement element : hudManager.getElements()) {
            ClientConfig.HudState hs = new ClientConfig.HudState();
            hs.x = element.getX();
            hs.y = element.getY();
            hs.scale = element.getScale();
            // Keyed only by config key, never by module name.
            config.hud.put(element.getConfigKey(), hs);
        }
        return config;
    }
}
