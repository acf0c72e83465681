package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** Стенд Minecraft: class_2487 = NbtCompound (только строки; toString в виде SNBT {k:"v"}). */
public class class_2487 {
    /**
     * Holds only string values; Minecraft's NbtCompound also holds numbers, lists and nested
     * compounds.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    /** putString */
    public void method_10582(String key, String value) { values.put(key, value); }

    public class_2487 copy() {
        class_2487 c = new class_2487();
        c.values.putAll(values);
        return c;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (b.length() > 1) b.append(',');
            b.append(e.getKey()).append(":\"").append(e.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return b.append('}').toString();
    }
}
