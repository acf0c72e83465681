package com.mojang.blaze3d.pipeline;

/** Стенд Minecraft (blaze3d): RenderPipeline — конвейер отрисовки; здесь только имя (drawTexture его принимает). */
public final class RenderPipeline {
    private final String location;

    public RenderPipeline(String location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return location;
    }
}
