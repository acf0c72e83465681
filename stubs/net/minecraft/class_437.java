/*
 * Base screen with children, focus and input routing; backgrounds are flat fills, and there is no
 * Tab or arrow-key navigation, which Minecraft's screens handle.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Стенд Minecraft: class_437 = Screen (экран). Хост: setScreen у клиента зовёт initScreen; затем
 * каждый тик method_25393, кадр — method_25420 (фон) и method_25394; ввод — method_25404 (клавиши),
 * {@link #charTyped(char)} (символы), method_25402 (клики). ESC закрывает экран, если shouldCloseOnEsc.
 */
public class class_437 implements class_364, class_4068 {
    protected final class_2561 field_22785;   // title
    public int field_22789;                    // width
    public int field_22790;                    // height
    protected class_310 field_22787;           // client
    protected class_327 field_22793;           // textRenderer
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    private class_364 focused;
    private boolean selfFocused;

    protected class_437(class_2561 title) { this.field_22785 = title; }

    /** Вызывается из class_310.method_1507: клиент, размеры, очистка детей, init(). */
    void initScreen(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        children.clear();
        drawables.clear();
        focused = null;
        method_25426();
    }

    /** init */
    protected void method_25426() {}

    /** removed */
    public void method_25432() {}

    /** tick */
    public void method_25393() {}

    /** getTitle */
    public class_2561 method_25440() { return field_22785; }

    /** shouldPause */
    public boolean method_25421() { return true; }

    /** shouldCloseOnEsc */
    public boolean method_25422() { return true; }

    /** close */
    public void method_25419() { field_22787.method_1507(null); }

    /** render: рисует добавленных детей. */
    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        for (class_4068 d : new ArrayList<>(drawables)) d.method_25394(g, mouseX, mouseY, delta);
    }

    /** renderBackground: без мира — панорама, в мире — затемнение. */
    public void method_25420(class_332 g, int mouseX, int mouseY, float delta) {
        // In a world this is one translucent fill, without the blur Minecraft applies before
        // darkening.
        if (field_22787 == null || field_22787.field_1687 == null) method_57728(g, delta);
        else g.method_25294(0, 0, field_22789, field_22790, 0x80101010);
    }

    /** renderPanoramaBackground: панорамы нет — тёмная заливка. */
    protected void method_57728(class_332 g, float delta) {
        g.method_25294(0, 0, field_22789, field_22790, 0xFF101018);
    }

    /** addDrawableChild */
    protected <T extends class_364 & class_4068> T method_37063(T child) {
        children.add(child);
        drawables.add(child);
        return child;
    }

    /** setFocused(element) */
    public void method_25395(class_364 element) {
        if (focused == element) return;
        if (focused != null) focused.method_25365(false);
        focused = element;
        if (element != null) element.method_25365(true);
    }

    /** getFocused */
    public class_364 method_25399() { return focused; }

    /** setInitialFocus */
    protected void method_48265(class_364 element) { method_25395(element); }

    @Override public void method_25365(boolean f) { selfFocused = f; }
    @Override public boolean method_25370() { return selfFocused; }

    /** keyPressed: ESC закрывает, прочее — в фокус. */
    @Override
    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() == 256 && method_25422()) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(input);
    }

    @Override
    public boolean charTyped(char c) { return focused != null && focused.charTyped(c); }

    /** mouseClicked: фокус и клик — видимому ребёнку под курсором. */
    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        for (class_364 child : new ArrayList<>(children)) {
            if (child.method_25405(click.comp_4798(), click.comp_4799()) && child.method_25402(click, doubleClick)) {
                method_25395(child);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25406(class_11909 click) { return focused != null && focused.method_25406(click); }

    @Override
    public boolean method_25403(class_11909 click, double dx, double dy) {
        return focused != null && focused.method_25403(click, dx, dy);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double h, double v) {
        for (class_364 child : children)
            if (child.method_25405(mouseX, mouseY) && child.method_25401(mouseX, mouseY, h, v)) return true;
        return false;
    }

    /** getTooltipFromItem: имя и строки лора. */
    public static List<class_2561> method_25408(class_310 client, class_1799 stack) {
        List<class_2561> out = new ArrayList<>();
        // Only the name and lore lines; Minecraft builds the full item tooltip, with enchantments
        // and other components.
        out.add(stack.method_7964());
        class_9290 lore = stack.method_58694(class_9334.field_49632);
        if (lore != null) out.addAll(lore.comp_2400());
        return out;
    }
}
