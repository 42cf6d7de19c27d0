// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** BlockView: read access to blocks. */
public interface class_1922 {
    /** Block state at pos. */
    class_2680 method_8320(class_2338 pos);

    /**
     * Traces the context's segment block by block (grid traversal) and returns the first
     * block shape hit, or a miss at the end point.
     */
    default class_3965 method_17742(class_3959 context) {
        class_243 s = context.method_17750();
        class_243 e = context.method_17747();
        double dx = e.field_1352 - s.field_1352;
        double dy = e.field_1351 - s.field_1351;
        double dz = e.field_1350 - s.field_1350;
        class_2338.class_2339 pos = new class_2338.class_2339(class_3532.method_15357(s.field_1352),
                class_3532.method_15357(s.field_1351), class_3532.method_15357(s.field_1350));
        int stepX = (int) Math.signum(dx);
        int stepY = (int) Math.signum(dy);
        int stepZ = (int) Math.signum(dz);
        double deltaX = stepX == 0 ? Double.POSITIVE_INFINITY : stepX / dx;
        double deltaY = stepY == 0 ? Double.POSITIVE_INFINITY : stepY / dy;
        double deltaZ = stepZ == 0 ? Double.POSITIVE_INFINITY : stepZ / dz;
        double nextX = stepX == 0 ? Double.POSITIVE_INFINITY
                : (pos.method_10263() + (stepX > 0 ? 1 : 0) - s.field_1352) / dx;
        double nextY = stepY == 0 ? Double.POSITIVE_INFINITY
                : (pos.method_10264() + (stepY > 0 ? 1 : 0) - s.field_1351) / dy;
        double nextZ = stepZ == 0 ? Double.POSITIVE_INFINITY
                : (pos.method_10260() + (stepZ > 0 ? 1 : 0) - s.field_1350) / dz;
        if (dx != 0.0 || dy != 0.0 || dz != 0.0) {
            while (true) {
                class_2338 p = pos.method_10062();
                class_3965 hit = context.method_17748(method_8320(p), this, p).method_1092(s, e, p);
                if (hit != null) {
                    return hit;
                }
                if (nextX <= nextY && nextX <= nextZ) {
                    if (nextX > 1.0) {
                        break;
                    }
                    pos.method_10103(pos.method_10263() + stepX, pos.method_10264(), pos.method_10260());
                    nextX += deltaX;
                } else if (nextY <= nextZ) {
                    if (nextY > 1.0) {
                        break;
                    }
                    pos.method_10103(pos.method_10263(), pos.method_10264() + stepY, pos.method_10260());
                    nextY += deltaY;
                } else {
                    if (nextZ > 1.0) {
                        break;
                    }
                    pos.method_10103(pos.method_10263(), pos.method_10264(), pos.method_10260() + stepZ);
                    nextZ += deltaZ;
                }
            }
        }
        return class_3965.method_17778(e, class_2350.method_10142(-dx, -dy, -dz), class_2338.method_49637(
                e.field_1352, e.field_1351, e.field_1350));
    }
}
