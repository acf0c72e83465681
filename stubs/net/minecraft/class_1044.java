package net.minecraft;

/** Стенд Minecraft: class_1044 = AbstractTexture (текстура; field_63613 — её сэмплер). */
public abstract class class_1044 implements AutoCloseable {
    /** sampler */
    protected class_12137 field_63613;

    @Override
    public void close() {
    }
}
