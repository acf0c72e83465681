package net.minecraft;

/** Стенд Minecraft: class_2874 = DimensionType; здесь только вложенный тип неба. */
public final class class_2874 {
    private class_2874() {}

    /** SkyType. */
    public enum class_12326 {
        field_64386, // OVERWORLD
        field_64387  // END
    }
}
