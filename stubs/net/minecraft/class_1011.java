/*
 * Holds an ARGB image as an int array, indexed y * width + x, which close() drops; reads decode
 * through javax.imageio, and pixel access checks bounds and allocation first.
 */
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/** Стенд Minecraft: class_1011 = NativeImage (картинка ARGB в памяти; PNG читается через javax.imageio).
 *  Хук хоста: method_61940(x, y) = getColorArgb (игровое имя). */
public class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    /** NativeImage(width, height, useStb) — прозрачная картинка. */
    public class_1011(int width, int height, boolean useStb) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** read(InputStream): PNG → картинка. */
    public static class_1011 method_4309(InputStream in) throws IOException {
        BufferedImage b = ImageIO.read(in);
        if (b == null) throw new IOException("Could not load image: not a PNG");
        class_1011 img = new class_1011(b.getWidth(), b.getHeight(), false);
        b.getRGB(0, 0, img.width, img.height, img.pixels, 0, img.width);
        return img;
    }

    /** read(byte[]) */
    public static class_1011 method_49277(byte[] bytes) throws IOException {
        return method_4309(new ByteArrayInputStream(bytes));
    }

    /** getWidth */
    public int method_4307() {
        return width;
    }

    /** getHeight */
    public int method_4323() {
        return height;
    }

    /** setColorArgb(x, y, argb) */
    public void method_61941(int x, int y, int argb) {
        pixels()[index(x, y)] = argb;
    }

    /** getColorArgb(x, y) */
    public int method_61940(int x, int y) {
        return pixels()[index(x, y)];
    }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
        return y * width + x;
    }

    private int[] pixels() {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        return pixels;
    }

    @Override
    public void close() {
        pixels = null;
    }
}
