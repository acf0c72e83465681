package net.minecraft;

/** Стенд Minecraft: class_1041 = Window (окно). Масштабированный размер и коэффициент задаёт хост (поля). */
public class class_1041 {
    public int scaledWidth, scaledHeight;
    public int scaleFactor = 2;

    public class_1041(int scaledWidth, int scaledHeight) {
        this.scaledWidth = scaledWidth;
        this.scaledHeight = scaledHeight;
    }

    /** getScaleFactor */
    public int method_4495() { return scaleFactor; }
}
