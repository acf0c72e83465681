/*
 * Stores coordinates only; Minecraft's Vec3d also does vector arithmetic.
 */
package net.minecraft;

/** Стенд Minecraft: class_243 = Vec3d — неизменяемая точка (x, y, z). */
public class class_243 implements class_2374 {
    public final double field_1352; // x
    public final double field_1351; // y
    public final double field_1350; // z

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }

    @Override
    public double method_10216() { return field_1352; }

    @Override
    public double method_10214() { return field_1351; }

    @Override
    public double method_10215() { return field_1350; }

    @Override
    public String toString() {
        return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")";
    }
}
