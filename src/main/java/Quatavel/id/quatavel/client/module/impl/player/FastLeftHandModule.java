/*
 * Flips a two-valued option, read through method_42552 on field_1690, each time a configurable key
 * goes from up to down, then calls method_1643 on the options object. Edge detection keeps
 * wasPressed across client ticks, as the emote key does. While any screen is open, wasPressed is
 * held true, so keys typed into a screen never toggle the option and a key still down when the
 * screen closes must be released first.
 */
package Quatavel.id.quatavel.client.module.impl.player;

import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.module.Module;
import Quatavel.id.quatavel.client.settings.ModeSetting;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1306;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/** Toggles the main arm option; uses the same glfw key mapping as {@link EmoteModule}. */
@Environment(EnvType.CLIENT)
public class FastLeftHandModule extends Module {

    /**
     * Default B. The label list matches EmoteModule's, and nothing here stops both settings from
     * naming the same key, in which case one press is seen by both modules.
     */
    private final ModeSetting swapKey = addSetting(new ModeSetting("Toggle key", this,
            "B",
            "R", "V", "G", "B", "C", "X", "Z", "F", "H", "J", "K", "L", "ALT", "CTRL"));

    private boolean wasPressed;

    public FastLeftHandModule() {
        super("FastLeftHand", "Переключение левши/правши (основная рука в настройках), клавиша как в Emote",
                Category.PLAYER, -1);
    }

    @Override
    public void onClientTick() {
        class_310 mc = class_310.method_1551();
        // Unlike the emote tick, this also requires field_1687; any failed check resets the press
        // state so no stale edge survives.
        if (mc.field_1724 == null || mc.field_1687 == null || !isEnabled()) {
            wasPressed = false;
            return;
        }
        if (mc.field_1755 != null) {
            wasPressed = true;
            return;
        }

        long handle = mc.method_22683().method_4490();
        int key = glfwKeyFor(swapKey.get());
        boolean nowPressed = key != -1 && class_3675.method_15987(handle, key);
        if (nowPressed && !wasPressed) {
            toggleMainHandSetting(mc);
        }
        wasPressed = nowPressed;
    }

    private static void toggleMainHandSetting(class_310 mc) {
        class_315 o = mc.field_1690;
        // field_6183 becomes field_6182, and any other value becomes field_6183, so repeated
        // presses alternate between just those two.
        class_1306 next = o.method_42552().method_41753() == class_1306.field_6183 ? class_1306.field_6182 : class_1306.field_6183;
        o.method_42552().method_41748(next);
        // method_1643 runs after the new value is set, once per toggle.
        o.method_1643();
    }

    /**
     * Same mapping as EmoteModule.glfwKeyFor. A change to the label list has to be made in both
     * places to keep the two key settings in step.
     */
    private static int glfwKeyFor(String key) {
        return switch (key) {
            case "R" -> GLFW.GLFW_KEY_R;
            case "V" -> GLFW.GLFW_KEY_V;
            case "G" -> GLFW.GLFW_KEY_G;
            case "B" -> GLFW.GLFW_KEY_B;
            case "C" -> GLFW.GLFW_KEY_C;
            case "X" -> GLFW.GLFW_KEY_X;
            case "Z" -> GLFW.GLFW_KEY_Z;
            case "F" -> GLFW.GLFW_KEY_F;
            case "H" -> GLFW.GLFW_KEY_H;
            case "J" -> GLFW.GLFW_KEY_J;
            case "K" -> GLFW.GLFW_KEY_K;
            case "L" -> GLFW.GLFW_KEY_L;
            case "ALT" -> GLFW.GLFW_KEY_LEFT_ALT;
            case "CTRL" -> GLFW.GLFW_KEY_LEFT_CONTROL;
            default -> -1;
        };
    }
}
