package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

/** Стенд Minecraft: class_10799 = RenderPipelines (конвейеры, передаются в DrawContext.drawTexture). */
public final class class_10799 {
    private class_10799() {
    }

    /** GUI_TEXTURED — текстура в интерфейсе. */
    public static final RenderPipeline field_56883 = new RenderPipeline("minecraft:pipeline/gui_textured");
    /** Логотип Mojang на заставке загрузки. */
    public static final RenderPipeline field_56839 = new RenderPipeline("minecraft:pipeline/mojang_logo");
}
