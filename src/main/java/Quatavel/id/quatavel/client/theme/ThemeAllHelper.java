/*
 * Recolours ARGB values with the colour of the ThemeAll module while that module is enabled, and
 * returns them unchanged otherwise. Every call looks the module up again through the client
 * instance and its module manager, so nothing is cached, and a missing client or manager counts as
 * inactive. unifyArgb swaps in the theme RGB and multiplies the two alphas. tintArgb keeps the
 * input alpha and scales the theme RGB by the input's brightness.
 */
package Quatavel.id.quatavel.client.theme;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.impl.render.ThemeAll;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

// Утилиты для цветов модуля ThemeAll
@Environment(EnvType.CLIENT)
public final class ThemeAllHelper {

    private ThemeAllHelper() {
    }

    public static boolean isActive() {
        ThemeAll theme = theme();
        return theme != null && theme.isEnabled();
    }

    /**
     * Returns null while the client instance or its module manager is not available yet, which
     * callers treat as "no theme".
     */
    private static ThemeAll theme() {
        QuatavelClient client = QuatavelClient.getInstance();
        if (client == null || client.getModuleManager() == null) {
            return null;
        }
        return client.getModuleManager().getModule(ThemeAll.class);
    }

    public static int themeRgb() {
        ThemeAll theme = theme();
        if (theme == null) {
            // The fallback colour is returned without an alpha byte, and the mask strips alpha
            // from the resolved colour too, so callers always get 0xRRGGBB.
            return 0x8A7CFF;
        }
        return theme.getResolvedThemeArgb() & 0xFFFFFF;
    }

    // Применяет цвет темы к ARGB из модуля
    public static int unifyArgb(int moduleArgb) {
        if (!isActive()) {
            return moduleArgb;
        }
        ThemeAll theme = theme();
        if (theme == null) {
            return moduleArgb;
        }

        int themeArgb = theme.getResolvedThemeArgb();
        int ma = (moduleArgb >>> 24) & 0xFF;
        int ta = (themeArgb >>> 24) & 0xFF;
        int tr = (themeArgb >> 16) & 0xFF;
        int tg = (themeArgb >> 8) & 0xFF;
        int tb = themeArgb & 0xFF;
        // Multiplies the two alphas with rounding to the nearest integer, e.g. module alpha 128
        // and theme alpha 255 give (32640+127)/255 = 128.
        int outA = (ma * ta + 127) / 255;

        return (outA << 24) | (tr << 16) | (tg << 8) | tb;
    }

    // Тонирует цвет в палитру темы с сохранением яркости
    public static int tintArgb(int original) {
        if (!isActive()) {
            return original;
        }
        int themeRgb = themeRgb();
        int alpha = (original >>> 24) & 0xFF;
        // Fully transparent colours are returned as they are, so invisible pixels never pick up
        // the theme.
        if (alpha == 0) {
            return original;
        }

        int or = (original >> 16) & 0xFF;
        int og = (original >> 8) & 0xFF;
        int ob = original & 0xFF;

        // Weighted brightness in 0..1 is boosted by 6% and clamped to [0.04, 1]. White stays at
        // full theme colour, and black becomes 4% of it, so a theme channel of 255 gives 10 rather
        // than 0.
        float lum = (0.299f * or + 0.587f * og + 0.114f * ob) / 255f;
        lum = Math.max(0.04f, Math.min(1f, lum * 1.06f));

        int tr = (themeRgb >> 16) & 0xFF;
        int tg = (themeRgb >> 8) & 0xFF;
        int tb = themeRgb & 0xFF;

        int r = clamp((int) (tr * lum));
        int g = clamp((int) (tg * lum));
        int b = clamp((int) (tb * lum));

        return (alpha << 24) | (r << 16) | (g << 8) | b;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
