package net.minecraft;

import java.util.Objects;

/** Стенд Minecraft: class_2583 = Style (стиль текста: цвет, шрифт).
 *  Хук хоста: method_27703(TextColor) = withColor — стиль с цветом (игровое имя). */
public final class class_2583 {
    /** EMPTY — пустой стиль. */
    public static final class_2583 field_24360 = new class_2583(null, null);

    private final class_5251 color;
    private final class_11719 font;

    private class_2583(class_5251 color, class_11719 font) {
        this.color = color;
        this.font = font;
    }

    /** getColor (null — цвет не задан) */
    public class_5251 method_10973() {
        return color;
    }

    /** getFont: заданный шрифт или шрифт по умолчанию. */
    public class_11719 method_27708() {
        return font != null ? font : class_11719.field_61972;
    }

    /** withFont */
    public class_2583 method_27704(class_11719 f) {
        return new class_2583(color, f);
    }

    /** withColor */
    public class_2583 method_27703(class_5251 c) {
        return new class_2583(c, font);
    }

    /** withParent: незаданное берётся у родителя (для обхода дерева текста). */
    class_2583 withParent(class_2583 parent) {
        if (parent == null || parent == field_24360) return this;
        return new class_2583(color != null ? color : parent.color, font != null ? font : parent.font);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2583 s && Objects.equals(color, s.color) && Objects.equals(font, s.font);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, font);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", font=" + font + "}";
    }
}
