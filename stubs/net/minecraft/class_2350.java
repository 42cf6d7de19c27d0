// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** Direction: the six axis directions. */
public enum class_2350 {
    /** Down. */
    field_11033(0, -1, 0),
    /** Up. */
    field_11036(0, 1, 0),
    /** North (-Z). */
    field_11043(0, 0, -1),
    /** South (+Z). */
    field_11035(0, 0, 1),
    /** West (-X). */
    field_11039(-1, 0, 0),
    /** East (+X). */
    field_11034(1, 0, 0);

    private final int dx;
    private final int dy;
    private final int dz;

    class_2350(int dx, int dy, int dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    /** X offset. */
    public int method_10148() {
        return dx;
    }

    /** Y offset. */
    public int method_10164() {
        return dy;
    }

    /** Z offset. */
    public int method_10165() {
        return dz;
    }

    /** The direction closest to the vector (x, y, z). */
    public static class_2350 method_10142(double x, double y, double z) {
        class_2350 best = field_11043;
        // For a zero vector this gives down; Minecraft gives north.
        double bestDot = Double.NEGATIVE_INFINITY;
        for (class_2350 d : values()) {
            double dot = x * d.dx + y * d.dy + z * d.dz;
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    /** Axis. */
    public enum class_2351 {
        /** X. */
        field_11048,
        /** Y. */
        field_11052,
        /** Z. */
        field_11051
    }
}
