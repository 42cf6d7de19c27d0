/*
 * Names the outline modes shared by the renderers and classifies a mode string as line, solid fill
 * or shader fill. The combined list puts Line and Fill first, then every shader name in index
 * order, so a shader entry at list position i has shader index i minus 2.
 */
package Quatavel.id.quatavel.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Shared line, solid fill and shader fill mode names. */
@Environment(EnvType.CLIENT)
public final class HandShaderModes {
    private HandShaderModes() {
    }

    public static final String LINE = "Line";
    public static final String FILL = "Fill";

    /** Array position is the shader index (0–10). */
    public static final String[] SHADER_NAMES = {
            "Nebula", "Starfield", "Cobweb", "Plasma", "Ember",
            "Singularity", "Prism", "Synapse", "Aurora", "Circuit", "Ink"
    };

    /**
     * Must stay declared after SHADER_NAMES, since static fields initialise in source order; it
     * holds 13 entries, ending with Ink at position 12.
     */
    public static final String[] OUTLINE_MODE_NAMES = buildOutlineModeNames();

    private static String[] buildOutlineModeNames() {
        String[] modes = new String[2 + SHADER_NAMES.length];
        modes[0] = LINE;
        modes[1] = FILL;
        System.arraycopy(SHADER_NAMES, 0, modes, 2, SHADER_NAMES.length);
        return modes;
    }

    public static boolean isLineMode(String mode) {
        return LINE.equals(mode);
    }

    public static boolean isSolidFillMode(String mode) {
        return FILL.equals(mode);
    }

    public static boolean isShaderFillMode(String mode) {
        return shaderModeIndex(mode) >= 0;
    }

    /**
     * Plasma gives 3, unknown names give -1, and a null mode passes the loop but throws
     * NullPointerException at the switch.
     */
    public static int shaderModeIndex(String mode) {
        for (int i = 0; i < SHADER_NAMES.length; i++) {
            if (SHADER_NAMES[i].equals(mode)) return i;
        }
        return switch (mode) {
            case "Nebula" -> 0;
            case "Starfield" -> 1;
            case "Cobweb" -> 2;
            case "Plasma" -> 3;
            case "Ember" -> 4;
            case "Singularity" -> 5;
            case "Prism" -> 6;
            case "Synapse" -> 7;
            case "Aurora" -> 8;
            case "Circuit" -> 9;
            case "Ink" -> 10;
            default -> -1;
        };
    }
}
