// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** MatrixStack: a stack of position and normal matrices. */
public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.addLast(new class_4665(new Matrix4f(), new Matrix3f()));
    }

    /** Translates the top entry. */
    public void method_22904(double x, double y, double z) {
        method_46416((float) x, (float) y, (float) z);
    }

    /** Translates the top entry. */
    public void method_46416(float x, float y, float z) {
        stack.getLast().position.translate(x, y, z);
    }

    /** Scales the top entry; the normal matrix gets the inverse scale, kept at unit determinant. */
    public void method_22905(float x, float y, float z) {
        class_4665 e = stack.getLast();
        e.position.scale(x, y, z);
        if (x != 0.0f && y != 0.0f && z != 0.0f) {
            float k = (float) Math.cbrt(Math.abs(x * y * z));
            e.normal.scale(k / x, k / y, k / z);
        }
    }

    /** Rotates the top entry. */
    public void method_22907(Quaternionf rotation) {
        class_4665 e = stack.getLast();
        e.position.rotate(rotation);
        e.normal.rotate(rotation);
    }

    /** Pushes a copy of the top entry. */
    public void method_22903() {
        class_4665 e = stack.getLast();
        stack.addLast(new class_4665(new Matrix4f(e.position), new Matrix3f(e.normal)));
    }

    /** Pops the top entry. */
    public void method_22909() {
        stack.removeLast();
    }

    /** The top entry. */
    public class_4665 method_23760() {
        return stack.getLast();
    }

    /** Entry: one position matrix and its normal matrix. */
    public static final class class_4665 {
        final Matrix4f position;
        final Matrix3f normal;

        class_4665(Matrix4f position, Matrix3f normal) {
            this.position = position;
            this.normal = normal;
        }

        /** Position matrix. */
        public Matrix4f method_23761() {
            return position;
        }

        /** Normal matrix. */
        public Matrix3f method_23762() {
            return normal;
        }
    }
}
