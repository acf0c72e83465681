package net.minecraft;

/** Стенд Minecraft: class_12076 = SkyRenderState — цвета неба на кадр. Хост: {@code new class_12076()}. */
public class class_12076 {
    public class_2874.class_12326 field_64464 = class_2874.class_12326.field_64386; // тип неба
    public int field_63097;   // цвет неба RGB
    public float field_63093; // градиент дождя: 1 − сила дождя (1 — ясно, 0 — ливень)
    public int field_63095;   // цвет восхода/заката ARGB
    public float field_63094; // яркость звёзд

    public class_12076() {}
}
