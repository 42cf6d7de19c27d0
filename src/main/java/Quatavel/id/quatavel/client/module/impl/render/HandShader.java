/*
 * Holds the settings for a shader on the first-person hand and held item and exposes them as plain
 * values for render code. Callers reach the instance through the static get, then read the mode
 * index, speed, alpha, effect-only flag and color. Only the mode index carries the enabled state,
 * as -1 when the module is off; the other getters return their settings regardless.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.render.HandShaderModes;
import Quatavel.id.quatavel.client.settings.BooleanSetting;
import Quatavel.id.quatavel.client.settings.ColorSetting;
import Quatavel.id.quatavel.client.settings.ModeSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Шейдер на руку и предмет в FP; данные для шейдера — {@link #effectShaderMode()}, скорость, альфа и цвет {@link #effectColorArgb()}.
 */
@Environment(EnvType.CLIENT)
public class HandShader extends Quatavel.id.quatavel.client.module.Module {

    /**
     * Mode names come from HandShaderModes.SHADER_NAMES with Nebula as default, so the choice list
     * and effectShaderMode's index lookup share one source.
     */
    private final ModeSetting mode = addSetting(new ModeSetting("Mode", this, "Nebula", HandShaderModes.SHADER_NAMES));
    /** Множитель скорости эффекта. */
    private final NumberSetting effectSpeed = addSetting(new NumberSetting("Effect speed", this, 1.0D, 0.1D, 5.0D, 0.1D));
    /** Альфа эффекта. */
    private final NumberSetting effectAlpha = addSetting(new NumberSetting("Effect alpha", this, 0.75D, 0.1D, 1.0D, 0.05D));
    /**
     * Only stored and returned by effectOnly; this class does nothing else with it.
     */
    private final BooleanSetting effectOnly = addSetting(new BooleanSetting("Effect only", this, false));
    /** Цвет эффекта. */
    private final ColorSetting effectColor = addSetting(new ColorSetting("Effect color", this, 0xFF8EB4FF));

    public HandShader() {
        super("HandShader", "Шейдер на руку и предмет в FP", Category.RENDER, -1);
    }

    /**
     * Returns null when the client instance or its module manager is not yet available, so callers
     * must check before use.
     */
    public static HandShader get() {
        QuatavelClient inst = QuatavelClient.getInstance();
        return inst != null && inst.getModuleManager() != null
                ? inst.getModuleManager().getModule(HandShader.class)
                : null;
    }

    /** true только когда модуль включён. */
    public boolean isActive() {
        return isEnabled();
    }

    /**
     * -1 signals a disabled module. Otherwise it returns the index HandShaderModes gives for the
     * current mode name.
     */
    public int effectShaderMode() {
        if (!isEnabled()) {
            return -1;
        }
        return HandShaderModes.shaderModeIndex(mode.get());
    }

    public float effectSpeed() {
        return effectSpeed.get().floatValue();
    }

    public float effectAlpha() {
        return effectAlpha.get().floatValue();
    }

    public boolean effectOnly() {
        return effectOnly.isEnabled();
    }

    /**
     * Unlike FogColor's HUD label, this returns the setting's ARGB without theme unification.
     */
    public int effectColorArgb() {
        return effectColor.resolveArgb();
    }
}
