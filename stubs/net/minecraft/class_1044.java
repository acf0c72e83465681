package net.minecraft;

import com.mojang.blaze3d.textures.GpuSampler;

/** Стенд Minecraft: class_1044 = AbstractTexture (текстура; field_63613 — её сэмплер). */
public abstract class class_1044 implements AutoCloseable {
    /** sampler */
    protected GpuSampler field_63613;

    @Override
    public void close() {
    }
}
