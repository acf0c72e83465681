package net.minecraft;

/** Стенд Minecraft: class_1306 = Arm (сторона руки). */
public enum class_1306 {
    field_6182, // LEFT
    field_6183  // RIGHT
}
