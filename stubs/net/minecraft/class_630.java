// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;

import org.joml.Quaternionf;

/**
 * ModelPart: cuboids and named children under a pivot and rotation. Rendering emits four vertices
 * for each face of each cuboid (24 a cuboid) into the vertex consumer.
 */
public final class class_630 {
    /** pivotX, pivotY, pivotZ: in model pixels (1/16 block). */
    public float field_3657;
    public float field_3656;
    public float field_3655;
    /** pitch, yaw, roll: radians. */
    public float field_3654;
    public float field_3675;
    public float field_3674;
    /** visible */
    public boolean field_3665 = true;

    private final List<class_628> cuboids;
    private final Map<String, class_630> children;
    private class_5603 defaultTransform = class_5603.field_27701;

    public class_630(List<class_628> cuboids, Map<String, class_630> children) {
        this.cuboids = cuboids;
        this.children = children;
    }

    void setDefaultTransform(class_5603 transform) {
        defaultTransform = transform;
        resetTransform();
    }

    /** Back to the pivot and rotation the part was built with. */
    public void resetTransform() {
        field_3657 = defaultTransform.pivotX;
        field_3656 = defaultTransform.pivotY;
        field_3655 = defaultTransform.pivotZ;
        field_3654 = defaultTransform.pitch;
        field_3675 = defaultTransform.yaw;
        field_3674 = defaultTransform.roll;
    }

    /** getChild: throws when there is no child of that name. */
    public class_630 method_32086(String name) {
        class_630 child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    /** This part's own child, or any descendant, of that name. */
    Optional<class_630> find(String name) {
        class_630 child = children.get(name);
        if (child != null) {
            return Optional.of(child);
        }
        for (class_630 c : children.values()) {
            Optional<class_630> found = c.find(name);
            if (found.isPresent()) {
                return found;
            }
        }
        return Optional.empty();
    }

    /** Resets this part and every descendant. */
    void resetAll() {
        resetTransform();
        children.values().forEach(class_630::resetAll);
    }

    /** rotate: moves to the pivot and turns by roll, yaw and pitch (in that order). */
    public void method_22703(class_4587 matrices) {
        // No scale step here; Minecraft's part also scales by its x, y and z scale after turning.
        matrices.method_46416(field_3657 / 16.0F, field_3656 / 16.0F, field_3655 / 16.0F);
        if (field_3654 != 0.0F || field_3675 != 0.0F || field_3674 != 0.0F) {
            matrices.method_22907(new Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
        }
    }

    /** render in white. */
    public void method_22698(class_4587 matrices, class_4588 vertices, int light, int overlay) {
        method_22699(matrices, vertices, light, overlay, -1);
    }

    /** render: this part and its children, unless hidden. */
    public void method_22699(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        if (!field_3665 || (cuboids.isEmpty() && children.isEmpty())) {
            return;
        }
        matrices.method_22903();
        method_22703(matrices);
        class_4587.class_4665 entry = matrices.method_23760();
        for (class_628 cuboid : cuboids) {
            cuboid.render(entry, vertices, light, overlay, color);
        }
        for (class_630 child : children.values()) {
            child.method_22699(matrices, vertices, light, overlay, color);
        }
        matrices.method_22909();
    }

    /** Cuboid: a box with its six faces laid out on the texture in the usual box-UV net. */
    public static final class class_628 {
        private final float[][] quads = new float[6][];
        private final float[][] normals = {{0, -1, 0}, {0, 1, 0}, {-1, 0, 0}, {0, 0, -1}, {1, 0, 0}, {0, 0, 1}};

        class_628(class_5606.Cuboid c, int textureWidth, int textureHeight) {
            float x0 = (c.x() - c.dilation()) / 16.0F;
            float y0 = (c.y() - c.dilation()) / 16.0F;
            float z0 = (c.z() - c.dilation()) / 16.0F;
            float x1 = (c.x() + c.sizeX() + c.dilation()) / 16.0F;
            float y1 = (c.y() + c.sizeY() + c.dilation()) / 16.0F;
            float z1 = (c.z() + c.sizeZ() + c.dilation()) / 16.0F;
            // Mirroring only swaps the x bounds here; Minecraft also reverses each face's vertex
            // order and flips the normal's x.
            if (c.mirror()) {
                float t = x0;
                x0 = x1;
                x1 = t;
            }
            float u = c.u();
            float v = c.v();
            float sx = c.sizeX();
            float sy = c.sizeY();
            float sz = c.sizeZ();
            // Corners per face, then its texture rectangle (u0, v0, u1, v1) in pixels.
            quads[0] = face(x1, y0, z1, x0, y0, z1, x0, y0, z0, x1, y0, z0, u + sz, v, u + sz + sx, v + sz);
            quads[1] = face(x1, y1, z0, x0, y1, z0, x0, y1, z1, x1, y1, z1, u + sz + sx, v + sz, u + sz + sx + sx, v);
            quads[2] = face(x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0, u, v + sz, u + sz, v + sz + sy);
            quads[3] = face(x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0, u + sz, v + sz, u + sz + sx, v + sz + sy);
            quads[4] = face(x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1, u + sz + sx, v + sz, u + sz + sx + sz,
                    v + sz + sy);
            quads[5] = face(x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1, u + sz + sx + sz, v + sz,
                    u + sz + sx + sz + sx, v + sz + sy);
            for (float[] q : quads) {
                q[12] /= textureWidth;
                q[14] /= textureWidth;
                q[13] /= textureHeight;
                q[15] /= textureHeight;
            }
        }

        private static float[] face(float ax, float ay, float az, float bx, float by, float bz, float cx, float cy,
                float cz, float dx, float dy, float dz, float u0, float v0, float u1, float v1) {
            return new float[] {ax, ay, az, bx, by, bz, cx, cy, cz, dx, dy, dz, u0, v0, u1, v1};
        }

        void render(class_4587.class_4665 entry, class_4588 vertices, int light, int overlay, int color) {
            for (int f = 0; f < 6; f++) {
                float[] q = quads[f];
                float[] n = normals[f];
                float[] us = {q[14], q[12], q[12], q[14]};
                float[] vs = {q[15], q[15], q[13], q[13]};
                for (int i = 0; i < 4; i++) {
                    vertices.method_56824(entry, q[i * 3], q[i * 3 + 1], q[i * 3 + 2]).method_39415(color)
                            .method_22913(us[i], vs[i]).method_22922(overlay).method_60803(light)
                            .method_60831(entry, n[0], n[1], n[2]);
                }
            }
        }
    }
}
