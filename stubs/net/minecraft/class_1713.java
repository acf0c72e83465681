package net.minecraft;

/** Стенд Minecraft: class_1713 = SlotActionType (PICKUP, QUICK_MOVE). */
public enum class_1713 { field_7790, field_7794 }
