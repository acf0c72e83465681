/*
 * Holds its members itself, unlike Minecraft's TagKey, which holds only ids.
 */
package net.minecraft;

import java.util.Set;

/** Стенд Minecraft: class_6862 = TagKey — именованный набор значений (здесь — блоков). */
public final class class_6862<T> {
    private final String id;
    private final Set<T> members;

    class_6862(String id, Set<T> members) {
        this.id = id;
        this.members = members;
    }

    boolean contains(T value) {
        return members.contains(value);
    }

    @Override
    public String toString() {
        return "TagKey[minecraft:" + id + "]";
    }
}
