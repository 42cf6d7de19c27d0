// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import org.joml.Quaternionf;

/** RotationAxis: rotations about a fixed axis. */
@FunctionalInterface
public interface class_7833 {
    /** Positive X. */
    class_7833 field_40714 = rad -> new Quaternionf().rotationX(rad);
    /** Negative Y. */
    class_7833 field_40715 = rad -> new Quaternionf().rotationY(-rad);
    /** Positive Y. */
    class_7833 field_40716 = rad -> new Quaternionf().rotationY(rad);
    /** Positive Z. */
    class_7833 field_40718 = rad -> new Quaternionf().rotationZ(rad);

    /** Rotation by an angle in radians. */
    Quaternionf rotation(float rad);

    /** Rotation by an angle in degrees. */
    default Quaternionf rotationDegrees(float deg) {
        return rotation((float) Math.toRadians(deg));
    }
}
