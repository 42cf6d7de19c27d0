package Quatavel.id.quatavel.client.util;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * The mod's version as the loader reports it from fabric.mod.json.
 */
@Environment(EnvType.CLIENT)
public final class QuatavelModVersion {
    private static final String FALLBACK = "dev";
    private static volatile String cached;

    private QuatavelModVersion() {
    }

    /**
     * Friendly version string of the "quatavel" mod, read once and cached; "dev" when the mod
     * container is absent (for example when run outside the loader).
     */
    public static String friendly() {
        // The volatile field is read once, so the check and the return see the same value.
        String v = cached;
        if (v == null) {
            // A blank version string also falls back to "dev".
            v = FabricLoader.getInstance().getModContainer("quatavel")
                    .map(c -> c.getMetadata().getVersion().getFriendlyString())
                    .filter(s -> !s.isBlank())
                    .orElse(FALLBACK);
            // Two first calls may both do the lookup. Once set, the cached value is never changed.
            cached = v;
        }
        return v;
    }
}
