/*
 * Stores the sky shader settings and converts them into the values a sky renderer reads: a shader
 * index, a unified ARGB colour, and float speed, alpha and size. The class overrides no hooks;
 * callers reach the instance through the static get and read the accessors.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.render.HandShaderModes;
import Quatavel.id.quatavel.client.settings.ColorSetting;
import Quatavel.id.quatavel.client.settings.ModeSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;
import Quatavel.id.quatavel.client.theme.ThemeAllHelper;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Замена скайбокса шейдерами HandShader; настройки режима, цвета, скорости, прозрачности и размера неба.
 */
@Environment(EnvType.CLIENT)
public class CustomSky extends Quatavel.id.quatavel.client.module.Module {

    /**
     * The choices come from HandShaderModes.SHADER_NAMES, with Nebula as the default selection.
     */
    private final ModeSetting mode = addSetting(new ModeSetting("Mode", this, "Nebula", HandShaderModes.SHADER_NAMES));
    private final ColorSetting effectColor = addSetting(new ColorSetting("Effect color", this, 0xFF8EB4FF));
    private final NumberSetting speed = addSetting(new NumberSetting("Effect speed", this, 1.0, 0.1, 5.0, 0.1));
    private final NumberSetting alpha = addSetting(new NumberSetting("Effect alpha", this, 0.85, 0.1, 1.0, 0.05));
    private final NumberSetting skyRadius = addSetting(new NumberSetting("Sky size", this, 100, 32, 512, 8));

    public CustomSky() {
        super("CustomSky", "Замена скайбокса шейдерами HandShader", Category.RENDER, -1);
    }

    /**
     * Returns null while the client or its module manager is unavailable, so callers must check
     * before reading settings.
     */
    public static CustomSky get() {
        QuatavelClient inst = QuatavelClient.getInstance();
        if (inst == null || inst.getModuleManager() == null) {
            return null;
        }
        return inst.getModuleManager().getModule(CustomSky.class);
    }

    /** Индекс выбранного режима в списке {@link HandShaderModes}. */
    public int effectShaderMode() {
        return HandShaderModes.shaderModeIndex(mode.get());
    }

    /** ARGB цвета эффекта для шейдера. */
    public int effectColorArgb() {
        return ThemeAllHelper.unifyArgb(effectColor.resolveArgb());
    }

    /**
     * This getter and the two below read the setting's current value on each call, so edits take
     * effect without fetching the module again.
     */
    public float getEffectSpeed() {
        return speed.get().floatValue();
    }

    public float getEffectAlpha() {
        return alpha.get().floatValue();
    }

    public float skyRadius() {
        return skyRadius.get().floatValue();
    }
}
