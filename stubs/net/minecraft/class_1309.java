package net.minecraft;

import java.util.UUID;

/**
 * Стенд Minecraft: class_1309 = LivingEntity — здоровье, предметы в руках, замах рукой, шаг конечностей.
 * Хуки для хоста: {@code setHealth(f)}, {@code setStackInHand(hand, stack)};
 * {@code field_6235} (hurtTime) и {@code field_6283} (bodyYaw) — открытые поля.
 * Тик ({@code method_5773}) ведёт шаг конечностей по пройденному пути, замах и hurtTime.
 */
public class class_1309 extends class_1297 {
    private static final int SWING_TICKS = 6;

    public final class_8080 field_42108 = new class_8080(); // limbAnimator
    public int field_6235;   // hurtTime
    public float field_6283; // bodyYaw

    private float health = 20.0F;
    private class_1799 mainHand = class_1799.field_8037, offHand = class_1799.field_8037;
    private boolean swinging;
    private int swingTicks;
    private float swingProgress, lastSwingProgress;

    public class_1309(class_638 world) {
        super(world);
    }

    protected class_1309(class_638 world, UUID uuid) {
        super(world, uuid);
    }

    // ---- хуки хоста ----

    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(health, method_6063())); }

    public void setStackInHand(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) mainHand = stack; else offHand = stack;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (field_6235 > 0) field_6235--;
        // Шаг конечностей по горизонтальному пути за тик (как в ванили: ×4, не больше 1).
        double dx = method_23317() - field_6014, dz = method_23321() - field_5969;
        field_42108.updateLimbs((float) Math.min(Math.sqrt(dx * dx + dz * dz) * 4.0, 1.0), 0.4F);
        // Замах рукой.
        lastSwingProgress = swingProgress;
        if (swinging) {
            if (++swingTicks >= SWING_TICKS) {
                swingTicks = 0;
                swinging = false;
            }
        } else {
            swingTicks = 0;
        }
        swingProgress = swingTicks / (float) SWING_TICKS;
    }

    // ---- то, что читает проект ----

    /** getHealth() / getMaxHealth(). */
    public float method_6032() { return health; }
    public float method_6063() { return 20.0F; }

    /** getMainHandStack() / getOffHandStack(). */
    public class_1799 method_6047() { return mainHand; }
    public class_1799 method_6079() { return offHand; }

    /** swingHand(hand): начинает замах. */
    public void method_6104(class_1268 hand) {
        if (!swinging || swingTicks >= SWING_TICKS / 2 || swingTicks < 0) {
            swingTicks = -1;
            swinging = true;
        }
    }

    /** getHandSwingProgress(tickDelta): 0..1. */
    public float method_6055(float tickDelta) {
        float d = swingProgress - lastSwingProgress;
        if (d < 0.0F) d += 1.0F;
        return lastSwingProgress + d * tickDelta;
    }

    /** isClimbing() / isGliding(): в стенде не бывает. */
    public boolean method_6101() { return false; }
    public boolean method_6128() { return false; }
}
