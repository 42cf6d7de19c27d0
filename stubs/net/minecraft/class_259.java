// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.util.List;

/** VoxelShapes: shape factories. */
public final class class_259 {
    private static final class_265 EMPTY = new class_265(List.of());
    private static final class_265 FULL_CUBE = new class_265(List.of(new class_238(0, 0, 0, 1, 1, 1)));

    private class_259() {
    }

    /** The empty shape. */
    public static class_265 method_1073() {
        return EMPTY;
    }

    /** The unit cube. */
    public static class_265 method_1077() {
        return FULL_CUBE;
    }

    /** A shape of one box. */
    public static class_265 method_1078(class_238 box) {
        return new class_265(List.of(box));
    }

    /** BoxConsumer: receives a box as two corners. */
    @FunctionalInterface
    public interface class_262 {
        void consume(double minX, double minY, double minZ, double maxX, double maxY, double maxZ);
    }
}
