/*
 * Text is append-only: typing adds at the end and Backspace removes the last character, with no
 * cursor position, selection, scrolling or clipboard, unlike Minecraft's field.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Стенд Minecraft: class_342 = TextFieldWidget (поле ввода). Текст с пределом длины, подсказка,
 * слушатель изменений; в фокусе и видимым принимает символы и Backspace; текст рисуется через форматтер.
 */
public class class_342 implements class_364, class_4068 {
    private final class_327 textRenderer;
    private int x, y, width, height;
    private final class_2561 message;
    public boolean field_22764 = true;   // visible
    private boolean focused;
    private String text = "";
    private int maxLength = 32;
    private class_2561 placeholder;
    private Consumer<String> changedListener;
    private final List<class_11734> formatters = new ArrayList<>();

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        this.textRenderer = textRenderer;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** setText (обрезается до предела) */
    public void method_1852(String s) {
        if (s == null) s = "";
        if (s.length() > maxLength) s = s.substring(0, maxLength);
        text = s;
        changed();
    }

    /** getText */
    public String method_1882() { return text; }

    /** setMaxLength */
    public void method_1880(int max) {
        maxLength = max;
        if (text.length() > max) { text = text.substring(0, max); changed(); }
    }

    /** setPlaceholder */
    public void method_47404(class_2561 p) { placeholder = p; }

    /** setChangedListener */
    public void method_1863(Consumer<String> listener) { changedListener = listener; }

    /** addFormatter: форматтер отображаемого текста; рисует первый, вернувший не null */
    public void method_73210(class_11734 f) { formatters.add(f); }

    /** Formatter: (строка, индекс первого символа) → OrderedText или null. */
    @FunctionalInterface
    public interface class_11734 {
        class_5481 format(String string, int firstCharacterIndex);
    }

    private class_5481 format(String s) {
        for (class_11734 f : formatters) {
            // Formatters always get the whole text and index 0 here, whereas Minecraft passes only
            // the visible slice after scrolling, with its start index.
            class_5481 t = f.format(s, 0);
            if (t != null) return t;
        }
        return class_5481.method_30747(s, class_2583.field_24360);
    }

    private void changed() { if (changedListener != null) changedListener.accept(text); }

    public void method_25358(int w) { width = w; }        // setWidth
    public int method_25368() { return width; }            // getWidth
    public void method_46421(int v) { x = v; }            // setX
    public void method_46419(int v) { y = v; }            // setY
    public int method_46426() { return x; }                // getX
    public int method_46427() { return y; }                // getY

    @Override public void method_25365(boolean f) { focused = f; }
    @Override public boolean method_25370() { return focused; }

    @Override
    public boolean method_25405(double mx, double my) {
        return field_22764 && mx >= x && mx < x + width && my >= y && my < y + height;
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        return method_25405(click.comp_4798(), click.comp_4799());
    }

    @Override
    public boolean charTyped(char c) {
        if (!field_22764 || !focused || c < 32 || c == 127 || c == '§') return false;
        if (text.length() < maxLength) {
            text = text + c;
            changed();
        }
        return true;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        if (!field_22764 || !focused) return false;
        // Only Backspace (GLFW 259) is handled; Delete, arrows, Home/End and the Ctrl shortcuts
        // that Minecraft's field reacts to return false here.
        if (input.comp_4795() == 259) {   // Backspace
            if (!text.isEmpty()) {
                text = text.substring(0, text.length() - 1);
                changed();
            }
            return true;
        }
        return false;
    }

    /** render: рамка, текст через форматтер (или подсказка), курсор в фокусе. */
    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        g.method_25294(x - 1, y - 1, x + width + 1, y + height + 1, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.method_25294(x, y, x + width, y + height, 0xFF000000);
        int tx = x + 4, ty = y + (height - 8) / 2;
        if (text.isEmpty() && placeholder != null && !focused) {
            g.method_51439(textRenderer, placeholder, tx, ty, 0xFF707070, true);
        } else {
            g.method_51430(textRenderer, format(text), tx, ty, 0xFFE0E0E0, true);
        }
        if (focused && (class_156.method_658() / 300) % 2 == 0)
            g.method_51433(textRenderer, "_", tx + textRenderer.method_1727(text), ty, 0xFFE0E0E0, true);
    }
}
