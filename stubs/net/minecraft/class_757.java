package net.minecraft;

/** Стенд Minecraft: class_757 = GameRenderer — держит камеру. Хост: {@code new class_757()}. */
public class class_757 {
    private final class_4184 camera = new class_4184();

    public class_757() {}

    /** getCamera(). */
    public class_4184 method_19418() { return camera; }
}
