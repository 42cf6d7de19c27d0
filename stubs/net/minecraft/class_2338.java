// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** BlockPos: integer block coordinates (immutable; see {@link class_2339}). */
public class class_2338 {
    protected int x;
    protected int y;
    protected int z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The block containing the point (x, y, z). */
    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338(class_3532.method_15357(x), class_3532.method_15357(y), class_3532.method_15357(z));
    }

    /** X. */
    public int method_10263() {
        return x;
    }

    /** Y. */
    public int method_10264() {
        return y;
    }

    /** Z. */
    public int method_10260() {
        return z;
    }

    /** An immutable position equal to this one. */
    public class_2338 method_10062() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2338 p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }

    /** Mutable: a position that can be moved in place. */
    public static class class_2339 extends class_2338 {
        public class_2339() {
            this(0, 0, 0);
        }

        public class_2339(int x, int y, int z) {
            super(x, y, z);
        }

        /** Sets the coordinates. */
        public class_2339 method_10103(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        /** Moves one block towards the direction. */
        public class_2339 method_10098(class_2350 direction) {
            return method_10103(x + direction.method_10148(), y + direction.method_10164(), z + direction.method_10165());
        }

        @Override
        public class_2338 method_10062() {
            return new class_2338(x, y, z);
        }
    }
}
