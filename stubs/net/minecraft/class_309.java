package net.minecraft;

import java.util.function.Consumer;

/** Стенд Minecraft: class_309 = Keyboard. setClipboard отдаёт текст хуку хоста {@link #clipboardHook}. */
public class class_309 {
    /** Хук хоста: что положено в буфер обмена. */
    public static Consumer<String> clipboardHook = s -> {};

    /** setClipboard */
    public void method_1455(String text) { clipboardHook.accept(text); }
}
