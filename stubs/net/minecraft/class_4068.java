package net.minecraft;

/** Стенд Minecraft: class_4068 = Drawable (рисуется в render). */
public interface class_4068 {
    /** render */
    void method_25394(class_332 context, int mouseX, int mouseY, float delta);
}
