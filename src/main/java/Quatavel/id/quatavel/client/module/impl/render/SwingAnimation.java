package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.settings.BooleanSetting;
import Quatavel.id.quatavel.client.settings.ModeSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * SwingAnimation — выбор анимации удара. Привязан к категории Render.
 * Templates: Smooth, Tap, Spin, AltTilt, AltBack, BackTilt, BackDefault, Whirl, Block, SelfBack, 360, DeadCode.
 */
@Environment(EnvType.CLIENT)
public class SwingAnimation extends Quatavel.id.quatavel.client.module.Module {

    public final BooleanSetting slowAnim = addSetting(new BooleanSetting("Slow Anim", this, false));
    /**
     * Range 1 to 50 in steps of 1. This class never checks it against the Slow Anim toggle.
     */
    public final NumberSetting slowAnimValue = addSetting(new NumberSetting("Slow Value", this, 12.0, 1.0, 50.0, 1.0));
    public final ModeSetting template = addSetting(new ModeSetting("Template", this,
            "Smooth", "Smooth", "Tap", "Spin", "AltTilt", "AltBack", "BackTilt", "BackDefault", "Whirl", "Block", "SelfBack", "360", "DeadCode"));

    public SwingAnimation() {
        super("SwingAnimation", "Кастомная анимация удара (Block, 360, …)", Category.RENDER, -1);
    }

    /** Включена ли кастомная анимация удара (работает только когда модуль включён). */
    public boolean isSwingEnabled() {
        // Only mirrors isEnabled; no setting is consulted.
        return isEnabled();
    }
}
