/*
 * Replaces the list returned by the static item-tooltip builder with Tr.tcList's result, so every
 * caller of that method gets the translated lines.
 */
package ru.velvivel.client.mixin;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import ru.velvivel.client.Tr;

/** Screen.getTooltipFromItem(…): строки подсказки предмета переводятся. */
@Mixin(value = class_437.class, remap = false)
public abstract class ItemTooltipMixin {
    @Inject(method = "method_25408(Lnet/minecraft/class_310;Lnet/minecraft/class_1799;)Ljava/util/List;",
            at = @At("RETURN"), cancellable = true)
    private static void cbd$translate(class_310 client, class_1799 stack, CallbackInfoReturnable<List<class_2561>> cir) {
        // At RETURN vanilla has already built the whole list, so every line it added in any branch
        // goes through Tr.tcList.
        cir.setReturnValue(Tr.tcList(cir.getReturnValue()));
    }
}
