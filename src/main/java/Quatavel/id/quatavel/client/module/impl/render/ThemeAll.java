package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.render.HitColorOverlay;
import Quatavel.id.quatavel.client.settings.ColorSetting;
import Quatavel.id.quatavel.client.settings.ModeSetting;
import Quatavel.id.quatavel.client.theme.ThemeAstolfoColors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * ThemeAll — один цвет для всей клиентской темы: GUI и world-эффекты.
 * Опция Astolfo совпадает с логикой {@link Quatavel.id.quatavel.client.theme.ThemeAstolfoColors}.
 */
@Environment(EnvType.CLIENT)
public class ThemeAll extends Quatavel.id.quatavel.client.module.Module {

    private final ModeSetting themeMode = addSetting(new ModeSetting("Mode", this, "Solid", "Solid", "Astolfo"));

    private final ColorSetting color = addSetting(new ColorSetting("Color", this, 0xFF8A7CFF));

    public ThemeAll() {
        super("ThemeAll", "One theme color: UI + world effects (particles, hat, fog, …)", Category.RENDER, -1);
    }

    public ColorSetting getColorSetting() {
        return color;
    }

    public ModeSetting getThemeMode() {
        return themeMode;
    }

    /**
     * Цвет темы для зависимых модулей.
     * В режиме Astolfo — плавная смена по тику с альфой из ColorSetting; иначе цвет из ColorSetting.
     */
    public int getResolvedThemeArgb() {
        // Astolfo takes its colour from the animation tick but its alpha from the colour setting,
        // e.g. alpha 128 puts 0x80 in the top byte.
        if ("Astolfo".equals(themeMode.get())) {
            float animTick = ThemeAstolfoColors.animTick();
            int rgb = ThemeAstolfoColors.rgb(animTick, 0);
            int a = color.getAlpha();
            return (a << 24) | rgb;
        }
        return color.resolveArgb();
    }

    @Override
    public void onEnable() {
        // Reloaded on both enable and disable so the overlay picks up the theme switch either way.
        HitColorOverlay.reload();
    }

    @Override
    public void onDisable() {
        HitColorOverlay.reload();
    }
}
