// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** MathHelper: small numeric helpers. */
public final class class_3532 {
    private class_3532() {
    }

    /** Sine of an angle in radians. */
    public static float method_15374(float value) {
        // Exact Math.sin, not vanilla's lookup table, so results can differ slightly.
        return (float) Math.sin(value);
    }

    /** Cosine of an angle in radians. */
    public static float method_15362(float value) {
        return (float) Math.cos(value);
    }

    /** Square root. */
    public static float method_15355(float value) {
        return (float) Math.sqrt(value);
    }

    /** Floor of a double as int. */
    public static int method_15357(double value) {
        return (int) Math.floor(value);
    }

    /** Ceiling of a float as int. */
    public static int method_15386(float value) {
        return (int) Math.ceil(value);
    }

    /** Ceiling of a double as int. */
    public static int method_15384(double value) {
        return (int) Math.ceil(value);
    }

    /** Clamps an int to [min, max]. */
    public static int method_15340(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    /** Clamps a float to [min, max]. */
    public static float method_15363(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** Clamps a double to [min, max]. */
    public static double method_15350(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** Wraps an angle in degrees to [-180, 180). */
    public static float method_15393(float degrees) {
        float f = degrees % 360.0f;
        if (f >= 180.0f) {
            f -= 360.0f;
        }
        if (f < -180.0f) {
            f += 360.0f;
        }
        return f;
    }

    /** Linear interpolation from start to end by delta. */
    public static float method_16439(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /** Linear interpolation from start to end by delta. */
    public static double method_16436(double delta, double start, double end) {
        return start + delta * (end - start);
    }
}
