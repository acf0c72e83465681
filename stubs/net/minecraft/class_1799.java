package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Стенд Minecraft: class_1799 = ItemStack (предмет, количество, компоненты). Имя — компонент
 * CUSTOM_NAME или имя из id; лор — LORE; «зачарован» — поле {@link #enchanted} (ставит хост).
 */
public class class_1799 {
    /** EMPTY */
    public static final class_1799 field_8037 = new class_1799(null, 0);
    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();
    /** Хук хоста: у предмета есть чары. */
    public boolean enchanted;

    public class_1799(class_1935 item) { this(item, 1); }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    /** getItem */
    public class_1792 method_7909() { return item; }

    /** getCount */
    public int method_7947() { return count; }

    /** isEmpty */
    public boolean method_7960() { return item == null || count <= 0 || "minecraft:air".equals(item.toString()); }

    /** isOf */
    public boolean method_31574(class_1792 other) { return item == other; }

    /** hasEnchantments */
    public boolean method_7942() { return enchanted; }

    /** get(component) */
    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<? extends T> type) { return (T) components.get(type); }

    /** set(component, value): прежнее значение */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** getName: CUSTOM_NAME или имя из id ("minecraft:glass_pane" → "Glass Pane"). */
    public class_2561 method_7964() {
        class_2561 custom = method_58694(class_9334.field_49631);
        if (custom != null) return custom;
        String id = item == null ? "air" : item.toString();
        StringBuilder b = new StringBuilder();
        for (String w : id.substring(id.indexOf(':') + 1).split("_")) {
            if (w.isEmpty()) continue;
            if (b.length() > 0) b.append(' ');
            b.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return class_2561.method_43470(b.toString());
    }

    /** getTooltipData: доп. данных подсказки нет. */
    public Optional<class_5632> method_32347() { return Optional.empty(); }

    @Override public String toString() { return count + " " + item; }
}
