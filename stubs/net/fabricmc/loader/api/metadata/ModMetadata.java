// Stand-in for Fabric Loader's API (the host); not Fabric's code.
package net.fabricmc.loader.api.metadata;

import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.Version;

/** The fields read from a mod's {@code fabric.mod.json}. */
public final class ModMetadata {
    private final String id;
    private final String name;
    private final String version;
    private final Map<String, List<String>> entrypoints;

    public ModMetadata(String id, String name, String version, Map<String, List<String>> entrypoints) {
        this.id = id;
        this.name = name;
        this.version = version;
        this.entrypoints = Map.copyOf(entrypoints);
    }

    public String getId() {
        return id;
    }

    /** The display name; falls back to the id as Fabric does. */
    public String getName() {
        return name != null ? name : id;
    }

    public Version getVersion() {
        String v = version != null ? version : "0.0.0";
        return () -> v;
    }

    /** The entrypoint class names under the key ("main", "client", "fabric-datagen"). */
    public List<String> getEntrypoints(String key) {
        return entrypoints.getOrDefault(key, List.of());
    }
}
