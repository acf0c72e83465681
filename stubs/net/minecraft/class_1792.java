package net.minecraft;

/** Стенд Minecraft: class_1792 = Item (предмет; toString — его id, как "minecraft:paper"). */
public class class_1792 {
    private final String id;

    public class_1792(String id) { this.id = id; }

    @Override public String toString() { return id; }
}
