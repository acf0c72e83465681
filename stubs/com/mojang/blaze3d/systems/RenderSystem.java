package com.mojang.blaze3d.systems;

import net.minecraft.class_12136;

/** Стенд Minecraft (blaze3d): RenderSystem — только кеш сэмплеров (getSamplerCache). */
public final class RenderSystem {
    private static final class_12136 SAMPLERS = new class_12136();

    private RenderSystem() {
    }

    public static class_12136 getSamplerCache() {
        return SAMPLERS;
    }
}
