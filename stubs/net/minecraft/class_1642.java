package net.minecraft;

/** Стенд Minecraft: class_1642 = ZombieEntity. Хост: {@code new class_1642(world)}, затем world.addEntity. */
public class class_1642 extends class_1309 {
    public class_1642(class_638 world) {
        super(world);
    }
}
