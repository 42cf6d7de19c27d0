/*
 * Turns three settings into queries for scoreboard drawing code: hiding takes priority over
 * offsetting, and both queries report false while the module is off.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.settings.BooleanSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Scoreboard: No Scoreboard (hide) or Offset X, Offset Y when not hidden.
 * When module is disabled, scoreboard is neither hidden nor offset.
 */
@Environment(EnvType.CLIENT)
public class ScoreboardFeatures extends Quatavel.id.quatavel.client.module.Module {

    private final BooleanSetting noScoreboard = addSetting(new BooleanSetting("No Scoreboard", this, false));
    private final NumberSetting offsetX = addSetting(new NumberSetting("Scoreboard X", this, 0, -400.0, 400.0, 1.0));
    private final NumberSetting offsetY = addSetting(new NumberSetting("Scoreboard Y", this, 0, -400.0, 400.0, 1.0));

    public ScoreboardFeatures() {
        super("Scoreboard", "Скрыть или сдвинуть скорборд", Category.RENDER, -1);
    }

    public boolean shouldHideScoreboard() {
        return isEnabled() && noScoreboard.isEnabled();
    }

    /**
     * Never true together with shouldHideScoreboard, because both read the same toggle with
     * opposite sense.
     */
    public boolean shouldOffset() {
        return isEnabled() && !noScoreboard.isEnabled();
    }

    /**
     * Returns the setting whatever the module state, so callers check shouldOffset first; the
     * range is -400 to 400 in steps of 1.
     */
    public float getOffsetX() {
        return offsetX.get().floatValue();
    }

    public float getOffsetY() {
        return offsetY.get().floatValue();
    }
}
