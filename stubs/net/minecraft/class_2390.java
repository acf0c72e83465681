package net.minecraft;

/** Стенд Minecraft: class_2390 = DustParticleEffect — цветная пыль (цвет RGB, размер). */
public class class_2390 implements class_2394 {
    private final int color;
    private final float scale;

    public class_2390(int color, float scale) {
        this.color = color;
        this.scale = scale;
    }

    /** Для хоста: id, цвет RGB и размер. */
    @Override public String toString() { return String.format("minecraft:dust #%06x %s", color & 0xFFFFFF, scale); }
}
