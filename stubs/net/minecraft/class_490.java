package net.minecraft;

/** Стенд Minecraft: class_490 = InventoryScreen; проекту нужен только drawEntity (модели нет — ничего не рисует). */
public class class_490 {
    /** drawEntity(контекст, x1, y1, x2, y2, размер, сдвиг, mouseX, mouseY, сущность) */
    public static void method_2486(class_332 g, int x1, int y1, int x2, int y2, int size, float yOffset,
                                   float mouseX, float mouseY, class_1309 entity) {
    }
}
