package net.minecraft;

/** Стенд Minecraft: class_3419 = SoundCategory (MASTER, HOSTILE, PLAYERS, AMBIENT — те, что нужны проекту). */
public enum class_3419 { field_15250, field_15251, field_15248, field_15256 }
