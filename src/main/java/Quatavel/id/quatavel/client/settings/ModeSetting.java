/*
 * Setting whose value is a string chosen from a list fixed at construction; if the default is
 * missing from a non-empty list, the first entry is used instead. The index methods translate
 * between the stored string and its list position, and cycle steps forward, wrapping from the last
 * entry to the first.
 */
package Quatavel.id.quatavel.client.settings;

import Quatavel.id.quatavel.client.module.Module;

import java.util.Arrays;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * String mode selection.
 */
@Environment(EnvType.CLIENT)
public class ModeSetting extends Setting<String> {
    private final List<String> modes;

    public ModeSetting(String name, Module parent, String defaultValue, String... modes) {
        super(name, parent, defaultValue);
        this.modes = Arrays.asList(modes);
        if (!this.modes.contains(defaultValue) && !this.modes.isEmpty()) {
            set(this.modes.get(0));
        }
    }

    public List<String> getModes() {
        return modes;
    }

    public int getIndex() {
        // Gives -1 when the stored string is not in the list, after which cycle lands on index 0.
        return modes.indexOf(get());
    }

    public void setIndex(int index) {
        if (index >= 0 && index < modes.size()) {
            set(modes.get(index));
        }
    }

    public void cycle() {
        if (modes.isEmpty()) return;
        int index = getIndex();
        index = (index + 1) % modes.size();
        setIndex(index);
    }
}
