/*
 * Takes over first-person hand rendering. When KillerHands.active() is true, KillerHands.render
 * draws with the same renderer instance and arguments, and the vanilla body is skipped. Otherwise
 * vanilla runs untouched.
 */
package ru.velvivel.client.mixin;

import net.minecraft.class_11659;
import net.minecraft.class_4587;
import net.minecraft.class_746;
import net.minecraft.class_759;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import ru.velvivel.client.KillerHands;

/** HeldItemRenderer.renderItem(…): руки от первого лица — руки убийцы, пока они активны. */
@Mixin(value = class_759.class, remap = false)
public abstract class KillerHandsMixin {
    @Inject(method = "method_22976(FLnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_746;I)V",
            at = @At("HEAD"), cancellable = true)
    private void cbd$hands(float tickProgress, class_4587 matrices, class_11659 queue, class_746 player, int light,
                           CallbackInfo ci) {
        // Returning without cancelling leaves the vanilla hands and held items drawn as usual.
        if (!KillerHands.active()) return;
        KillerHands.render((class_759) (Object) this, tickProgress, matrices, queue, player, light);
        // The cancel comes after render, so vanilla draws nothing of its own this frame. Anything
        // visible, held items included, must come from KillerHands.
        ci.cancel();
    }
}
