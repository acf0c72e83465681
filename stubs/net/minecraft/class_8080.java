package net.minecraft;

/**
 * Стенд Minecraft: class_8080 = LimbAnimator — скорость и фаза шага конечностей.
 * Хук для хоста: {@code updateLimbs(speed, multiplier)} (его же зовёт class_1309.method_5773 тик).
 */
public class class_8080 {
    private float lastSpeed, speed, progress;

    public class_8080() {}

    /** Шаг тика: скорость тянется к speed с долей multiplier, фаза растёт на скорость. */
    public void updateLimbs(float newSpeed, float multiplier) {
        lastSpeed = speed;
        speed += (newSpeed - speed) * multiplier;
        progress += speed;
    }

    /** getSpeed(). */
    public float method_48566() {
        return speed;
    }

    /** getAmplitude(tickDelta): скорость между тиками. */
    public float method_48570(float tickDelta) {
        return lastSpeed + (speed - lastSpeed) * tickDelta;
    }

    /** getAnimationProgress(tickDelta): фаза шага между тиками. */
    public float method_48572(float tickDelta) {
        return progress - speed * (1.0F - tickDelta);
    }
}
