/*
 * After vanilla fills the sky render state for a frame, hands that state to SkyLook.apply so the
 * mod can change it before the sky is drawn.
 */
package ru.velvivel.client.mixin;

import net.minecraft.class_12076;
import net.minecraft.class_4184;
import net.minecraft.class_638;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import ru.velvivel.client.SkyLook;

/** SkyRendering.updateRenderState(…): небо мода после заполнения состояния неба. */
@Mixin(targets = "net.minecraft.class_9975", remap = false)
public abstract class SkyLookMixin {
    @Inject(method = "method_74926(Lnet/minecraft/class_638;FLnet/minecraft/class_4184;Lnet/minecraft/class_12076;)V",
            at = @At("TAIL"))
    private void cbd$sky(class_638 world, float tickProgress, class_4184 camera, class_12076 state, CallbackInfo ci) {
        // At TAIL no later vanilla write in this method can overwrite SkyLook's changes. Only the
        // state is passed on; world, tick progress and camera are not.
        SkyLook.apply(state);
    }
}
