package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.settings.BooleanSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * TimeChanger - только клиентское время суток.
 * Показ в HUD задаётся настройкой "Show in HUD" этого модуля.
 */
@Environment(EnvType.CLIENT)
public class TimeChanger extends Quatavel.id.quatavel.client.module.Module {

    /**
     * Ticks from 0 to 24000 in steps of 100.
     */
    private final NumberSetting time = addSetting(new NumberSetting("Time", this, 6000, 0, 24000, 100));
    private final BooleanSetting showInHud = addSetting(new BooleanSetting("Show in HUD", this, true));

    public TimeChanger() {
        super("Time Changer", "Время суток (клиент)", Category.RENDER, -1);
    }

    /** Текущее выбранное время в тиках (0..24000). */
    public long getCustomTimeTicks() {
        // Rounded to the nearest whole tick.
        return Math.round(time.get().doubleValue());
    }

    public boolean shouldShowInHud() {
        // Independent of whether the module is enabled.
        return showInHud.isEnabled();
    }

    /** Подпись для HUD, например "6000t". */
    public String getHudLabel() {
        long t = getCustomTimeTicks();
        return t + "t";
    }
}
