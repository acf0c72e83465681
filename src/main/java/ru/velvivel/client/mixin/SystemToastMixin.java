/*
 * A static hook at HEAD of SystemToast.show. It passes each system toast's title and description
 * to CbdLoading.onToast before vanilla handles them, and the toast is still shown as usual.
 */
package ru.velvivel.client.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_370;
import net.minecraft.class_374;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import ru.velvivel.client.CbdLoading;

/** SystemToast.show(…): тосты ресурс-пака запоминает CbdLoading (их проценты показывает карточка подключения). */
@Mixin(value = class_370.class, remap = false)
public abstract class SystemToastMixin {
    @Inject(method = "method_1990(Lnet/minecraft/class_374;Lnet/minecraft/class_370$class_9037;Lnet/minecraft/class_2561;Lnet/minecraft/class_2561;)V",
            at = @At("HEAD"))
    private static void cbd$show(class_374 manager, class_370.class_9037 type, class_2561 title, class_2561 description,
            CallbackInfo ci) {
        // No check of the toast type happens here, so any choice of which toasts matter is made
        // inside CbdLoading.
        CbdLoading.onToast(title, description);
    }
}
