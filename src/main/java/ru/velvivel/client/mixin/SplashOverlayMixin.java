/*
 * Turns the vanilla splash render into a probe. HEAD seeds default opacities. Three redirects
 * swallow the background fill, the logo draw and the progress-bar draw, keeping only the alpha
 * each would have used. TAIL passes those values, the shadowed progress and the negated reloading
 * flag to CbdSplash.render. The rest of the vanilla method still runs, including its timing and
 * removal of the overlay. The fields must be reset at HEAD: when vanilla skips one of these draws
 * in a frame, its field keeps the previous frame's value.
 */
package ru.velvivel.client.mixin;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_425;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import ru.velvivel.client.CbdSplash;

/**
 * SplashOverlay.render(…): заставка мода вместо ванильной. Ванильные фон, логотип и полоса не рисуются,
 * их прозрачности (как их считает игра) уходят в CbdSplash.render; смена экрана и снятие заставки — ванильные.
 */
@Mixin(value = class_425.class, remap = false)
public abstract class SplashOverlayMixin {
    @Shadow private float field_17770;            // progress
    @Shadow @Final private boolean field_18219;   // reloading

    @Unique private float cbd$bg, cbd$alpha, cbd$bar;

    @Inject(method = "method_25394(Lnet/minecraft/class_332;IIF)V", at = @At("HEAD"))
    private void cbd$begin(class_332 g, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // при запуске заливки нет: фон непрозрачный
        cbd$bg = 1f;
        // If vanilla skips the logo draw this frame, the logo stays fully opaque.
        cbd$alpha = 1f;
        // If vanilla skips the bar draw, the bar stays hidden.
        cbd$bar = 0f;
    }

    // фон цвета бренда: только его прозрачность
    @Redirect(method = "method_25394(Lnet/minecraft/class_332;IIF)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_25294(IIIII)V"))
    private void cbd$fill(class_332 g, int x1, int y1, int x2, int y2, int color) {
        // The top byte of the ARGB colour is scaled to 0..1, so an alpha byte of 0x80 gives
        // 128/255 ≈ 0.50. The fill itself is never drawn. Every fill call in render ends here, and
        // the last one in a frame wins.
        cbd$bg = (color >>> 24) / 255f;
    }

    // логотип Mojang: только его прозрачность
    @Redirect(method = "method_25394(Lnet/minecraft/class_332;IIF)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_25293(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_2960;IIFFIIIIIII)V"))
    private void cbd$logo(class_332 g, RenderPipeline pipeline, class_2960 id, int x, int y, float u, float v,
            int w, int h, int rw, int rh, int tw, int th, int color) {
        // The unsigned shift keeps full alpha 0xFF at 1.0 instead of turning negative. The logo
        // texture itself is not drawn.
        cbd$alpha = (color >>> 24) / 255f;
    }

    // полоса загрузки: только её прозрачность
    @Redirect(method = "method_25394(Lnet/minecraft/class_332;IIF)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_425;method_18103(Lnet/minecraft/class_332;IIIIF)V"))
    private void cbd$bar(class_425 self, class_332 g, int x1, int y1, int x2, int y2, float opacity) {
        // Vanilla already supplies the bar opacity as a float, so it is kept as it is and the bar
        // is not drawn.
        cbd$bar = opacity;
    }

    @Inject(method = "method_25394(Lnet/minecraft/class_332;IIF)V", at = @At("TAIL"))
    private void cbd$render(class_332 g, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // reloading is negated, so the last argument is true when the overlay is not a resource
        // reload and false when it is.
        CbdSplash.render(g, g.method_51421(), g.method_51443(), cbd$bg, cbd$alpha, field_17770, cbd$bar, !field_18219);
    }
}
