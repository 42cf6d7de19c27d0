// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

/**
 * Mouse: cursor position in window pixels and the held button. Button, move and scroll events go
 * to the open screen (in GUI coordinates), else to the key bindings.
 */
public class class_312 {
    private final class_310 client;
    private double x;
    private double y;
    private int activeButton = -1;

    public class_312(class_310 client) {
        this.client = client;
    }

    /** setup: routes the window's GLFW mouse callbacks here. */
    public void method_1607(long window) {
        GLFW.glfwSetCursorPosCallback(window, (w, cx, cy) -> method_1600(w, cx, cy));
        GLFW.glfwSetMouseButtonCallback(window, (w, button, action, mods) -> method_1601(w, button, action, mods));
        GLFW.glfwSetScrollCallback(window, (w, h, v) -> method_1598(w, h, v));
    }

    /** getX (window pixels). */
    public double method_1603() {
        return x;
    }

    /** getY (window pixels). */
    public double method_1604() {
        return y;
    }

    /** onMouseButton. */
    public void method_1601(long window, int button, int action, int mods) {
        if (window != client.method_22683().method_4490()) {
            return;
        }
        boolean press = action == GLFW.GLFW_PRESS;
        if (press) {
            activeButton = button;
        } else if (button == activeButton) {
            activeButton = -1;
        }
        class_437 screen = client.field_1755;
        if (screen != null) {
            if (press) {
                screen.method_25402(scaledX(), scaledY(), button);
            } else {
                screen.method_25406(scaledX(), scaledY(), button);
            }
            return;
        }
        class_3675.class_306 key = class_3675.class_307.field_1672.method_1447(button);
        class_304.method_1416(key, press);
        if (press) {
            class_304.method_1420(key);
        }
    }

    /** onCursorPos: a move with a button held drags in the open screen. */
    public void method_1600(long window, double x, double y) {
        if (window != client.method_22683().method_4490()) {
            return;
        }
        class_1041 w = client.method_22683();
        double dx = (x - this.x) * w.method_4486() / w.method_4480();
        double dy = (y - this.y) * w.method_4502() / w.method_4507();
        this.x = x;
        this.y = y;
        class_437 screen = client.field_1755;
        // Moves without a screen are dropped in this stub; Minecraft turns the player when the
        // cursor is locked.
        if (screen != null && activeButton != -1) {
            screen.method_25403(scaledX(), scaledY(), activeButton, dx, dy);
        }
    }

    /** onMouseScroll. */
    public void method_1598(long window, double horizontal, double vertical) {
        if (window != client.method_22683().method_4490()) {
            return;
        }
        class_437 screen = client.field_1755;
        // Without a screen, scrolling is dropped in this stub; Minecraft scrolls the hotbar slot.
        if (screen != null) {
            screen.method_25401(scaledX(), scaledY(), horizontal, vertical);
        }
    }

    /** The cursor x in GUI (scaled) coordinates. */
    public double scaledX() {
        class_1041 w = client.method_22683();
        return x * w.method_4486() / w.method_4480();
    }

    /** The cursor y in GUI (scaled) coordinates. */
    public double scaledY() {
        class_1041 w = client.method_22683();
        return y * w.method_4502() / w.method_4507();
    }
}
