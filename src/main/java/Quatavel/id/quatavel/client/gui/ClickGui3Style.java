/*
 * Holds the fixed colours and corner radii of the v3 ClickGUI and derives its accent colours on
 * demand. The constants are computed once, when the class loads, through ColorUtils.rgba with
 * alpha as the last argument. The accent methods ask ClickGuiPalette again on each call and pass
 * the result through the theme tint, so a changed accent shows on the next call.
 */
package Quatavel.id.quatavel.client.gui;

import Quatavel.id.quatavel.client.theme.ThemeAllHelper;
import Quatavel.id.quatavel.client.util.render.ColorUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Warna gaya ClickGUI v3 (stroke aksen, panel gelap).
 * Warna aksen utama mengikuti {@link Quatavel.id.quatavel.client.module.impl.render.ClickGuiColor}.
 */
@Environment(EnvType.CLIENT)
public final class ClickGui3Style {

    /**
     * Alpha 218 of 255 leaves the panel mostly opaque, while the edge at 90 stays faint.
     */
    public static final int PANEL = ColorUtils.rgba(18, 18, 22, 218);
    public static final int PANEL_EDGE = ColorUtils.rgba(52, 52, 58, 90);
    public static final int SIDEBAR = ColorUtils.rgba(10, 10, 12, 236);
    /** Varian sidebar yang lebih transparan. */
    public static final int SIDEBAR_GLASS = ColorUtils.rgba(8, 8, 10, 152);
    /** Abu tipis untuk item sidebar terpilih. */
    public static final int SIDEBAR_SEL = ColorUtils.rgba(42, 42, 48, 200);
    public static final int BTN = ColorUtils.rgba(26, 26, 30, 200);
    public static final int BTN_HOVER = ColorUtils.rgba(38, 38, 44, 220);
    public static final int BTN_ACTIVE = ColorUtils.rgba(48, 48, 54, 210);
    /**
     * Written as a literal ARGB value, with alpha in the top byte, so it is fully opaque white.
     */
    public static final int TEXT = 0xFFFFFFFF;
    /** Teks sekunder. */
    public static final int TEXT_MUTED = ColorUtils.rgba(195, 198, 212, 255);
    /** Judul grup / SECTION. */
    public static final int SECTION = ColorUtils.rgba(175, 178, 190, 255);
    public static final int TEXT_PLACEHOLDER = ColorUtils.rgba(168, 172, 188, 255);
    /** Baris pengaturan: penanda tipis. */
    public static final int ROW = ColorUtils.rgba(255, 255, 255, 12);
    public static final int ROW_HOVER = ColorUtils.rgba(255, 255, 255, 22);

    /**
     * The radii shrink from outer panel to inner panel to button: 16, 10, 9.
     */
    public static final float R_OUTER = 16f;
    public static final float R_INNER = 10f;
    public static final float R_BTN = 9f;

    private ClickGui3Style() {}

    /**
     * Every accent colour goes through this method, so the theme's tint applies to all three
     * accent variants alike.
     */
    public static int tint(int argb) {
        return ThemeAllHelper.tintArgb(argb);
    }

    /**
     * Uses the same accent hue as accentLo, with alpha 120 against 55, and accentSolid keeps it
     * fully opaque.
     */
    public static int accentHi() {
        return tint(ClickGuiPalette.accentRgba(120));
    }

    public static int accentLo() {
        return tint(ClickGuiPalette.accentRgba(55));
    }

    public static int accentSolid() {
        return tint(ClickGuiPalette.accentOpaqueArgb());
    }
}
