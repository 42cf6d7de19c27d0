/*
 * Boolean setting with an optional flag that hides it from the ClickGUI; the value lives in the
 * Setting base and is read and flipped through get and set.
 */
package Quatavel.id.quatavel.client.settings;

import Quatavel.id.quatavel.client.module.Module;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Boolean toggle setting.
 */
@Environment(EnvType.CLIENT)
public class BooleanSetting extends Setting<Boolean> {
    /** When true, ClickGUI hides this row. */
    private final boolean hiddenInClickGui;

    public BooleanSetting(String name, Module parent, boolean defaultValue) {
        this(name, parent, defaultValue, false);
    }

    public BooleanSetting(String name, Module parent, boolean defaultValue, boolean hiddenInClickGui) {
        super(name, parent, defaultValue);
        this.hiddenInClickGui = hiddenInClickGui;
    }

    @Override
    public boolean isVisibleInClickGui() {
        return !hiddenInClickGui;
    }

    public boolean isEnabled() {
        return get();
    }

    /**
     * Flips the stored value through set, so true becomes false and back again.
     */
    public void toggle() {
        set(!get());
    }
}
