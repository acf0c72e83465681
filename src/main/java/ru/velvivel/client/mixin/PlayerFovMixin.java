/*
 * Lets FlashFov post-process the player's FOV multiplier. Its result is returned in place of
 * vanilla's.
 */
package ru.velvivel.client.mixin;

import net.minecraft.class_742;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import ru.velvivel.client.FlashFov;

/** AbstractClientPlayerEntity.getFovMultiplier(…): множитель FOV проходит через фонарик. */
@Mixin(value = class_742.class, remap = false)
public abstract class PlayerFovMixin {
    @Inject(method = "method_3118", at = @At("RETURN"), cancellable = true)
    private void cbd$fov(CallbackInfoReturnable<Float> cir) {
        // At RETURN the vanilla multiplier is final, so FlashFov receives it together with the
        // player and may scale or replace it.
        cir.setReturnValue(FlashFov.apply((class_742) (Object) this, cir.getReturnValueF()));
    }
}
