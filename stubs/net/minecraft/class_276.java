package net.minecraft;

/** Стенд Minecraft: class_276 = Framebuffer (кадровый буфер; пикселей нет, только размер). */
public class class_276 {
    public final int width, height;

    public class_276(int width, int height) { this.width = width; this.height = height; }
}
