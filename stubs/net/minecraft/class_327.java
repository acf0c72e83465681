/*
 * Widths use a fixed 6 px per visible code point, so narrow glyphs such as i and the extra pixel
 * Minecraft adds for bold text make no difference here.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Стенд Minecraft: class_327 = TextRenderer. Моноширинный шрифт: 6 px на символ, коды §x ширины
 *  не имеют, высота строки 9 px; перенос строк по словам. */
public class class_327 {
    static final int CHAR_W = 6;
    static final int LINE_H = 9;

    public class_327() {
    }

    /** getWidth(String) */
    public int method_1727(String s) {
        return width(s);
    }

    /** getWidth(StringVisitable) */
    public int method_27525(class_5348 text) {
        return text == null ? 0 : width(text.getString());
    }

    /** Ширина OrderedText (для центрирования в class_332). */
    int width(class_5481 text) {
        return text == null ? 0 : width(text.formatted());
    }

    /** trimToWidth(String, width): начало строки, которое влезает в width (коды § сохраняются). */
    public String method_27523(String s, int maxWidth) {
        if (s == null) return "";
        int w = 0;
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '\u00a7') { i += Math.min(2, s.length() - i); continue; }
            int n = Character.charCount(s.codePointAt(i));
            if (w + CHAR_W > maxWidth) break;
            w += CHAR_W;
            i += n;
        }
        return s.substring(0, i);
    }

    /** wrapLines(text, width): перенос по словам ('\n' — новая строка); слово длиннее строки рвётся;
     *  цвет/формат §, действующий в конце строки, переносится на следующую. */
    public List<class_5481> method_1728(class_5348 text, int maxWidth) {
        List<class_5481> out = new ArrayList<>();
        // Only getString() is wrapped and each line gets the empty style, so styles set on the
        // text tree are lost, while § codes inside the string survive; Minecraft keeps each part's
        // style in the wrapped lines.
        for (String line : wrap(text == null ? "" : text.getString(), maxWidth))
            out.add(class_5481.method_30747(line, class_2583.field_24360));
        return out;
    }

    static int width(String s) {
        if (s == null) return 0;
        int w = 0;
        for (int i = 0; i < s.length(); ) {
            if (s.charAt(i) == '\u00a7') { i += 2; continue; }
            w += CHAR_W;
            i += Character.charCount(s.codePointAt(i));
        }
        return w;
    }

    private static List<String> wrap(String s, int maxWidth) {
        List<String> out = new ArrayList<>();
        String carry = "";
        for (String para : s.split("\n", -1)) {
            StringBuilder cur = new StringBuilder(carry);
            int w = 0;
            int space = -1;                       // индекс последнего пробела в cur
            for (int i = 0; i < para.length(); ) {
                char c = para.charAt(i);
                if (c == '\u00a7') {
                    int end = Math.min(i + 2, para.length());
                    cur.append(para, i, end);
                    i = end;
                    continue;
                }
                int n = Character.charCount(para.codePointAt(i));
                if (w > 0 && w + CHAR_W > maxWidth) {
                    if (c == ' ') {               // перенос на пробеле: пробел пропадает
                        String line = cur.toString();
                        out.add(line);
                        cur = new StringBuilder(codesAtEnd(line));
                        w = 0;
                        space = -1;
                        i += n;
                        continue;
                    }
                    String line;
                    String rest;
                    if (space >= 0) {
                        line = cur.substring(0, space);
                        rest = cur.substring(space + 1);
                    } else {
                        line = cur.toString();
                        rest = "";
                    }
                    out.add(line);
                    cur = new StringBuilder(codesAtEnd(line)).append(rest);
                    w = width(rest);
                    space = -1;
                }
                if (c == ' ') space = cur.length();
                cur.append(para, i, i + n);
                w += CHAR_W;
                i += n;
            }
            String line = cur.toString();
            out.add(line);
            carry = codesAtEnd(line);
        }
        return out;
    }

    /** Коды §, действующие в конце строки: цвет (или §r) сбрасывает форматы, форматы копятся. */
    private static String codesAtEnd(String s) {
        String color = "";
        StringBuilder fmt = new StringBuilder();
        for (int i = 0; i + 1 < s.length(); i++) {
            if (s.charAt(i) != '\u00a7') continue;
            class_124 f = class_124.method_544(s.charAt(i + 1));
            i++;
            if (f == null) continue;
            if (f == class_124.field_1070) { color = ""; fmt.setLength(0); }
            else if (f.method_532() != null) { color = f.toString(); fmt.setLength(0); }
            else if (fmt.indexOf(f.toString()) < 0) fmt.append(f);
        }
        return color + fmt;
    }
}
