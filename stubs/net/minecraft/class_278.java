// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import org.joml.Matrix4f;

/** Uniform: a named shader uniform that keeps the last values set on it. */
public class class_278 {
    private final String name;
    private final float[] floats = new float[16];
    private final int[] ints = new int[4];

    public class_278(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The float values (a matrix is stored column-major in all 16). */
    public float[] getFloatData() {
        return floats;
    }

    public int[] getIntData() {
        return ints;
    }

    /**
     * Values are only stored in this stub; Minecraft's Uniform also marks itself for upload to the
     * shader.
     */
    public void method_1251(float value) {
        floats[0] = value;
    }

    public void method_1255(float x, float y) {
        floats[0] = x;
        floats[1] = y;
    }

    public void method_1249(float x, float y, float z) {
        floats[0] = x;
        floats[1] = y;
        floats[2] = z;
    }

    public void method_35657(float x, float y, float z, float w) {
        floats[0] = x;
        floats[1] = y;
        floats[2] = z;
        floats[3] = w;
    }

    public void method_35649(int value) {
        ints[0] = value;
    }

    public void method_1250(Matrix4f matrix) {
        matrix.get(floats);
    }
}
