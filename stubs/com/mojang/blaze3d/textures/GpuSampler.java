package com.mojang.blaze3d.textures;

/** Стенд Minecraft (blaze3d): GpuSampler — сэмплер текстуры (только фильтр и повтор UV, без GPU). */
public class GpuSampler {
    private final FilterMode filter;
    private final boolean repeat;

    public GpuSampler(FilterMode filter, boolean repeat) {
        this.filter = filter;
        this.repeat = repeat;
    }

    @Override
    public String toString() {
        return "GpuSampler[" + filter + (repeat ? ", repeat]" : ", clamp]");
    }
}
