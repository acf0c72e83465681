package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;

/** Стенд Minecraft (blaze3d): RenderSystem — только кеш сэмплеров (getSamplerCache). */
public final class RenderSystem {
    private static final SamplerCache SAMPLERS = new SamplerCache();

    private RenderSystem() {
    }

    public static SamplerCache getSamplerCache() {
        return SAMPLERS;
    }

    /** Кеш сэмплеров (в игре — SamplerCache): сэмплер с обрезкой или с повтором UV. */
    public static final class SamplerCache {
        private SamplerCache() {
        }

        /** Сэмплер с обрезкой UV по краю (clamp to edge). */
        public GpuSampler method_75294(FilterMode filter) {
            return new GpuSampler(filter, false);
        }

        /** Сэмплер с повтором UV (repeat). */
        public GpuSampler method_75297(FilterMode filter) {
            return new GpuSampler(filter, true);
        }
    }
}
