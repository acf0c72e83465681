package net.minecraft;

/** Стенд Minecraft: class_9848 = ColorHelper (цвета ARGB). */
public final class class_9848 {
    private class_9848() {
    }

    /** getWhite(alpha): белый с альфой alpha (0..1). */
    public static int method_61317(float alpha) {
        int a = (int) Math.floor(alpha * 255.0F);
        return (a & 0xFF) << 24 | 0xFFFFFF;
    }
}
