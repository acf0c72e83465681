package net.minecraft;

/** Стенд Minecraft: class_4063 = CloudRenderMode (OFF, FAST, FANCY). */
public enum class_4063 { field_18162, field_18163, field_18164 }
