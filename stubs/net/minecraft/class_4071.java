package net.minecraft;

/** Стенд Minecraft: class_4071 = Overlay (оверлей поверх экрана, напр. загрузка). */
public abstract class class_4071 {
}
