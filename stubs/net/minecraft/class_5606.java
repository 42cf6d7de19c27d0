// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** ModelPartBuilder: collects cuboids, each taking the texture offset and mirror flag current when added. */
public class class_5606 {
    final List<Cuboid> cuboids = new ArrayList<>();
    private int u;
    private int v;
    private boolean mirror;

    /** create */
    public static class_5606 method_32108() {
        return new class_5606();
    }

    /** uv: texture offset of the cuboids added next. */
    public class_5606 method_32101(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    /** mirrored: flips the texture of the cuboids added next. */
    public class_5606 method_32106(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    /** cuboid: a box from (x, y, z) with the given size, in model pixels. */
    public class_5606 method_32098(float x, float y, float z, float sizeX, float sizeY, float sizeZ, class_5605 dilation) {
        cuboids.add(new Cuboid(x, y, z, sizeX, sizeY, sizeZ, dilation.radius, u, v, mirror));
        return this;
    }

    /** One cuboid's definition. */
    record Cuboid(float x, float y, float z, float sizeX, float sizeY, float sizeZ, float dilation, int u, int v,
            boolean mirror) {
    }
}
