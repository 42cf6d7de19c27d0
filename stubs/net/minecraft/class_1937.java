// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * World: its entities and its blocks. Every block below {@link #FLOOR_Y} is stone and every block
 * above is air, unless set otherwise with {@link #method_8501}.
 */
public abstract class class_1937 implements class_1922 {
    /** Lowest y that is air by default; the floor's top face lies at this height. */
    public static final int FLOOR_Y = 64;

    protected final List<class_1297> entities = new ArrayList<>();
    private final Map<Long, class_2680> blocks = new HashMap<>();
    private final class_5321<class_1937> registryKey;
    private final class_2874 dimension;

    protected class_1937(class_5321<class_1937> registryKey, class_2874 dimension) {
        this.registryKey = registryKey;
        this.dimension = dimension;
    }

    private static long key(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    /** getBlockState */
    public class_2680 method_8320(class_2338 pos) {
        class_2680 set = blocks.get(key(pos.method_10263(), pos.method_10264(), pos.method_10260()));
        if (set != null) {
            return set;
        }
        // Unset positions are stone below FLOOR_Y and air from it up; Minecraft reads chunk data
        // instead.
        return pos.method_10264() < FLOOR_Y ? class_2680.STONE : class_2680.AIR;
    }

    /** setBlockState */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        blocks.put(key(pos.method_10263(), pos.method_10264(), pos.method_10260()), state);
        return true;
    }

    /** getBottomY */
    public int method_31607() {
        // Fixed at -64 whatever the dimension; Minecraft takes it from the dimension type.
        return -64;
    }

    /** getTime: ticks the world has run. */
    public abstract long method_8510();

    /** getTimeOfDay: ticks into the day cycle (0 sunrise, 6000 noon, 18000 midnight). */
    public abstract long method_8532();

    /** getDimension */
    public class_2874 method_8597() {
        return dimension;
    }

    /** getRegistryKey */
    public class_5321<class_1937> method_27983() {
        return registryKey;
    }

    /** getEntityById: null when there is none. */
    public class_1297 method_8469(int id) {
        for (class_1297 e : entities) {
            if (e.method_5628() == id) {
                return e;
            }
        }
        return null;
    }

    /** getOtherEntities: entities whose box meets the given box, except the given one. */
    public List<class_1297> method_8335(class_1297 except, class_238 box) {
        List<class_1297> out = new ArrayList<>();
        for (class_1297 e : entities) {
            if (e == except) {
                continue;
            }
            class_238 b = e.method_5829();
            if (b.field_1323 < box.field_1320 && b.field_1320 > box.field_1323
                    && b.field_1322 < box.field_1325 && b.field_1325 > box.field_1322
                    && b.field_1321 < box.field_1324 && b.field_1324 > box.field_1321) {
                out.add(e);
            }
        }
        return out;
    }

    /**
     * raycast: walks the blocks the segment crosses, in order, and returns the first face hit by
     * a block's shape, or a miss at the end point.
     */
    public class_3965 method_17742(class_3959 context) {
        class_243 start = context.method_17750();
        class_243 end = context.method_17747();
        double dx = end.field_1352 - start.field_1352;
        double dy = end.field_1351 - start.field_1351;
        double dz = end.field_1350 - start.field_1350;
        int x = (int) Math.floor(start.field_1352);
        int y = (int) Math.floor(start.field_1351);
        int z = (int) Math.floor(start.field_1350);
        int stepX = (int) Math.signum(dx);
        int stepY = (int) Math.signum(dy);
        int stepZ = (int) Math.signum(dz);
        double tDeltaX = stepX == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dx);
        double tDeltaY = stepY == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dy);
        double tDeltaZ = stepZ == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dz);
        double tMaxX = stepX == 0 ? Double.POSITIVE_INFINITY
                : (stepX > 0 ? x + 1 - start.field_1352 : start.field_1352 - x) * tDeltaX;
        double tMaxY = stepY == 0 ? Double.POSITIVE_INFINITY
                : (stepY > 0 ? y + 1 - start.field_1351 : start.field_1351 - y) * tDeltaY;
        double tMaxZ = stepZ == 0 ? Double.POSITIVE_INFINITY
                : (stepZ > 0 ? z + 1 - start.field_1350 : start.field_1350 - z) * tDeltaZ;
        while (true) {
            class_2338 pos = new class_2338(x, y, z);
            // Tests only the block shape from the context; Minecraft's raycast also tests the
            // fluid shape.
            class_3965 hit = context.method_17748(method_8320(pos), this, pos).method_1092(start, end, pos);
            if (hit != null) {
                return hit;
            }
            if (tMaxX > 1.0 && tMaxY > 1.0 && tMaxZ > 1.0) {
                break;
            }
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                x += stepX;
                tMaxX += tDeltaX;
            } else if (tMaxY <= tMaxZ) {
                y += stepY;
                tMaxY += tDeltaY;
            } else {
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
        }
        return class_3965.method_17778(end, class_2350.method_10142(-dx, -dy, -dz), class_2338.method_49637(
                end.field_1352, end.field_1351, end.field_1350));
    }
}
