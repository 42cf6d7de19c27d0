// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

/**
 * Keyboard: key and char events. Every key event updates the window's key state; a press goes to
 * the open screen, else to the key bindings; a release always reaches the bindings.
 */
public class class_309 {
    private final class_310 client;

    public class_309(class_310 client) {
        this.client = client;
    }

    /** setup: routes the window's GLFW key and char callbacks here. */
    public void method_1472(long window) {
        GLFW.glfwSetKeyCallback(window, (w, key, scancode, action, mods) -> method_1466(w, key, scancode, action, mods));
        GLFW.glfwSetCharModsCallback(window, (w, codePoint, mods) -> method_1457(w, codePoint, mods));
    }

    /** onKey. */
    public void method_1466(long window, int key, int scancode, int action, int modifiers) {
        class_1041 w = client.method_22683();
        if (window != w.method_4490()) {
            return;
        }
        w.setKeyDown(key, action != GLFW.GLFW_RELEASE);
        class_3675.class_306 k = class_3675.method_15985(key, scancode);
        // Releases never reach the screen in this stub; Minecraft also calls the open screen's
        // keyReleased.
        if (action == GLFW.GLFW_RELEASE) {
            class_304.method_1416(k, false);
            return;
        }
        class_437 screen = client.field_1755;
        if (screen != null) {
            screen.method_25404(key, scancode, modifiers);
            return;
        }
        class_304.method_1416(k, true);
        if (action == GLFW.GLFW_PRESS) {
            class_304.method_1420(k);
        }
    }

    /** onChar: typed characters go to the open screen. */
    public void method_1457(long window, int codePoint, int modifiers) {
        if (window != client.method_22683().method_4490() || client.field_1755 == null) {
            return;
        }
        for (char c : Character.toChars(codePoint)) {
            client.field_1755.method_25400(c, modifiers);
        }
    }
}
