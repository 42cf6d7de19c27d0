/*
 * Names the three ways a color setting can be animated. fromString matches names ignoring case and
 * falls back to SOLID on null or unknown text, so "blend" gives BLEND and "rainbow" gives SOLID.
 */
package Quatavel.id.quatavel.client.settings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum ColorEffectMode {
    SOLID,
    BLEND,
    ASTOLFO;

    public static ColorEffectMode fromString(String s) {
        if (s == null) {
            return SOLID;
        }
        for (ColorEffectMode m : values()) {
            if (m.name().equalsIgnoreCase(s)) {
                return m;
            }
        }
        return SOLID;
    }
}
