package net.minecraft;

/** Стенд Minecraft: class_8828 = PlainTextContent (буквальная строка; comp_737 = string). */
public record class_8828(String comp_737) implements class_7417 {
}
