package net.minecraft;

/**
 * Стенд Minecraft: class_3417 = SoundEvents — только звуки, которые берёт проект. Где ванильное имя
 * поля неизвестно, id звука — его intermediary-имя.
 */
public class class_3417 {
    public static final class_6880.class_6883<class_3414> field_15015 = entry("ui.button.click");   // UI_BUTTON_CLICK
    public static final class_6880.class_6883<class_3414> field_14793 = entry("field_14793");
    public static final class_3414 field_14709 = of("field_14709");
    public static final class_3414 field_14833 = of("field_14833");
    public static final class_3414 field_14791 = of("field_14791");
    public static final class_3414 field_26980 = of("field_26980");

    private static class_3414 of(String path) {
        return class_3414.method_47908(class_2960.method_60655("minecraft", path));
    }

    private static class_6880.class_6883<class_3414> entry(String path) { return new class_6880.class_6883<>(of(path)); }
}
