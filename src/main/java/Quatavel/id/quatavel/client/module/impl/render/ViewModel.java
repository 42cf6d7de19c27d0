/*
 * Declares a render module made only of settings: seven for the main side and seven for the off
 * side, covering scale, position and rotation. Each setting is registered with addSetting and held
 * in a public final field, so code outside the class can read the current values. The class has no
 * logic of its own.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.settings.NumberSetting;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ViewModel extends Quatavel.id.quatavel.client.module.Module {

    /**
     * In the main group, scale runs 0.1 to 3.0 from a default of 1.0 in 0.01 steps. Positions run
     * −3 to 3 and rotations run −180 to 180, both in 0.05 steps, and all of them default to 0.
     */
    public final NumberSetting mainScale     = addSetting(new NumberSetting("Main Scale", this, 1.0, 0.1, 3.0, 0.01));
    public final NumberSetting posMainX      = addSetting(new NumberSetting("Main Pos X", this, 0.0, -3.0, 3.0, 0.05));
    public final NumberSetting posMainY      = addSetting(new NumberSetting("Main Pos Y", this, 0.0, -3.0, 3.0, 0.05));
    public final NumberSetting posMainZ      = addSetting(new NumberSetting("Main Pos Z", this, 0.0, -3.0, 3.0, 0.05));
    public final NumberSetting rotMainX      = addSetting(new NumberSetting("Main Rot X", this, 0.0, -180.0, 180.0, 0.05));
    public final NumberSetting rotMainY      = addSetting(new NumberSetting("Main Rot Y", this, 0.0, -180.0, 180.0, 0.05));
    public final NumberSetting rotMainZ      = addSetting(new NumberSetting("Main Rot Z", this, 0.0, -180.0, 180.0, 0.05));

    /**
     * The off group uses the same ranges, defaults and steps as the main group.
     */
    public final NumberSetting offScale      = addSetting(new NumberSetting("Off Scale", this, 1.0, 0.1, 3.0, 0.01));
    public final NumberSetting posOffX       = addSetting(new NumberSetting("Off Pos X", this, 0.0, -3.0, 3.0, 0.05));
    public final NumberSetting posOffY       = addSetting(new NumberSetting("Off Pos Y", this, 0.0, -3.0, 3.0, 0.05));
    public final NumberSetting posOffZ       = addSetting(new NumberSetting("Off Pos Z", this, 0.0, -3.0, 3.0, 0.05));
    public final NumberSetting rotOffX       = addSetting(new NumberSetting("Off Rot X", this, 0.0, -180.0, 180.0, 0.05));
    public final NumberSetting rotOffY       = addSetting(new NumberSetting("Off Rot Y", this, 0.0, -180.0, 180.0, 0.05));
    public final NumberSetting rotOffZ       = addSetting(new NumberSetting("Off Rot Z", this, 0.0, -180.0, 180.0, 0.05));

    public ViewModel() {
        super("ViewModel", "Custom first person view model (Harimasa-style)", Category.RENDER, -1);
    }
}
