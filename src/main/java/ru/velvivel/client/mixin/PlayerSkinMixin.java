/*
 * Lets SurvivorLook substitute the skin textures of any client player. When it returns null, the
 * vanilla getSkinTextures body runs as usual.
 */
package ru.velvivel.client.mixin;

import net.minecraft.class_742;
import net.minecraft.class_8685;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import ru.velvivel.client.SurvivorLook;

/** AbstractClientPlayerEntity.getSkinTextures(): скин выжившего, если он есть. */
@Mixin(value = class_742.class, remap = false)
public abstract class PlayerSkinMixin {
    @Inject(method = "method_52814()Lnet/minecraft/class_8685;", at = @At("HEAD"), cancellable = true)
    private void cbd$skin(CallbackInfoReturnable<class_8685> cir) {
        class_8685 skin = SurvivorLook.override((class_742) (Object) this);
        // Setting a return value at HEAD cancels the vanilla lookup, so the override reaches every
        // caller of this method, not only rendering.
        if (skin != null) cir.setReturnValue(skin);
    }
}
