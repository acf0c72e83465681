package net.minecraft;

/** Стенд Minecraft: class_7417 = TextContent (содержимое узла текста: class_8828 строка, class_2588 перевод). */
public interface class_7417 {
}
