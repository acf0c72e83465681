package net.minecraft;

/** Стенд Minecraft: class_2378 = Registry — значения по Identifier ("ns:path"). */
public interface class_2378<T> {
    /** get(id): значение или null. */
    T method_63535(class_2960 id);
}
