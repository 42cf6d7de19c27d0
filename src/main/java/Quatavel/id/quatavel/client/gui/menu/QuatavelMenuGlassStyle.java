/*
 * Each getter blends a fixed dark, translucent base colour toward the current menu accent by its
 * own fraction, so every call reflects the live colour setting. A larger fraction gives a stronger
 * tint. For example, the button border moves 45 % toward the accent, while the list background
 * moves only 15 %.
 */
package Quatavel.id.quatavel.client.gui.menu;

import Quatavel.id.quatavel.client.util.render.ColorUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Общая «стеклянная» палитра для меню Quatavel (кнопки, поля, списки).
 * Базовый цвет тонируется от {@link MenuBackgroundSettings#getAccentArgb()} для единого вида.
 */
@Environment(EnvType.CLIENT)
public final class QuatavelMenuGlassStyle {

    private static final int BTN_BASE = ColorUtils.rgba(22, 22, 26, 168);
    private static final int BTN_HOVER_BASE = ColorUtils.rgba(36, 36, 42, 198);
    private static final int BTN_BORDER = ColorUtils.rgba(255, 255, 255, 42);
    private static final int INPUT_BASE = ColorUtils.rgba(18, 18, 22, 152);
    private static final int LIST_BASE = ColorUtils.rgba(16, 16, 20, 140);

    private QuatavelMenuGlassStyle() {
    }

    public static int button() {
        return tint(BTN_BASE, 0.22F);
    }

    public static int buttonHover() {
        return tint(BTN_HOVER_BASE, 0.32F);
    }

    public static int buttonBorder() {
        return tint(BTN_BORDER, 0.45F);
    }

    public static int input() {
        return tint(INPUT_BASE, 0.18F);
    }

    public static int list() {
        return tint(LIST_BASE, 0.15F);
    }

    public static int entrySelected() {
        int a = MenuBackgroundSettings.getAccentArgb();
        // Keeps the accent's RGB but forces the alpha to 72 of 255, so a selected entry stays
        // see-through whatever the accent's own alpha is.
        return ColorUtils.rgba((a >> 16) & 0xFF, (a >> 8) & 0xFF, a & 0xFF, 72);
    }

    private static int tint(int base, float amount) {
        int accent = MenuBackgroundSettings.getAccentArgb();
        // The accent's alpha bits are forced to 0xFF before blending, so an accent with low alpha
        // is blended as if it were opaque.
        return ColorUtils.blendColorsInt(base, 0xFF000000 | accent, amount);
    }
}
