package net.minecraft;

/** Стенд Minecraft: class_11719 = StyleSpriteSource (источник глифов стиля — шрифт); class_11721 — шрифт по id. */
public interface class_11719 {
    /** DEFAULT — шрифт по умолчанию (minecraft:default). */
    class_11721 field_61972 = new class_11721(class_2960.method_60655("minecraft", "default"));

    /** Font: шрифт с идентификатором comp_4590. */
    record class_11721(class_2960 comp_4590) implements class_11719 {
    }
}
