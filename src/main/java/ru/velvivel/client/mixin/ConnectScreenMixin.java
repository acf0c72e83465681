/*
 * Four hooks on the connect screen. They share state only through CbdLoading and the
 * UiGate.connectScreen flag. The connect hook reports the address and server entry before vanilla
 * starts its own work. Each render call raises the flag at HEAD and has CbdLoading draw the card
 * from the shadowed status text. The vanilla body then runs with its centred-text draws emptied,
 * and the flag is lowered at TAIL.
 */
package ru.velvivel.client.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_639;
import net.minecraft.class_642;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import ru.velvivel.client.CbdLoading;
import ru.velvivel.client.UiGate;

/**
 * ConnectScreen: connect(…) сообщает CbdLoading, куда подключаемся; render(…) рисует карточку подключения
 * (кнопка «Отмена» остаётся ванильной), ванильная строка статуса не рисуется — её показывает карточка.
 * Пока экран рисуется, UiGate.connectScreen поднят (как UiGate.slider у слайдера).
 */
@Mixin(targets = "net.minecraft.class_412", remap = false)
public abstract class ConnectScreenMixin {
    @Shadow private class_2561 field_2413;   // status

    @Inject(method = "method_2130(Lnet/minecraft/class_310;Lnet/minecraft/class_639;Lnet/minecraft/class_642;Lnet/minecraft/class_9112;)V",
            at = @At("HEAD"))
    private void cbd$connect(class_310 client, class_639 address, class_642 info, @Coerce Object transfer, CallbackInfo ci) {
        // Runs at HEAD of connect, before any vanilla code, so CbdLoading already holds the
        // address and server entry when the first card frame is drawn.
        CbdLoading.onConnect(address, info);
    }

    @Inject(method = "method_25394(Lnet/minecraft/class_332;IIF)V", at = @At("HEAD"))
    private void cbd$render(class_332 g, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        UiGate.connectScreen = true;
        // The live status field is read on every frame, so status changes made by vanilla reach
        // the card without any further hook.
        CbdLoading.connect(g, g.method_51421(), g.method_51443(), class_310.method_1551().field_1772, field_2413);
    }

    @Inject(method = "method_25394(Lnet/minecraft/class_332;IIF)V", at = @At("TAIL"))
    private void cbd$rendered(class_332 g, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Lowering the flag at TAIL limits it to this screen's render pass. That pass includes the
        // vanilla Cancel button, which is drawn between the two hooks.
        UiGate.connectScreen = false;
    }

    /**
     * Every call to this centred-text method inside render arrives here and draws nothing, not
     * only the status line. Status text reaches the screen only through the card.
     */
    @Redirect(method = "method_25394(Lnet/minecraft/class_332;IIF)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_27534(Lnet/minecraft/class_327;Lnet/minecraft/class_2561;III)V"))
    private void cbd$status(class_332 g, class_327 font, class_2561 text, int centerX, int y, int color) {
    }
}
