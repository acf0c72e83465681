/*
 * Only %s, %n$s and %% are expanded; any other % sequence stays as text, whereas Minecraft then
 * shows the whole pattern unformatted.
 */
package net.minecraft;

import java.util.Arrays;
import java.util.Objects;

/** Стенд Minecraft: class_2588 = TranslatableTextContent (ключ перевода, запасная строка, аргументы).
 *  Языковых файлов нет: строка — запасная (или ключ) с подставленными %s / %n$s; если подставлять
 *  некуда, аргументы дописываются через пробел. */
public final class class_2588 implements class_7417 {
    private final String key;
    private final String fallback;
    private final Object[] args;

    public class_2588(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args == null ? new Object[0] : args;
    }

    /** getKey */
    public String method_11022() {
        return key;
    }

    /** getFallback */
    public String method_48323() {
        return fallback;
    }

    /** getArgs */
    public Object[] method_11023() {
        return args;
    }

    /** Строка для getString(). */
    String asString() {
        String f = fallback != null ? fallback : key;
        StringBuilder b = new StringBuilder();
        boolean used = false;
        int next = 0;
        for (int i = 0; i < f.length(); i++) {
            char c = f.charAt(i);
            if (c == '%' && i + 1 < f.length()) {
                char d = f.charAt(i + 1);
                if (d == '%') { b.append('%'); i++; continue; }
                if (d == 's') { b.append(arg(next++)); used = true; i++; continue; }
                int j = i + 1;
                while (j < f.length() && Character.isDigit(f.charAt(j))) j++;
                if (j > i + 1 && j + 1 < f.length() && f.charAt(j) == '$' && f.charAt(j + 1) == 's') {
                    b.append(arg(Integer.parseInt(f.substring(i + 1, j)) - 1));
                    used = true;
                    i = j + 1;
                    continue;
                }
            }
            b.append(c);
        }
        if (!used) for (int i = 0; i < args.length; i++) b.append(' ').append(arg(i));
        return b.toString();
    }

    private String arg(int i) {
        // A missing argument gives an empty string here; Minecraft instead shows the whole pattern
        // unformatted.
        if (i < 0 || i >= args.length) return "";
        Object a = args[i];
        return a instanceof class_2561 t ? t.getString() : String.valueOf(a);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2588 t && key.equals(t.key) && Objects.equals(fallback, t.fallback)
                && Arrays.equals(args, t.args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, fallback) * 31 + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
