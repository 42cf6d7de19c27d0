package Quatavel.id.quatavel.client.util.render.providers;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

/**
 * Identifiers of the mod's own resources.
 */
@Environment(EnvType.CLIENT)
public final class ResourceProvider {
    private static final String NAMESPACE = "quatavel";

    private ResourceProvider() {
    }

    /**
     * Core shader program id, as vanilla names its own ("core/" + name): "rectangle" becomes
     * quatavel:core/rectangle, read from assets/quatavel/shaders/core/rectangle.json. Pure; it is
     * used in static initialisers and does not touch the resource manager.
     */
    public static class_2960 getShaderIdentifier(String name) {
        // The name is used as given. It is not lower-cased here, unlike in MsdfFont.load.
        return class_2960.method_60655(NAMESPACE, "core/" + name);
    }
}
