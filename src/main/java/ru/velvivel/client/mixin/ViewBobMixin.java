/*
 * Gives CameraBob first say over view bobbing. When CameraBob.apply returns true, vanilla bobView
 * is skipped; when it returns false, vanilla bobbing runs as usual.
 */
package ru.velvivel.client.mixin;

import net.minecraft.class_4587;
import net.minecraft.class_757;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import ru.velvivel.client.CameraBob;

/** GameRenderer.bobView(…): покачивание вида мода вместо ванильного, когда CameraBob его применил. */
@Mixin(value = class_757.class, remap = false)
public abstract class ViewBobMixin {
    @Inject(method = "method_3186(Lnet/minecraft/class_4587;F)V", at = @At("HEAD"), cancellable = true)
    private void cbd$bob(class_4587 matrices, float tickDelta, CallbackInfo ci) {
        // apply is called on every bobView call, so it also sees the frames where vanilla ends up
        // doing the bobbing.
        if (CameraBob.apply(matrices, tickDelta)) ci.cancel();
    }
}
