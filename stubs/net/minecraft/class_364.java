package net.minecraft;

/**
 * Стенд Minecraft: class_364 = Element (элемент интерфейса: мышь, клавиши, фокус). Набранные символы
 * приходят в {@link #charTyped(char)} (хук хоста; в игре это CharInput).
 */
public interface class_364 {
    /** mouseClicked */
    default boolean method_25402(class_11909 click, boolean doubleClick) { return false; }

    /** mouseReleased */
    default boolean method_25406(class_11909 click) { return false; }

    /** mouseDragged */
    default boolean method_25403(class_11909 click, double dx, double dy) { return false; }

    /** mouseScrolled */
    default boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) { return false; }

    /** keyPressed */
    default boolean method_25404(class_11908 input) { return false; }

    /** набранный символ */
    default boolean charTyped(char c) { return false; }

    /** isMouseOver */
    default boolean method_25405(double mouseX, double mouseY) { return false; }

    /** setFocused */
    void method_25365(boolean focused);

    /** isFocused */
    boolean method_25370();
}
