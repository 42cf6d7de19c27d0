/*
 * Holds a single accent colour setting, default 0xFF8A7CFF, exposed through getAccent; the module
 * defines no render or tick hooks.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.settings.ColorSetting;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Настройка цвета акцента в ClickGUI (кнопки и выделения).
 */
@Environment(EnvType.CLIENT)
public class ClickGuiColor extends Quatavel.id.quatavel.client.module.Module {

    private final ColorSetting accent = addSetting(new ColorSetting("Accent", this, 0xFF8A7CFF));

    public ClickGuiColor() {
        super("ClickGUI Color", "Цвет акцента кнопок и выделений в ClickGUI.", Category.RENDER, -1);
    }

    /**
     * Returns the setting object, not a resolved colour, so callers always see later edits.
     */
    public ColorSetting getAccent() {
        return accent;
    }
}
