package net.minecraft;

import java.util.ArrayList;

/** Стенд Minecraft: class_2371 = DefaultedList (обычный список). */
public class class_2371<E> extends ArrayList<E> {
}
