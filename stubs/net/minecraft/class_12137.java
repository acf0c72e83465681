package net.minecraft;

import com.mojang.blaze3d.textures.FilterMode;

/** Стенд Minecraft: class_12137 = GpuSampler — сэмплер текстуры (только фильтр и повтор UV, без GPU). */
public abstract class class_12137 {
    private final FilterMode filter;
    private final boolean repeat;

    protected class_12137(FilterMode filter, boolean repeat) {
        this.filter = filter;
        this.repeat = repeat;
    }

    @Override
    public String toString() {
        return "GpuSampler[" + filter + (repeat ? ", repeat]" : ", clamp]");
    }
}
