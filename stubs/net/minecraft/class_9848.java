// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** ColorHelper: packed ARGB int helpers. */
public class class_9848 {
    /** Replaces the alpha byte of {@code rgb} with {@code alpha}. */
    public static int method_61330(int alpha, int rgb) {
        return alpha << 24 | rgb & 0xFFFFFF;
    }
}
