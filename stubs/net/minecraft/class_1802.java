/*
 * Holds the item constants as bare items with a "minecraft:" id; Minecraft's Items instead
 * registers each item in the item registry.
 */
package net.minecraft;

/**
 * Стенд Minecraft: class_1802 = Items — только предметы, которые берёт проект. Где ванильное имя
 * поля неизвестно, id предмета — его intermediary-имя.
 */
public class class_1802 {
    public static final class_1792 field_8407 = of("paper");
    public static final class_1792 field_8601 = of("glowstone_dust");
    public static final class_1792 field_8475 = of("iron_axe");
    public static final class_1792 field_8153 = of("feather");
    public static final class_1792 field_8255 = of("shield");
    public static final class_1792 field_8606 = of("bone");
    public static final class_1792 field_8725 = of("redstone");
    public static final class_1792 field_38746 = of("field_38746");
    public static final class_1792 field_8858 = of("sand");
    public static final class_1792 field_8634 = of("ender_pearl");
    public static final class_1792 field_39057 = of("field_39057");
    public static final class_1792 field_8270 = of("grass_block");
    public static final class_1792 field_8831 = of("dirt");
    public static final class_1792 field_8693 = of("jack_o_lantern");
    public static final class_1792 field_16539 = of("lantern");
    public static final class_1792 field_17346 = of("campfire");
    public static final class_1792 field_17525 = of("sunflower");

    private static class_1792 of(String path) { return new class_1792("minecraft:" + path); }
}
