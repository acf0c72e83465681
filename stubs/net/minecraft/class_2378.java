package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Стенд Minecraft: class_2378 = Registry — значения по Identifier ("ns:path"). */
public class class_2378<T> {
    private final Map<String, T> byId = new HashMap<>();

    class_2378() {}

    void register(String id, T value) {
        byId.put(id, value);
    }

    /** get(id): значение или null. */
    public T method_63535(class_2960 id) {
        return id == null ? null : byId.get(id.method_12836() + ":" + id.method_12832());
    }
}
