// Stand-in for Fabric Loader's API (the host); not Fabric's code.
package net.fabricmc.loader.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;

/**
 * The loader: game and config directories, and the mods found as {@code fabric.mod.json} on the
 * classpath. The game dir is {@code run/} under the working directory, or the system property
 * {@code quatavel.gameDir} when set (read on every call).
 */
public final class FabricLoader {
    public static final String GAME_DIR_PROPERTY = "quatavel.gameDir";

    private static final FabricLoader INSTANCE = new FabricLoader();

    private Map<String, ModContainer> mods;

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the system property or falls back to run/ on each call, whereas Fabric takes the game
     * directory from the launch arguments.
     */
    public Path getGameDir() {
        String dir = System.getProperty(GAME_DIR_PROPERTY);
        return (dir != null && !dir.isBlank() ? Path.of(dir) : Path.of("run")).toAbsolutePath();
    }

    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods().get(id));
    }

    /**
     * Creates one instance of each class named under {@code entrypoints.<key>} in every mod's
     * {@code fabric.mod.json}, in file order.
     */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (ModContainer mod : mods().values()) {
            for (String className : mod.getMetadata().getEntrypoints(key)) {
                try {
                    Class<?> cls = Class.forName(className, true, FabricLoader.class.getClassLoader());
                    out.add(type.cast(cls.getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    Throwable cause = e instanceof InvocationTargetException ite ? ite.getCause() : e;
                    // Fabric reports entrypoint failures as EntrypointException; this stub throws
                    // IllegalStateException carrying the unwrapped cause.
                    throw new IllegalStateException("Cannot create entrypoint " + className, cause);
                }
            }
        }
        return out;
    }

    private synchronized Map<String, ModContainer> mods() {
        if (mods == null) {
            Map<String, ModContainer> found = new LinkedHashMap<>();
            try {
                // Only mods that have a fabric.mod.json on the classpath are found, so unlike
                // Fabric, which also lists built-in mods such as minecraft and java,
                // getModContainer gives empty for those ids.
                Enumeration<URL> urls = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
                while (urls.hasMoreElements()) {
                    try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        ModMetadata meta = parse(JsonParser.parseReader(r).getAsJsonObject());
                        found.putIfAbsent(meta.getId(), new ModContainer(meta));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            mods = found;
        }
        return mods;
    }

    private static ModMetadata parse(JsonObject json) {
        Map<String, List<String>> entrypoints = new LinkedHashMap<>();
        if (json.has("entrypoints")) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("entrypoints").entrySet()) {
                List<String> names = new ArrayList<>();
                JsonArray arr = e.getValue().getAsJsonArray();
                for (JsonElement el : arr) {
                    // An entry is either a class name or an object with a "value" class name.
                    names.add(el.isJsonObject() ? el.getAsJsonObject().get("value").getAsString() : el.getAsString());
                }
                entrypoints.put(e.getKey(), names);
            }
        }
        return new ModMetadata(str(json, "id"), str(json, "name"), str(json, "version"), entrypoints);
    }

    private static String str(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }
}
