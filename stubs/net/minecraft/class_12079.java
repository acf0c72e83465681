package net.minecraft;

/** Стенд Minecraft: class_12079 = AssetInfo; вложенный class_10726 — текстура (id, путь). */
public final class class_12079 {
    private class_12079() {}

    /** TextureAssetInfo: id ассета и путь текстуры. */
    public record class_10726(class_2960 id, class_2960 texturePath) {}
}
