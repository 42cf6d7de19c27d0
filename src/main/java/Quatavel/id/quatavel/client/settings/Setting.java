/*
 * Generic base for module settings: it holds a name, the owning module and a mutable value that
 * starts at the default. set stores whatever it is given with no checks. Subclasses fix the value
 * type and may override isVisibleInClickGui to hide themselves.
 */
package Quatavel.id.quatavel.client.settings;

import Quatavel.id.quatavel.client.module.Module;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Base class for module settings.
 */
@Environment(EnvType.CLIENT)
public abstract class Setting<T> {
    private final String name;
    private final Module parent;
    private T value;

    protected Setting(String name, Module parent, T defaultValue) {
        this.name = name;
        this.parent = parent;
        this.value = defaultValue;
    }

    public String getName() {
        return name;
    }

    public Module getParent() {
        return parent;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }

    /** When false, the ClickGUI omits this setting. */
    public boolean isVisibleInClickGui() {
        return true;
    }
}
