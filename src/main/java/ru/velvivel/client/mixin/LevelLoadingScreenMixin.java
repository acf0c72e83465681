/*
 * Cancels the whole vanilla render of the level loading screen and hands drawing to
 * CbdLoading.level. It passes the screen size, the client font, whether load progress exists, and
 * the smoothed progress read from shadowed fields.
 */
package ru.velvivel.client.mixin;

import net.minecraft.class_11653;
import net.minecraft.class_310;
import net.minecraft.class_332;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import ru.velvivel.client.CbdLoading;

/** LevelLoadingScreen.render(…): карточка загрузки мира вместо ванильной (фон экрана остаётся ванильным). */
@Mixin(targets = "net.minecraft.class_3928", remap = false)
public abstract class LevelLoadingScreenMixin {
    @Shadow private class_11653 field_61631;   // loadTracker
    @Shadow private float field_61632;         // smoothedProgress

    @Inject(method = "method_25394(Lnet/minecraft/class_332;IIF)V", at = @At("HEAD"), cancellable = true)
    private void cbd$render(class_332 g, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // A null tracker counts as no progress, so the card can be drawn before vanilla has
        // created one.
        boolean has = field_61631 != null && field_61631.method_72906();   // hasProgress
        CbdLoading.level(g, g.method_51421(), g.method_51443(), class_310.method_1551().field_1772, has, field_61632);
        // Cancelling at HEAD skips everything vanilla would do in render. This hook only reads the
        // smoothed progress and never updates it.
        ci.cancel();
    }
}
