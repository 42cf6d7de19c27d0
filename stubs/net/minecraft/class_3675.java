// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.util.Objects;

import org.lwjgl.glfw.GLFW;

/** InputUtil: key types, keys, and the key-down query. */
public final class class_3675 {
    private class_3675() {
    }

    /**
     * isKeyPressed: for the client's window, the host's key state (input it received, from GLFW
     * callbacks or injected by the launcher); for any other handle, GLFW itself.
     */
    public static boolean method_15987(long handle, int code) {
        class_310 client = class_310.method_1551();
        if (client != null && client.method_22683() != null && client.method_22683().method_4490() == handle) {
            return client.method_22683().isKeyDown(code);
        }
        return GLFW.glfwGetKey(handle, code) == GLFW.GLFW_PRESS;
    }

    /** fromKeyCode: the keyboard key for a GLFW key code. */
    public static class_306 method_15985(int keyCode, int scanCode) {
        // The scan code is ignored; vanilla uses it when the key code is unknown (-1).
        return class_307.field_1668.method_1447(keyCode);
    }

    /** Key type. */
    public enum class_307 {
        /** KEYSYM: a GLFW key code. */
        field_1668,
        /** SCANCODE. */
        field_1671,
        /** MOUSE: a GLFW mouse button. */
        field_1672;

        /** createFromCode. */
        public class_306 method_1447(int code) {
            return new class_306(this, code);
        }
    }

    /** Key: a type and a code. */
    public static final class class_306 {
        private final class_307 type;
        private final int code;

        class_306(class_307 type, int code) {
            this.type = type;
            this.code = code;
        }

        /** getCategory. */
        public class_307 method_1442() {
            return type;
        }

        /** getCode. */
        public int method_1444() {
            return code;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof class_306 k && k.type == type && k.code == code;
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, code);
        }

        @Override
        public String toString() {
            // Vanilla gives the translation key here.
            return type + ":" + code;
        }
    }
}
