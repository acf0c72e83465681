/*
 * Brackets each slider's renderWidget. HEAD publishes the widget in UiGate.slider and zeroes
 * UiGate.sliderSprites, and TAIL clears the widget. DrawContextMixin therefore restyles only
 * sprites drawn inside that window.
 */
package ru.velvivel.client.mixin;

import net.minecraft.class_332;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import ru.velvivel.client.UiGate;

/** SliderWidget.renderWidget(…): на время отрисовки ползунок в UiGate — его спрайты рисует DrawContextMixin. */
@Mixin(targets = "net.minecraft.class_357", remap = false)
public abstract class SliderWidgetMixin {
    @Inject(method = "method_48579(Lnet/minecraft/class_332;IIF)V", at = @At("HEAD"))
    private void cbd$begin(class_332 g, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        UiGate.slider = this;
        // Reset on every pass so the first sprite of this pass is the track, however many sprites
        // the previous slider drew.
        UiGate.sliderSprites = 0;
    }

    @Inject(method = "method_48579(Lnet/minecraft/class_332;IIF)V", at = @At("TAIL"))
    private void cbd$end(class_332 g, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // The counter is left as it is; only the null slider stops DrawContextMixin.
        UiGate.slider = null;
    }
}
