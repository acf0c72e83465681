package net.minecraft;

/** Стенд Minecraft: class_811 = ItemDisplayContext (ModelTransformationMode) — как показывать предмет. */
public enum class_811 {
    field_4315, // NONE
    field_4321  // FIRST_PERSON_LEFT_HAND
}
