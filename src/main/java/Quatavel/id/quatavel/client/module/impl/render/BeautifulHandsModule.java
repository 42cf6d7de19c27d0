/*
 * Stores the attack animation choice and the slow-animation settings. The choice is exposed
 * through five mode predicates, and the slow-animation settings through two public fields.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.settings.BooleanSetting;
import Quatavel.id.quatavel.client.settings.ModeSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Кастомный рендер FP-рук и предметов. Позиция от ViewModel.
 */
@Environment(EnvType.CLIENT)
public class BeautifulHandsModule extends Quatavel.id.quatavel.client.module.Module {

    private final ModeSetting attackMode;

    public final BooleanSetting slowAnim;
    public final NumberSetting slowAnimValue;

    public BeautifulHandsModule() {
        super("BeautifulHands", "Кастомный FP-рендер рук и предметов; позиция — ViewModel", Category.RENDER, -1);
        // These five names must match the strings tested in the use…Attack methods exactly; a
        // renamed option would leave its predicate always false.
        attackMode = addSetting(new ModeSetting("Attack Mode", this, "Swing",
                "Swing", "Right Swing", "Right Left", "Forward", "Normal"));
        slowAnim = addSetting(new BooleanSetting("Slow Anim", this, false));
        slowAnimValue = addSetting(new NumberSetting("Slow Value", this, 12.0, 1.0, 50.0, 1.0));
    }

    /**
     * Each predicate is true only while the module is enabled and its mode is selected. At most
     * one of the five is true at a time, and all are false when the module is disabled.
     */
    public boolean useSwingAttack() {
        return isEnabled() && "Swing".equals(attackMode.get());
    }

    public boolean useRightSwingAttack() {
        return isEnabled() && "Right Swing".equals(attackMode.get());
    }

    public boolean useRightLeftAttack() {
        return isEnabled() && "Right Left".equals(attackMode.get());
    }

    public boolean useForwardAttack() {
        return isEnabled() && "Forward".equals(attackMode.get());
    }

    public boolean useNormalAttack() {
        return isEnabled() && "Normal".equals(attackMode.get());
    }
}
