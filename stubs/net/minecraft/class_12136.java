package net.minecraft;

import com.mojang.blaze3d.textures.FilterMode;

/** Стенд Minecraft: class_12136 = SamplerCache — сэмплер с обрезкой или с повтором UV. */
public class class_12136 {
    /** Сэмплер с обрезкой UV по краю (clamp to edge). */
    public class_12137 method_75294(FilterMode filter) {
        return new class_12137(filter, false) {};
    }

    /** Сэмплер с повтором UV (repeat). */
    public class_12137 method_75297(FilterMode filter) {
        return new class_12137(filter, true) {};
    }
}
