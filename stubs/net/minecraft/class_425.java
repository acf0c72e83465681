package net.minecraft;

/** Стенд Minecraft: class_425 = SplashOverlay (заставка загрузки); проект берёт только текстуру логотипа. */
public class class_425 extends class_4071 {
    /** LOGO */
    public static final class_2960 field_2483 = class_2960.method_60655("minecraft", "textures/gui/title/mojangstudios.png");
}
