package net.minecraft;

import org.joml.Quaternionf;

/** Стенд Minecraft: class_7833 = RotationAxis — поворот вокруг оси в joml-кватернион. */
@FunctionalInterface
public interface class_7833 {
    class_7833 field_40714 = rad -> new Quaternionf().rotationX(rad); // POSITIVE_X
    class_7833 field_40716 = rad -> new Quaternionf().rotationY(rad); // POSITIVE_Y
    class_7833 field_40718 = rad -> new Quaternionf().rotationZ(rad); // POSITIVE_Z

    /** Поворот на угол в радианах. */
    Quaternionf rotation(float rad);

    /** Поворот на угол в градусах. */
    default Quaternionf rotationDegrees(float deg) {
        return rotation((float) Math.toRadians(deg));
    }
}
