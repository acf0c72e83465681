package net.minecraft;

/** Стенд Minecraft: class_9779 = RenderTickCounter (доля тика для отрисовки HUD). */
public interface class_9779 {
}
