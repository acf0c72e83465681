package net.minecraft;

/** Стенд Minecraft: class_11908 = KeyInput (нажатие клавиши: код GLFW comp_4795, скан-код, модификаторы). */
public record class_11908(int comp_4795, int comp_4796, int comp_4797) {
}
