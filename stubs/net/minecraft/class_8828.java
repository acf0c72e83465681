package net.minecraft;

/** Стенд Minecraft: class_8828 = PlainTextContent (буквальная строка; comp_737 = string); class_2585 — Literal. */
public interface class_8828 extends class_7417 {
    /** string */
    String comp_737();

    record class_2585(String comp_737) implements class_8828 {
    }
}
