package net.minecraft;

/** Стенд Minecraft: class_4066 = ParticlesMode (ALL, DECREASED, MINIMAL). */
public enum class_4066 { field_18197, field_18198, field_18199 }
