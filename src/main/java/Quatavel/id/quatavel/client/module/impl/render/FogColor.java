/*
 * Holds fog tint settings and exposes them through getters for rendering and HUD code; the shown
 * class applies nothing itself. getFogColorSetting returns the raw setting, while getHudLabel
 * shows the theme-adjusted color.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.settings.BooleanSetting;
import Quatavel.id.quatavel.client.settings.ColorSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;
import Quatavel.id.quatavel.client.theme.ThemeAllHelper;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side fog tint with adjustable blend.
 */
@Environment(EnvType.CLIENT)
public class FogColor extends Quatavel.id.quatavel.client.module.Module {

    private final ColorSetting color =
            addSetting(new ColorSetting("Color", this, 0xFF6B9EFF));
    /**
     * Returned unchanged by getBlendAmount; range 0..1 in steps of 0.05.
     */
    private final NumberSetting blend =
            addSetting(new NumberSetting("Blend", this, 0.85D, 0.0D, 1.0D, 0.05D));
    private final BooleanSetting showInHud =
            addSetting(new BooleanSetting("Show in HUD", this, true));

    public FogColor() {
        super("Fog Color", "Цвет тумана (клиент)", Category.RENDER, -1);
    }

    public ColorSetting getFogColorSetting() {
        return color;
    }

    public float getBlendAmount() {
        return blend.get().floatValue();
    }

    public boolean shouldShowInHud() {
        return showInHud.isEnabled();
    }

    /** HUD suffix — theme-adjusted color as hex RGB. */
    public String getHudLabel() {
        // Alpha is masked off and %06X pads to six hex digits; e.g. 0xFF6B9EFF gives "#6B9EFF"
        // when the theme leaves it unchanged.
        int c = ThemeAllHelper.unifyArgb(color.resolveArgb());
        return String.format("#%06X", c & 0xFFFFFF);
    }
}
