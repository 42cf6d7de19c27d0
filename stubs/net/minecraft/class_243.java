// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** Vec3d: an immutable 3D vector of doubles. */
public class class_243 {
    /** The zero vector. */
    public static final class_243 field_1353 = new class_243(0.0, 0.0, 0.0);

    /** x. */
    public final double field_1352;
    /** y. */
    public final double field_1351;
    /** z. */
    public final double field_1350;

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }

    /** this + other. */
    public class_243 method_1019(class_243 other) {
        return method_1031(other.field_1352, other.field_1351, other.field_1350);
    }

    /** this + (x, y, z). */
    public class_243 method_1031(double x, double y, double z) {
        return new class_243(field_1352 + x, field_1351 + y, field_1350 + z);
    }

    /** this - other. */
    public class_243 method_1020(class_243 other) {
        return method_1023(other.field_1352, other.field_1351, other.field_1350);
    }

    /** this - (x, y, z). */
    public class_243 method_1023(double x, double y, double z) {
        return method_1031(-x, -y, -z);
    }

    /** this * factor. */
    public class_243 method_1021(double factor) {
        return new class_243(field_1352 * factor, field_1351 * factor, field_1350 * factor);
    }

    /** Cross product this x other. */
    public class_243 method_1036(class_243 o) {
        return new class_243(field_1351 * o.field_1350 - field_1350 * o.field_1351,
                field_1350 * o.field_1352 - field_1352 * o.field_1350,
                field_1352 * o.field_1351 - field_1351 * o.field_1352);
    }

    /** Squared length. */
    public double method_1027() {
        return field_1352 * field_1352 + field_1351 * field_1351 + field_1350 * field_1350;
    }

    /** Length. */
    public double method_1033() {
        return Math.sqrt(method_1027());
    }

    /** Unit vector in the same direction, or zero for a (near) zero vector. */
    public class_243 method_1029() {
        double len = method_1033();
        return len < 1.0E-5 ? field_1353 : new class_243(field_1352 / len, field_1351 / len, field_1350 / len);
    }

    /** Squared distance to other. */
    public double method_1025(class_243 other) {
        return method_1020(other).method_1027();
    }

    /** Squared distance to (x, y, z). */
    public double method_1028(double x, double y, double z) {
        return method_1023(x, y, z).method_1027();
    }

    /** Distance to other. */
    public double method_1022(class_243 other) {
        return Math.sqrt(method_1025(other));
    }

    @Override
    public String toString() {
        return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")";
    }
}
