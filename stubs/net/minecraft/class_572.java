package net.minecraft;

/**
 * Стенд Minecraft: class_572 = BipedEntityModel — голова, тело, руки, ноги.
 * Хук для хоста: {@code new class_572<>()} — части в ванильной позе покоя
 * (руки на (±5, 2, 0), ноги на (±1.9, 12, 0), голова и тело в нуле).
 */
public class class_572<T> {
    public final class_630 field_3398 = new class_630(); // head
    public final class_630 field_3391 = new class_630(); // body
    public final class_630 field_3401 = part(-5f, 2f);   // rightArm
    public final class_630 field_27433 = part(5f, 2f);   // leftArm
    public final class_630 field_3392 = part(-1.9f, 12f); // rightLeg
    public final class_630 field_3397 = part(1.9f, 12f);  // leftLeg

    public class_572() {}

    private static class_630 part(float x, float y) {
        class_630 p = new class_630();
        p.field_3657 = x;
        p.field_3656 = y;
        return p;
    }

    /** ArmPose: поза руки. */
    public enum class_573 {
        field_3409, // EMPTY
        field_3410  // ITEM
    }
}
