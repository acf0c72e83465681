package net.minecraft;

/** Стенд Minecraft: class_9381 = EntityEffectParticleEffect (окрашенная частица: тип + цвет ARGB). */
public class class_9381 implements class_2394 {
    private final class_2396<class_9381> type;
    private final int color;

    private class_9381(class_2396<class_9381> type, int color) {
        this.type = type;
        this.color = color;
    }

    /** create(type, argb). */
    public static class_9381 method_58256(class_2396<class_9381> type, int color) {
        return new class_9381(type, color);
    }

    /** Для хоста: id типа частицы. */
    @Override public String toString() { return type.toString(); }
}
