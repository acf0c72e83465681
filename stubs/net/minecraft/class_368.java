package net.minecraft;

/** Стенд Minecraft: class_368 = Toast (всплывающее уведомление). */
public interface class_368 {
    /** getVisibility */
    class_369 method_61988();

    /** update(менеджер, время показа в мс) */
    void method_61989(class_374 manager, long time);

    /** draw */
    void method_1986(class_332 context, class_327 textRenderer, long time);

    /** getWidth */
    default int method_29049() { return 160; }

    /** getHeight */
    default int method_29050() { return 32; }

    /** Toast.Visibility: SHOW (field_2210) / HIDE (field_2209). */
    enum class_369 { field_2210, field_2209 }
}
