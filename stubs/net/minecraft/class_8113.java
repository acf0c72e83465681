package net.minecraft;

/** Стенд Minecraft: class_8113 = DisplayEntity (сущность модели). Хост: {@code new class_8113(world)}, затем world.addEntity. */
public class class_8113 extends class_1297 {
    public class_8113(class_638 world) {
        super(world);
    }
}
