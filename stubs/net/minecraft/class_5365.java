package net.minecraft;

/** Стенд Minecraft: class_5365 = GraphicsMode (FAST, FANCY, FABULOUS). */
public enum class_5365 { field_25427, field_25428, field_25429 }
