package net.minecraft;

/**
 * Стенд Minecraft: class_630 = ModelPart — часть модели: точка крепления (pivot) и поворот.
 * Хук для хоста: {@code new class_630()} (всё по нулям).
 */
public class class_630 {
    public float field_3657; // pivotX
    public float field_3656; // pivotY
    public float field_3655; // pivotZ
    public float field_3654; // pitch
    public float field_3675; // yaw
    public float field_3674; // roll

    public class_630() {}

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "pivot(%.3f, %.3f, %.3f) rot(%.3f, %.3f, %.3f)",
                field_3657, field_3656, field_3655, field_3654, field_3675, field_3674);
    }
}
