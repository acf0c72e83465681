package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionfc;

/**
 * Стенд Minecraft: class_4587 = MatrixStack — стек joml-матриц (позиция + нормали).
 * Хост читает текущую матрицу: {@code method_23760().method_23761()} (peek().getPositionMatrix()).
 */
public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new class_4665(new Matrix4f(), new Matrix3f()));
    }

    /** translate(x, y, z). */
    public void method_46416(float x, float y, float z) {
        stack.peek().position.translate(x, y, z);
    }

    /** multiply(quaternion). */
    public void method_22907(Quaternionfc q) {
        class_4665 e = stack.peek();
        e.position.rotate(q);
        e.normal.rotate(q);
    }

    /** push(). */
    public void method_22903() {
        class_4665 e = stack.peek();
        stack.push(new class_4665(new Matrix4f(e.position), new Matrix3f(e.normal)));
    }

    /** pop(). */
    public void method_22909() {
        if (stack.size() <= 1) throw new IllegalStateException("MatrixStack: pop без push");
        stack.pop();
    }

    /** peek(). */
    public class_4665 method_23760() {
        return stack.peek();
    }

    /** MatrixStack.Entry: матрица позиции и матрица нормалей. */
    public static final class class_4665 {
        final Matrix4f position;
        /**
         * Nothing outside this class reads the normal matrix: this Entry has no getter for it,
         * unlike the game's Entry, which returns it through getNormalMatrix.
         */
        final Matrix3f normal;

        class_4665(Matrix4f position, Matrix3f normal) {
            this.position = position;
            this.normal = normal;
        }

        /** getPositionMatrix(). */
        public Matrix4f method_23761() {
            return position;
        }
    }
}
