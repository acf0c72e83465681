/*
 * After vanilla fills the player render state, clears its invisibility flag when KillerReveal asks
 * for that, so later rendering treats the player as visible.
 */
package ru.velvivel.client.mixin;

import net.minecraft.class_10055;
import net.minecraft.class_742;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import ru.velvivel.client.KillerReveal;

/** PlayerEntityRenderer.updateRenderState(…): невидимый игрок рисуется, если KillerReveal его показывает. */
@Mixin(targets = "net.minecraft.class_1007", remap = false)
public abstract class KillerRevealMixin {
    @Inject(method = "method_62604(Lnet/minecraft/class_11890;Lnet/minecraft/class_10055;F)V", at = @At("TAIL"))
    private void cbd$reveal(@Coerce Object entity, class_10055 state, float tickDelta, CallbackInfo ci) {
        // The flag is passed in so KillerReveal can decide from both the entity and vanilla's
        // verdict. Entities that are not class_742 keep the vanilla state. This hook only ever
        // clears the flag, never sets it.
        if (entity instanceof class_742 p && KillerReveal.reveal(p, state.field_53333)) state.field_53333 = false;
    }
}
