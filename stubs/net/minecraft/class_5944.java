// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ShaderProgram: the uniforms of one program. A program of the mod is defined by
 * {@code assets/<ns>/shaders/<path>.json} on the classpath (with the .vsh/.fsh it names); vanilla
 * core programs are built in. Nothing is compiled.
 */
public class class_5944 {
    private static final List<String> VANILLA_UNIFORMS = List.of("ModelViewMat", "ProjMat", "ColorModulator");

    private final class_10156 key;
    private final Map<String, class_278> uniforms = new LinkedHashMap<>();

    private class_5944(class_10156 key) {
        this.key = key;
    }

    /** Loads the program for {@code key}; null when its definition or sources are missing or broken. */
    public static class_5944 load(class_10156 key) {
        class_5944 program = new class_5944(key);
        class_2960 id = key.configId();
        if ("minecraft".equals(id.method_12836())) {
            // Every vanilla program gets just these three uniforms here; in Minecraft each core
            // program declares its own list, many with fog uniforms.
            for (String name : VANILLA_UNIFORMS) {
                program.uniforms.put(name, new class_278(name));
            }
            program.method_34582("ColorModulator").method_35657(1.0f, 1.0f, 1.0f, 1.0f);
            return program;
        }
        JsonObject json = readJson(id.method_12836(), id.method_12832());
        if (json == null || !sourceExists(json, "vertex", ".vsh") || !sourceExists(json, "fragment", ".fsh")) {
            return null;
        }
        if (json.has("uniforms")) {
            for (JsonElement e : json.getAsJsonArray("uniforms")) {
                JsonObject u = e.getAsJsonObject();
                class_278 uniform = new class_278(u.get("name").getAsString());
                JsonArray values = u.has("values") ? u.getAsJsonArray("values") : new JsonArray();
                boolean isInt = u.has("type") && u.get("type").getAsString().startsWith("int");
                for (int i = 0; i < values.size(); i++) {
                    if (isInt && i < uniform.getIntData().length) {
                        uniform.getIntData()[i] = values.get(i).getAsInt();
                    } else if (!isInt && i < uniform.getFloatData().length) {
                        uniform.getFloatData()[i] = values.get(i).getAsFloat();
                    }
                }
                program.uniforms.put(uniform.getName(), uniform);
            }
        }
        return program;
    }

    @Override
    public String toString() {
        return "ShaderProgram[" + key.configId() + "]";
    }

    /** The named uniform; one the definition does not declare is created so its value is kept. */
    public class_278 method_34582(String name) {
        return uniforms.computeIfAbsent(name, class_278::new);
    }

    /** The named uniform, or null when the program does not have it. */
    public class_278 method_35785(String name) {
        return uniforms.get(name);
    }

    private static JsonObject readJson(String namespace, String path) {
        try (InputStream in = open(namespace, path + ".json")) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static boolean sourceExists(JsonObject json, String field, String extension) {
        if (!json.has(field)) {
            return false;
        }
        String ref = json.get(field).getAsString();
        int colon = ref.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : ref.substring(0, colon);
        if ("minecraft".equals(namespace)) {
            return true;
        }
        try (InputStream in = open(namespace, ref.substring(colon + 1) + extension)) {
            return in != null;
        } catch (IOException e) {
            return false;
        }
    }

    private static InputStream open(String namespace, String file) {
        return class_5944.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/shaders/" + file);
    }
}
