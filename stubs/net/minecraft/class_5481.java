package net.minecraft;

/** Стенд Minecraft: class_5481 = OrderedText (готовая к рисованию строка; коды § внутри — форматирование).
 *  Хук стенда: {@link #formatted()} — строка с кодами § (для class_327 / class_332). */
public interface class_5481 {
    /** Строка с кодами §. */
    String formatted();

    /** styledForwardsVisitedString(string, style) */
    static class_5481 method_30747(String s, class_2583 style) {
        String text = s == null ? "" : s;
        return () -> text;
    }
}
