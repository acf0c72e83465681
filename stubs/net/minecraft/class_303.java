package net.minecraft;

/** Стенд Minecraft: class_303 = ChatHudLine (тик создания comp_892, текст comp_893). */
public record class_303(int comp_892, class_2561 comp_893) {
}
