/*
 * Hooks DrawContext's string draws and sprite draws. The plain and centred String draws get their
 * text swapped for Tr.t's result at HEAD, so the centred one measures the translated width. Both
 * sprite overloads ask cbd$slider whether a slider is being rendered. If one is, Style draws into
 * the same rectangle and the vanilla sprite is cancelled. UiGate.sliderSprites counts which sprite
 * of the current slider this is.
 */
package ru.velvivel.client.mixin;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_339;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import ru.velvivel.client.Style;
import ru.velvivel.client.Tr;
import ru.velvivel.client.UiGate;

/**
 * DrawContext: строки переводятся при рисовании (Tr.t; центрирование меряет уже перевод), а спрайты
 * ползунка из UiGate (первый — дорожка, второй — ручка) рисует Style.
 */
@Mixin(value = class_332.class, remap = false)
public abstract class DrawContextMixin {
    @ModifyVariable(method = {
            "method_51433(Lnet/minecraft/class_327;Ljava/lang/String;IIIZ)V",
            "method_25300(Lnet/minecraft/class_327;Ljava/lang/String;III)V"},
            at = @At("HEAD"), argsOnly = true)
    private String cbd$translate(String text) {
        return Tr.t(text);
    }

    @Inject(method = "method_52706(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_2960;IIII)V",
            at = @At("HEAD"), cancellable = true)
    private void cbd$sprite(RenderPipeline pipeline, class_2960 id, int x, int y, int w, int h, CallbackInfo ci) {
        // Position and size still come from vanilla. Only the texture id and pipeline are ignored
        // when Style takes over.
        if (cbd$slider(x, y, w, h)) ci.cancel();
    }

    @Inject(method = "method_52707(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_2960;IIIII)V",
            at = @At("HEAD"), cancellable = true)
    private void cbd$spriteColor(RenderPipeline pipeline, class_2960 id, int x, int y, int w, int h, int color,
            CallbackInfo ci) {
        // Same rule as the uncoloured overload; the colour argument is not passed on to Style.
        if (cbd$slider(x, y, w, h)) ci.cancel();
    }

    /**
     * Returns true when Style has drawn the sprite and the vanilla call must be cancelled. Returns
     * false to leave it to vanilla.
     */
    @Unique
    private boolean cbd$slider(int x, int y, int w, int h) {
        // UiGate.slider is set only inside a slider's renderWidget (SliderWidgetMixin), so every
        // sprite drawn outside that window keeps vanilla drawing.
        if (!(UiGate.slider instanceof class_339 s)) return false;
        class_332 g = (class_332) (Object) this;
        // The highlight follows either mouse hover or keyboard focus.
        boolean hover = s.method_49606() || s.method_25370();
        // Post-increment: the first sprite after the counter is reset to 0 becomes the track, and
        // every later sprite in the same pass becomes the handle. field_22763 is passed unchanged
        // to both.
        if (UiGate.sliderSprites++ == 0) Style.sliderTrack(g, x, y, w, h, hover, s.field_22763);
        else Style.sliderHandle(s, g, x, y, w, h, hover, s.field_22763);
        return true;
    }
}
