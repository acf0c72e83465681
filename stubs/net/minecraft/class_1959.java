package net.minecraft;

/**
 * Стенд Minecraft: class_1959 = Biome — хранит только температуру.
 * Хук для хоста: {@code new class_1959(temperature)} (равнины 0.8, снежные &lt; 0.15).
 */
public class class_1959 {
    private final float temperature;

    public class_1959(float temperature) {
        this.temperature = temperature;
    }

    /** getTemperature(). */
    public float method_8712() {
        return temperature;
    }
}
