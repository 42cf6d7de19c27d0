/*
 * Stores the UI font choice and size multiplier as settings and hands them to font code through
 * getters. setFontMode lets other code change the choice directly, and nothing here depends on
 * whether the module is enabled.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.settings.ModeSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Manages GUI font selection.
 */
@Environment(EnvType.CLIENT)
public class FontModule extends Quatavel.id.quatavel.client.module.Module {
    /**
     * The first "Quatavel" is the default; the ones after it are the selectable modes.
     */
    private final ModeSetting fontMode = addSetting(new ModeSetting("Font", this, "Quatavel", "Quatavel", "Arial", "Minecraft", "Gothic", "Celka", "FlugerPrivate"));
    /**
     * Multiplier from 0.5 to 2.5 in 0.05 steps, returned as a float by getFontSizeMultiplier.
     */
    private final NumberSetting fontSize = addSetting(new NumberSetting("Size", this, 1.0, 0.5, 2.5, 0.05));
    
    public FontModule() {
        super("Font", "Manages UI font selection", Category.RENDER, -1);
    }

    public String getFontMode() {
        return fontMode.get();
    }

    /**
     * Passes the name straight to the mode setting, which decides how an unlisted name is handled.
     */
    public void setFontMode(String mode) {
        fontMode.set(mode);
    }

    public ModeSetting getFontModeSetting() {
        return fontMode;
    }

    public NumberSetting getFontSizeSetting() {
        return fontSize;
    }

    public float getFontSizeMultiplier() {
        return fontSize.get().floatValue();
    }
}
