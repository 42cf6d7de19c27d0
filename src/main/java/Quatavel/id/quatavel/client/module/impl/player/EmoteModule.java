/*
 * Watches a configurable key each client tick, opens EmoteWheelScreen when the key goes from up to
 * down, and drives EmoteManager.tick() while enabled. The wasPressed field carries the key state
 * between ticks, so holding the key opens the wheel once. It is forced true while the wheel is the
 * current screen, so closing the wheel with the key still held does not reopen it. When the module
 * is disabled or field_1724 is null, the key state resets and EmoteManager.stop() runs.
 */
package Quatavel.id.quatavel.client.module.impl.player;

import Quatavel.id.quatavel.client.emote.EmoteManager;
import Quatavel.id.quatavel.client.gui.EmoteWheelScreen;
import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.module.Module;
import Quatavel.id.quatavel.client.settings.ModeSetting;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/** Emote wheel: opens {@link EmoteWheelScreen} on the chosen key and ticks {@link EmoteManager}. */
@Environment(EnvType.CLIENT)
public class EmoteModule extends Module {

    /** Default {@code V}. */
    private final ModeSetting openKey = addSetting(new ModeSetting("Open key", this,
            "V",
            "R", "V", "G", "B", "C", "X", "Z", "F", "H", "J", "K", "L", "ALT", "CTRL"));

    private boolean wasPressed;

    public EmoteModule() {
        super("Emote", "Emote wheel: Sitting legs out, L", Category.PLAYER, -1);
    }

    @Override
    public void onClientTick() {
        class_310 mc = class_310.method_1551();
        // Clearing wasPressed means a key already held when the module becomes active counts as a
        // fresh press on the first eligible tick.
        if (mc.field_1724 == null || !isEnabled()) {
            wasPressed = false;
            EmoteManager.stop();
            return;
        }
        EmoteManager.tick();

        if (mc.field_1755 instanceof EmoteWheelScreen) {
            wasPressed = true;
            return;
        }

        long handle = mc.method_22683().method_4490();
        int key = glfwKeyFor(openKey.get());
        // An unmapped label gives -1 and short-circuits, so the key is never polled with an
        // invalid code.
        boolean nowPressed = key != -1 && class_3675.method_15987(handle, key);
        if (nowPressed && !wasPressed) {
            mc.method_1507(new EmoteWheelScreen());
        }
        wasPressed = nowPressed;
    }

    @Override
    public void onDisable() {
        EmoteManager.stop();
    }

    /**
     * Maps setting labels to GLFW key codes. ALT and CTRL mean the left-hand keys, and any label
     * not listed gives -1, which turns opening off.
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
