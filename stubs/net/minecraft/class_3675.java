/*
 * Key state comes from the host-filled heldKeys set, and the window argument is ignored, whereas
 * Minecraft asks GLFW about that window.
 */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Стенд Minecraft: class_3675 = InputUtil. Хук хоста: {@link #heldKeys} — коды GLFW зажатых клавиш. */
public class class_3675 {
    /** Хук хоста: какие клавиши сейчас зажаты. */
    public static final Set<Integer> heldKeys = ConcurrentHashMap.newKeySet();

    /** isKeyPressed(окно, код GLFW) */
    public static boolean method_15987(class_1041 window, int code) { return heldKeys.contains(code); }

    /** InputUtil.Type: клавиатура (KEYSYM) или мышь. */
    public enum class_307 {
        field_1668("keyboard"), field_1672("mouse");

        private final String name;
        class_307(String name) { this.name = name; }

        /** createFromCode */
        public class_306 method_1447(int code) {
            String n = this == field_1668 ? keyName(code) : MOUSE.getOrDefault(code, String.valueOf(code + 1));
            return new class_306("key." + name + "." + n, code);
        }
    }

    /** InputUtil.Key: код и ключ перевода. */
    public static final class class_306 {
        private final String translationKey;
        private final int code;

        class_306(String translationKey, int code) { this.translationKey = translationKey; this.code = code; }

        /** getTranslationKey */
        public String method_1441() { return translationKey; }

        /** getLocalizedText: «G», «Space», «F1»… */
        public class_2561 method_27445() {
            // Builds text straight from the key name: key.keyboard.left.shift gives "Left Shift"
            // and key.keyboard.g gives "G". Minecraft instead uses GLFW's key name or a
            // translation.
            String n = translationKey.substring(translationKey.indexOf('.', 4) + 1);
            if (n.length() == 1) return class_2561.method_43470(n.toUpperCase());
            StringBuilder b = new StringBuilder();
            for (String part : n.split("\\.")) {
                if (part.isEmpty()) continue;
                if (b.length() > 0) b.append(' ');
                b.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
            return class_2561.method_43470(b.toString());
        }

        @Override public String toString() { return translationKey; }
    }

    private static final Map<Integer, String> NAMES = new HashMap<>();
    private static final Map<Integer, String> MOUSE = Map.of(0, "left", 1, "right", 2, "middle");
    static {
        NAMES.put(32, "space"); NAMES.put(39, "apostrophe"); NAMES.put(44, "comma"); NAMES.put(45, "minus");
        NAMES.put(46, "period"); NAMES.put(47, "slash"); NAMES.put(59, "semicolon"); NAMES.put(61, "equal");
        NAMES.put(91, "left.bracket"); NAMES.put(92, "backslash"); NAMES.put(93, "right.bracket");
        NAMES.put(96, "grave.accent"); NAMES.put(256, "escape"); NAMES.put(257, "enter"); NAMES.put(258, "tab");
        NAMES.put(259, "backspace"); NAMES.put(260, "insert"); NAMES.put(261, "delete");
        NAMES.put(262, "right"); NAMES.put(263, "left"); NAMES.put(264, "down"); NAMES.put(265, "up");
        NAMES.put(340, "left.shift"); NAMES.put(341, "left.control"); NAMES.put(342, "left.alt");
        NAMES.put(344, "right.shift"); NAMES.put(345, "right.control"); NAMES.put(346, "right.alt");
        for (int i = 0; i < 25; i++) NAMES.put(290 + i, "f" + (i + 1));
        for (int i = 0; i < 10; i++) NAMES.put(320 + i, "keypad." + i);
    }

    private static String keyName(int code) {
        if (code >= 65 && code <= 90) return String.valueOf((char) (code + 32));
        if (code >= 48 && code <= 57) return String.valueOf((char) code);
        return NAMES.getOrDefault(code, "unknown");
    }
}
