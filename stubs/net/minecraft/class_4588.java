// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** VertexConsumer: receives vertices element by element; a vertex starts at a position call. */
public interface class_4588 {
    /** Starts a vertex at a position. */
    class_4588 method_22912(float x, float y, float z);

    /** Color from 0-255 components. */
    class_4588 method_1336(int red, int green, int blue, int alpha);

    /** Texture coordinates. */
    class_4588 method_22913(float u, float v);

    /** Overlay coordinates. */
    class_4588 method_60796(int u, int v);

    /** Light coordinates. */
    class_4588 method_22921(int u, int v);

    /** Normal vector. */
    class_4588 method_22914(float x, float y, float z);

    /** Color from a packed ARGB int. */
    default class_4588 method_39415(int argb) {
        return method_1336(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24);
    }

    /** Color from 0-1 components. */
    default class_4588 method_22915(float red, float green, float blue, float alpha) {
        return method_1336((int) (red * 255.0f), (int) (green * 255.0f), (int) (blue * 255.0f), (int) (alpha * 255.0f));
    }

    /** Starts a vertex at a position transformed by {@code matrix}. */
    default class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector3f p = matrix.transformPosition(x, y, z, new Vector3f());
        return method_22912(p.x(), p.y(), p.z());
    }

    /** Starts a vertex at a position transformed by the entry's position matrix. */
    default class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
        return method_22918(entry.method_23761(), x, y, z);
    }

    /** Packed overlay (u in the low 16 bits, v in the high 16 bits). */
    default class_4588 method_22922(int overlay) {
        return method_60796(overlay & 0xFFFF, overlay >> 16 & 0xFFFF);
    }

    /** Packed light (block light low 16 bits, sky light high 16 bits). */
    default class_4588 method_60803(int light) {
        return method_22921(light & 0xFFFF, light >> 16 & 0xFFFF);
    }

    /** Normal rotated by the entry's matrix and normalized. */
    default class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z) {
        // Uses the position matrix in this stub; Minecraft transforms normals with the entry's
        // normal matrix.
        Vector3f n = entry.method_23761().transformDirection(x, y, z, new Vector3f()).normalize();
        return method_22914(n.x(), n.y(), n.z());
    }
}
