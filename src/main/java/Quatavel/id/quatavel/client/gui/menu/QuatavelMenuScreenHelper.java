/*
 * Routes a menu screen's overlay drawing and input through the background colour swatch and the
 * colour picker popup. Screens call renderOverlays after drawing their own content, so the swatch
 * and popup appear on top. They send clicks, drags, releases and keys here first, and act on an
 * event themselves only when the return value is false. While the popup is open it receives every
 * click and escape should not close the screen. The swatch is reached only when the popup is
 * closed.
 */
package Quatavel.id.quatavel.client.gui.menu;

import Quatavel.id.quatavel.client.gui.ColorPickerPopup;
import Quatavel.id.quatavel.client.theme.ThemeAllHelper;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public final class QuatavelMenuScreenHelper {

    private QuatavelMenuScreenHelper() {
    }

    public static void renderOverlays(class_332 context, int mouseX, int mouseY, int screenW, int screenH) {
        MenuBackgroundColorSwatch.render(context, screenH);
        if (ColorPickerPopup.isOpen()) {
            ColorPickerPopup.render(context, mouseX, mouseY, screenW, screenH, ThemeAllHelper::tintArgb);
        }
    }

    /** @return true если событие полностью потреблено */
    public static boolean handleMouseClick(double mouseX, double mouseY, int button, int screenW, int screenH) {
        if (ColorPickerPopup.isOpen()) {
            return ColorPickerPopup.handleMouseClick(mouseX, mouseY, button, screenW, screenH);
        }
        // Only the left button opens the picker; a right or middle click on the swatch falls
        // through to the screen.
        if (button == 0 && MenuBackgroundColorSwatch.tryOpenPicker(mouseX, mouseY, screenH)) {
            return true;
        }
        return false;
    }

    public static void onMouseReleased(int button) {
        ColorPickerPopup.onMouseReleased(button);
    }

    public static boolean handleMouseDragged(double mouseX, double mouseY, int button) {
        return ColorPickerPopup.handleMouseDragged(mouseX, mouseY, button);
    }

    public static boolean handleKey(int keyCode) {
        if (ColorPickerPopup.isBlockingKeyboard()) {
            return ColorPickerPopup.handleKey(keyCode);
        }
        return false;
    }

    public static boolean blocksCharTyped() {
        return ColorPickerPopup.isBlockingKeyboard();
    }

    public static boolean blocksEscapeClose() {
        return ColorPickerPopup.isOpen();
    }
}
