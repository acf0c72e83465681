package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/** Стенд Minecraft: class_332 = DrawContext (рисование интерфейса за кадр).
 *  Хуки хоста: конструктор class_332(scaledWidth, scaledHeight); {@link #texts} — каждый нарисованный
 *  текст (позиция после матрицы getMatrices(), видимая строка без кодов §, цвет); {@link #fills} — каждая
 *  заливка (углы после матрицы). Полностью прозрачное (альфа 0) не пишется, как и не рисуется в игре.
 *  Градиенты, текстуры, ножницы, подсказки, предметы и размытие принимаются без действия. */
public class class_332 {
    /** Нарисованный текст: левый верхний угол на экране, строка, цвет ARGB. */
    public record Drawn(int x, int y, String text, int color) {
    }

    /** Заливка: прямоугольник на экране (x1,y1)-(x2,y2), цвет ARGB. */
    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    public final List<Drawn> texts = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();

    private final int scaledWidth;
    private final int scaledHeight;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(64);

    public class_332(int scaledWidth, int scaledHeight) {
        this.scaledWidth = scaledWidth;
        this.scaledHeight = scaledHeight;
    }

    /** getMatrices */
    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    /** getScaledWindowWidth */
    public int method_51421() {
        return scaledWidth;
    }

    /** getScaledWindowHeight */
    public int method_51443() {
        return scaledHeight;
    }

    // ---- заливки ----

    /** fill(x1, y1, x2, y2, color) */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        if (color >>> 24 == 0) return;
        Vector2f a = matrices.transformPosition(x1, y1, new Vector2f());
        Vector2f b = matrices.transformPosition(x2, y2, new Vector2f());
        fills.add(new Fill(Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)),
                Math.round(Math.max(a.x, b.x)), Math.round(Math.max(a.y, b.y)), color));
    }

    /** fillGradient(x1, y1, x2, y2, colorTop, colorBottom) — без действия. */
    public void method_25296(int x1, int y1, int x2, int y2, int colorStart, int colorEnd) {
    }

    // ---- текст ----

    /** drawText(TextRenderer, String, x, y, color, shadow) */
    public void method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        record(text, x, y, color);
    }

    /** drawText(TextRenderer, OrderedText, x, y, color, shadow) */
    public void method_51430(class_327 font, class_5481 text, int x, int y, int color, boolean shadow) {
        record(text == null ? "" : text.formatted(), x, y, color);
    }

    /** drawText(TextRenderer, Text, x, y, color, shadow) */
    public void method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        record(text == null ? "" : text.getString(), x, y, color);
    }

    /** drawCenteredTextWithShadow(TextRenderer, String, centerX, y, color) */
    public void method_25300(class_327 font, String text, int centerX, int y, int color) {
        record(text, centerX - class_327.width(text) / 2, y, color);
    }

    /** drawCenteredTextWithShadow(TextRenderer, Text, centerX, y, color) */
    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
        String s = text == null ? "" : text.getString();
        record(s, centerX - class_327.width(s) / 2, y, color);
    }

    /** drawCenteredTextWithShadow(TextRenderer, OrderedText, centerX, y, color) */
    public void method_35719(class_327 font, class_5481 text, int centerX, int y, int color) {
        String s = text == null ? "" : text.formatted();
        record(s, centerX - class_327.width(s) / 2, y, color);
    }

    private void record(String text, int x, int y, int color) {
        if (text == null || color >>> 24 == 0) return;
        Vector2f p = matrices.transformPosition(x, y, new Vector2f());
        texts.add(new Drawn(Math.round(p.x), Math.round(p.y), class_124.method_539(text), color));
    }

    // ---- подсказки (без действия) ----

    /** drawTooltip(TextRenderer, Text, x, y) */
    public void method_51438(class_327 font, class_2561 text, int x, int y) {
    }

    /** drawOrderedTooltip(TextRenderer, List<OrderedText>, x, y) */
    public void method_51447(class_327 font, List<class_5481> lines, int x, int y) {
    }

    /** drawTooltip(TextRenderer, List<Text>, Optional<TooltipData>, x, y) */
    public void method_64038(class_327 font, List<class_2561> lines, Optional<class_5632> data, int x, int y) {
    }

    /** drawItemTooltip(TextRenderer, ItemStack, x, y) */
    public void method_51446(class_327 font, class_1799 stack, int x, int y) {
    }

    // ---- предметы, текстуры, ножницы, слои (без действия) ----

    /** drawItem(ItemStack, x, y) */
    public void method_51427(class_1799 stack, int x, int y) {
    }

    /** drawTexture(pipeline, id, x, y, u, v, width, height, textureWidth, textureHeight, color) */
    public void method_25291(RenderPipeline pipeline, class_2960 id, int x, int y, float u, float v,
            int width, int height, int textureWidth, int textureHeight, int color) {
    }

    /** drawTexture(pipeline, id, x, y, u, v, width, height, regionWidth, regionHeight, textureWidth, textureHeight) */
    public void method_25302(RenderPipeline pipeline, class_2960 id, int x, int y, float u, float v,
            int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
    }

    /** drawTexture(pipeline, id, x, y, u, v, width, height, regionWidth, regionHeight, textureWidth, textureHeight, color) */
    public void method_25293(RenderPipeline pipeline, class_2960 id, int x, int y, float u, float v,
            int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) {
    }

    /** enableScissor(x1, y1, x2, y2) */
    public void method_44379(int x1, int y1, int x2, int y2) {
    }

    /** disableScissor */
    public void method_44380() {
    }

    /** createNewRootLayer — новый слой поверх нарисованного. */
    public void method_71048() {
    }

    /** applyBlur — размытие уже нарисованного. */
    public void method_71278() {
    }
}
