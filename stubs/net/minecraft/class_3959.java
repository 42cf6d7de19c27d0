// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** RaycastContext: a segment to trace through blocks and which block shape to test. */
public class class_3959 {
    private final class_243 start;
    private final class_243 end;
    private final class_3960 shapeType;
    private final class_3726 shapeContext;

    /**
     * Fluid handling is dropped here; Minecraft keeps it to test fluids.
     */
    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluidHandling, class_1297 entity) {
        this.start = start;
        this.end = end;
        this.shapeType = shapeType;
        this.shapeContext = class_3726.method_16195(entity);
    }

    /** Start point. */
    public class_243 method_17750() {
        return start;
    }

    /** End point. */
    public class_243 method_17747() {
        return end;
    }

    /** The shape of the block state that the ray is tested against. */
    public class_265 method_17748(class_2680 state, class_1922 world, class_2338 pos) {
        return switch (shapeType) {
            case field_17558 -> state.method_26220(world, pos);
            case field_17559 -> state.method_26172(world, pos, shapeContext);
        };
    }

    /** FluidHandling (fluids are not modelled by the stand-in world). */
    public enum class_242 {
        /** Ignore fluids. */
        field_1348
    }

    /** ShapeType. */
    public enum class_3960 {
        /** Collision shape. */
        field_17558,
        /** Outline shape. */
        field_17559
    }
}
