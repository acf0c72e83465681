package net.minecraft;

/** Стенд Minecraft: class_1268 = Hand. */
public enum class_1268 {
    field_5808, // MAIN_HAND
    field_5810  // OFF_HAND
}
