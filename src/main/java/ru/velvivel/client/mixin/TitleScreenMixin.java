/*
 * Three hooks on the title screen's render, sharing the mouse position through two per-instance
 * fields. HEAD stores mouseX and mouseY. The redirect replaces the vanilla panorama call with
 * Style.titleBackground, which uses the stored coordinates. TAIL draws Style.studioBadge over
 * everything vanilla drew.
 */
package ru.velvivel.client.mixin;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import ru.velvivel.client.Style;

/** TitleScreen.render(…): фон мода вместо панорамы (он же раз за кадр зовёт Updater.autoTick), поверх — знак студии. */
@Mixin(targets = "net.minecraft.class_442", remap = false)
public abstract class TitleScreenMixin {
    @Unique private int cbd$mouseX, cbd$mouseY;

    @Inject(method = "method_25394(Lnet/minecraft/class_332;IIF)V", at = @At("HEAD"))
    private void cbd$mouse(class_332 g, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Saved here because the redirected background call carries only the context and delta,
        // not the mouse position.
        cbd$mouseX = mouseX;
        cbd$mouseY = mouseY;
    }

    @Redirect(method = "method_25394(Lnet/minecraft/class_332;IIF)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_442;method_57728(Lnet/minecraft/class_332;F)V"))
    private void cbd$background(@Coerce class_437 self, class_332 g, float delta) {
        // The vanilla background method is never run from render. The delta is dropped, and the
        // full screen size and saved mouse position go to Style.
        Style.titleBackground(g, g.method_51421(), g.method_51443(), cbd$mouseX, cbd$mouseY);
    }

    @Inject(method = "method_25394(Lnet/minecraft/class_332;IIF)V", at = @At("TAIL"))
    private void cbd$badge(class_332 g, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // At TAIL, so the badge sits above the buttons and text drawn by vanilla.
        Style.studioBadge(g, class_310.method_1551().field_1772);
    }
}
