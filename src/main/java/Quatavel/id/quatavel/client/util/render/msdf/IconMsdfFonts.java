package Quatavel.id.quatavel.client.util.render.msdf;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Icon fonts for the ClickGUI, loaded once on first use: {@code icons} and {@code hud_icons}
 * (see {@link MsdfFont} for the files). A font that fails to load is remembered as absent, so it
 * is not retried every frame; both return null then.
 */
@Environment(EnvType.CLIENT)
public final class IconMsdfFonts {
    private static final Map<String, Optional<MsdfFont>> CACHE = new HashMap<>();

    private IconMsdfFonts() {
    }

    public static MsdfFont icons() {
        return get("icons");
    }

    public static MsdfFont hudIcons() {
        return get("hud_icons");
    }

    /** Forgets both fonts, including failures, so they load again on next use. */
    public static void clearCache() {
        CACHE.clear();
    }

    private static MsdfFont get(String name) {
        // A failed load is stored as an empty Optional, so it is not tried again until
        // clearCache(). tryLoad must not modify CACHE while computeIfAbsent runs.
        return CACHE.computeIfAbsent(name, IconMsdfFonts::tryLoad).orElse(null);
    }

    private static Optional<MsdfFont> tryLoad(String name) {
        try {
            return Optional.of(MsdfFont.load(name));
        } catch (Exception e) {
            return Optional.empty();
        }
    }
}
