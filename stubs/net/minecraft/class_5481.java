package net.minecraft;

/** Стенд Minecraft: class_5481 = OrderedText (готовая к рисованию строка; коды § внутри — форматирование).
 *  toString() — видимый текст без кодов §. */
public final class class_5481 {
    private final String text;

    private class_5481(String text) {
        this.text = text == null ? "" : text;
    }

    /** styledForwardsVisitedString(string, style) */
    public static class_5481 method_30747(String s, class_2583 style) {
        return new class_5481(s);
    }

    /** Строка с кодами § (для class_327 / class_332). */
    String formatted() {
        return text;
    }

    @Override
    public String toString() {
        return class_124.method_539(text);
    }
}
