package com.mojang.blaze3d.textures;

/** Стенд Minecraft (blaze3d): FilterMode — фильтрация текстуры. */
public enum FilterMode {
    NEAREST,
    LINEAR
}
