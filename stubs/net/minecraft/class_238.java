// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** Box: an axis-aligned box. */
public class class_238 {
    /** minX. */
    public final double field_1323;
    /** minY. */
    public final double field_1322;
    /** minZ. */
    public final double field_1321;
    /** maxX. */
    public final double field_1320;
    /** maxY. */
    public final double field_1325;
    /** maxZ. */
    public final double field_1324;

    /** A box spanning the two corners, in any order. */
    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.field_1323 = Math.min(x1, x2);
        this.field_1322 = Math.min(y1, y2);
        this.field_1321 = Math.min(z1, z2);
        this.field_1320 = Math.max(x1, x2);
        this.field_1325 = Math.max(y1, y2);
        this.field_1324 = Math.max(z1, z2);
    }

    /** A box spanning the two corner points. */
    public class_238(class_243 a, class_243 b) {
        this(a.field_1352, a.field_1351, a.field_1350, b.field_1352, b.field_1351, b.field_1350);
    }

    /** This box moved by (x, y, z). */
    public class_238 method_989(double x, double y, double z) {
        return new class_238(field_1323 + x, field_1322 + y, field_1321 + z,
                field_1320 + x, field_1325 + y, field_1324 + z);
    }

    /** This box moved by v. */
    public class_238 method_997(class_243 v) {
        return method_989(v.field_1352, v.field_1351, v.field_1350);
    }

    /** Size along X. */
    public double method_17939() {
        return field_1320 - field_1323;
    }

    /** Size along Y. */
    public double method_17940() {
        return field_1325 - field_1322;
    }

    /** Size along Z. */
    public double method_17941() {
        return field_1324 - field_1321;
    }
}
