// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.util.List;

/** VoxelShape: a block shape, here a list of boxes in block-local coordinates. */
public class class_265 {
    private final List<class_238> boxes;

    class_265(List<class_238> boxes) {
        this.boxes = boxes;
    }

    /** True when the shape holds no box. */
    public boolean method_1110() {
        return boxes.isEmpty();
    }

    /** Largest coordinate along the axis (negative infinity when empty). */
    public double method_1105(class_2350.class_2351 axis) {
        double max = Double.NEGATIVE_INFINITY;
        for (class_238 b : boxes) {
            max = Math.max(max, switch (axis) {
                case field_11048 -> b.field_1320;
                case field_11052 -> b.field_1325;
                case field_11051 -> b.field_1324;
            });
        }
        return max;
    }

    /** Calls the consumer with each box's corners. */
    public void method_1089(class_259.class_262 consumer) {
        for (class_238 b : boxes) {
            consumer.consume(b.field_1323, b.field_1322, b.field_1321, b.field_1320, b.field_1325, b.field_1324);
        }
    }

    /**
     * Raycast from start to end against this shape placed at pos: the nearest face hit,
     * a hit "inside" when start already lies in a box, or null.
     */
    public class_3965 method_1092(class_243 start, class_243 end, class_2338 pos) {
        double[] s = {start.field_1352 - pos.method_10263(), start.field_1351 - pos.method_10264(),
                start.field_1350 - pos.method_10260()};
        double[] d = {end.field_1352 - start.field_1352, end.field_1351 - start.field_1351,
                end.field_1350 - start.field_1350};
        if (boxes.isEmpty() || d[0] * d[0] + d[1] * d[1] + d[2] * d[2] < 1.0E-7) {
            return null;
        }
        double bestT = Double.POSITIVE_INFINITY;
        class_2350 bestSide = null;
        for (class_238 b : boxes) {
            double[] min = {b.field_1323, b.field_1322, b.field_1321};
            double[] max = {b.field_1320, b.field_1325, b.field_1324};
            if (s[0] >= min[0] && s[0] < max[0] && s[1] >= min[1] && s[1] < max[1]
                    && s[2] >= min[2] && s[2] < max[2]) {
                return new class_3965(start, class_2350.method_10142(-d[0], -d[1], -d[2]), pos, true);
            }
            double enter = Double.NEGATIVE_INFINITY;
            double exit = Double.POSITIVE_INFINITY;
            int enterAxis = -1;
            boolean miss = false;
            for (int a = 0; a < 3 && !miss; a++) {
                if (d[a] == 0.0) {
                    miss = s[a] < min[a] || s[a] > max[a];
                    continue;
                }
                double t1 = (min[a] - s[a]) / d[a];
                double t2 = (max[a] - s[a]) / d[a];
                if (Math.min(t1, t2) > enter) {
                    enter = Math.min(t1, t2);
                    enterAxis = a;
                }
                exit = Math.min(exit, Math.max(t1, t2));
            }
            if (!miss && enterAxis >= 0 && enter <= exit && enter >= 0.0 && enter <= 1.0 && enter < bestT) {
                bestT = enter;
                bestSide = switch (enterAxis) {
                    case 0 -> d[0] > 0 ? class_2350.field_11039 : class_2350.field_11034;
                    case 1 -> d[1] > 0 ? class_2350.field_11033 : class_2350.field_11036;
                    default -> d[2] > 0 ? class_2350.field_11043 : class_2350.field_11035;
                };
            }
        }
        if (bestSide == null) {
            return null;
        }
        return new class_3965(start.method_1031(d[0] * bestT, d[1] * bestT, d[2] * bestT), bestSide, pos, false);
    }
}
