package net.minecraft;

/**
 * Стенд Minecraft: class_11659 = OrderedRenderCommandQueue — очередь команд отрисовки.
 * Ничего не хранит; хост передаёт любой экземпляр ({@code new class_11659() {}}).
 */
public interface class_11659 {
}
