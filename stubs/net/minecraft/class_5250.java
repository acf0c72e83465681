/*
 * Mutable text with content, style and appended parts; toString gives the plain string, whereas
 * Minecraft's gives a debug form with content and style.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Стенд Minecraft: class_5250 = MutableText (изменяемый текст: содержимое, стиль, дочерние куски). */
public final class class_5250 implements class_2561 {
    private final class_7417 content;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    private class_5250(class_7417 content) {
        this.content = content;
    }

    /** of(content) */
    public static class_5250 method_43477(class_7417 content) {
        return new class_5250(content);
    }

    /** append(text) */
    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    /** setStyle */
    public class_5250 method_10862(class_2583 st) {
        this.style = st == null ? class_2583.field_24360 : st;
        return this;
    }

    @Override
    public class_7417 method_10851() {
        return content;
    }

    @Override
    public class_2583 method_10866() {
        return style;
    }

    @Override
    public List<class_2561> method_10855() {
        return siblings;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 t && content.equals(t.content) && style.equals(t.style)
                && siblings.equals(t.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(content, style, siblings);
    }

    @Override
    public String toString() {
        return getString();
    }
}
