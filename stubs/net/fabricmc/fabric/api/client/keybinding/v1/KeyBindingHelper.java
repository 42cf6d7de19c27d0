// Stand-in for Fabric API (the host); not Fabric's code.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;
import net.minecraft.class_310;

/** Registers key bindings into the client's options (appended to allKeys). */
public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    /** Adds the binding to the options' key list and returns it. */
    public static class_304 registerKeyBinding(class_304 keyBinding) {
        // Fabric throws when two bindings share a translation key; this adds duplicates without a
        // check.
        class_310.method_1551().field_1690.addKeyBinding(keyBinding);
        return keyBinding;
    }
}
