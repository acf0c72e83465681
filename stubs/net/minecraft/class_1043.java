package net.minecraft;

import java.util.function.Supplier;

/** Стенд Minecraft: class_1043 = NativeImageBackedTexture (текстура из class_1011).
 *  Хук хоста: method_4525() = getImage (игровое имя). */
public class class_1043 extends class_1044 {
    private final Supplier<String> label;
    private class_1011 image;

    public class_1043(Supplier<String> label, class_1011 image) {
        this.label = label;
        this.image = image;
    }

    /** getImage */
    public class_1011 method_4525() {
        return image;
    }

    @Override
    public void close() {
        if (image != null) image.close();
        image = null;
    }

    @Override
    public String toString() {
        return "NativeImageBackedTexture[" + label.get() + "]";
    }
}
