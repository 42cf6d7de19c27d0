/*
 * Draws a small square in the menu's background accent colour, a fixed distance from the screen's
 * bottom-left corner, and opens the colour picker when a click lands on it. The position is
 * recomputed from the screen height on every call, so render, contains and tryOpenPicker always
 * agree without storing any state. The picker receives the shared ColorSetting object itself, so
 * its edits act on the setting that the menus read.
 */
package Quatavel.id.quatavel.client.gui.menu;

import Quatavel.id.quatavel.client.gui.ColorPickerPopup;
import Quatavel.id.quatavel.client.theme.ThemeAllHelper;
import Quatavel.id.quatavel.client.util.render.DisplayUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * Маленький квадрат цвета в левом нижнем углу экранов меню — клик открывает {@link ColorPickerPopup}.
 */
@Environment(EnvType.CLIENT)
public final class MenuBackgroundColorSwatch {

    public static final int SIZE = 22;
    public static final int MARGIN = 10;

    private MenuBackgroundColorSwatch() {
    }

    public static int x() {
        return MARGIN;
    }

    public static int y(int screenHeight) {
        // Example: on a screen 240 px tall the top edge sits at 240 - 10 - 22 = 208, so the square
        // spans 208 to 230 and leaves 10 px below it.
        return screenHeight - MARGIN - SIZE;
    }

    public static boolean contains(double mouseX, double mouseY, int screenHeight) {
        final int sx = x();
        final int sy = y(screenHeight);
        // Both edges are inclusive, so a cursor exactly on the square's right or bottom border
        // still counts as a hit.
        return mouseX >= sx && mouseX <= sx + SIZE && mouseY >= sy && mouseY <= sy + SIZE;
    }

    public static void render(class_332 context, int screenHeight) {
        final int sx = x();
        final int sy = y(screenHeight);
        final int preview = MenuBackgroundSettings.getAccentArgb();
        // The translucent frame is drawn first and is one pixel larger on each side, so the colour
        // square drawn after it covers everything except a 1 px outline.
        DisplayUtils.drawRoundedRect(context, sx - 1, sy - 1, SIZE + 2, SIZE + 2, 4f, ThemeAllHelper.tintArgb(0x55FFFFFF));
        DisplayUtils.drawRoundedRect(context, sx, y(screenHeight), SIZE, SIZE, 3f, preview);
    }

    /** @return true если попал по свотчу и открыл пикер */
    public static boolean tryOpenPicker(double mouseX, double mouseY, int screenHeight) {
        if (!contains(mouseX, mouseY, screenHeight)) {
            return false;
        }
        ColorPickerPopup.open(MenuBackgroundSettings.getColor());
        return true;
    }
}
