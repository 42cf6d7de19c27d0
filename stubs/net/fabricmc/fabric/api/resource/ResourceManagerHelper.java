// Stand-in for Fabric API (the host); not Fabric's code.
package net.fabricmc.fabric.api.resource;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_3264;
import net.minecraft.class_3300;

/** Keeps the reload listeners registered per resource type; the host calls them on reload. */
public final class ResourceManagerHelper {
    private static final Map<class_3264, ResourceManagerHelper> HELPERS = new EnumMap<>(class_3264.class);

    private final List<SimpleSynchronousResourceReloadListener> listeners = new ArrayList<>();

    private ResourceManagerHelper() {
    }

    public static ResourceManagerHelper get(class_3264 type) {
        return HELPERS.computeIfAbsent(type, t -> new ResourceManagerHelper());
    }

    public void registerReloadListener(SimpleSynchronousResourceReloadListener listener) {
        // Fabric skips a listener whose id is already registered; this adds duplicates too.
        listeners.add(listener);
    }

    public List<SimpleSynchronousResourceReloadListener> getListeners() {
        return List.copyOf(listeners);
    }

    /** Runs every listener with the given manager, in registration order. */
    public void reload(class_3300 manager) {
        for (SimpleSynchronousResourceReloadListener l : getListeners()) {
            l.method_14491(manager);
        }
    }
}
