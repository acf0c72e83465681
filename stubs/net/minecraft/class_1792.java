package net.minecraft;

/** Стенд Minecraft: class_1792 = Item (предмет; toString — его id, как "minecraft:paper"). */
public class class_1792 implements class_1935 {
    private final String id;

    public class_1792(String id) { this.id = id; }

    /** asItem */
    @Override public class_1792 method_8389() { return this; }

    @Override public String toString() { return id; }
}
