package net.minecraft;

/** Стенд Minecraft: class_2464 = BlockRenderType — INVISIBLE (воздух) или MODEL. */
public enum class_2464 {
    field_11455, // INVISIBLE
    field_11458  // MODEL
}
