package net.minecraft;

/** Стенд Minecraft: class_12079 = AssetInfo; class_12081 — текстурный ассет, class_10726 — текстура (id, путь). */
public final class class_12079 {
    private class_12079() {}

    /** TextureAsset: ассет с путём текстуры. */
    public interface class_12081 {
        class_2960 texturePath();
    }

    /** TextureAssetInfo: id ассета и путь текстуры. */
    public record class_10726(class_2960 id, class_2960 texturePath) implements class_12081 {}
}
