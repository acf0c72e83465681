package net.minecraft;

/** Стенд Minecraft: class_4184 = Camera — позиция камеры. Хук для хоста: {@code setPos(vec)} (по умолчанию 0,0,0). */
public class class_4184 {
    private class_243 pos = new class_243(0, 0, 0);

    public class_4184() {}

    public void setPos(class_243 pos) { this.pos = pos; }

    /** Позиция камеры в мире. */
    public class_243 method_71156() { return pos; }
}
