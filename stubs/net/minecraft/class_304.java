// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * KeyBinding: a named key with a held flag and a count of presses not yet consumed. The client's
 * keyboard and mouse update bindings through the static setKeyPressed/onKeyPressed.
 */
public class class_304 {
    private static final Map<class_3675.class_306, class_304> KEY_TO_BINDINGS = new HashMap<>();

    private final String translationKey;
    private final String category;
    private final class_3675.class_306 boundKey;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.category = category;
        this.boundKey = type.method_1447(code);
        KEY_TO_BINDINGS.put(boundKey, this);
    }

    /** onKeyPressed: counts one press for the binding on this key. */
    public static void method_1420(class_3675.class_306 key) {
        class_304 binding = KEY_TO_BINDINGS.get(key);
        if (binding != null) {
            binding.timesPressed++;
        }
    }

    /** setKeyPressed: sets the held flag of the binding on this key. */
    public static void method_1416(class_3675.class_306 key, boolean pressed) {
        class_304 binding = KEY_TO_BINDINGS.get(key);
        if (binding != null) {
            binding.pressed = pressed;
        }
    }

    /** unpressAll: releases every binding and drops their counted presses. */
    public static void method_1437() {
        for (class_304 binding : KEY_TO_BINDINGS.values()) {
            binding.pressed = false;
            binding.timesPressed = 0;
        }
    }

    /** wasPressed: consumes one counted press. */
    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    /** isPressed: whether the key is held. */
    public boolean method_1434() {
        return pressed;
    }

    /** getTranslationKey. */
    public String method_1431() {
        return translationKey;
    }

    /** getCategory. */
    public String method_1423() {
        return category;
    }
}
