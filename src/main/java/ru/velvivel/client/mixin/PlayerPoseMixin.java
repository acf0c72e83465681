/*
 * Runs PlayerPose.apply after vanilla setAngles has posed the player model, so the mod's pose
 * chain starts from the vanilla angles.
 */
package ru.velvivel.client.mixin;

import net.minecraft.class_10055;
import net.minecraft.class_572;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import ru.velvivel.client.PlayerPose;

/** PlayerEntityModel.setAngles(PlayerEntityRenderState): в конце — позы мода (только модель игрока). */
@Mixin(targets = "net.minecraft.class_591", remap = false)
public abstract class PlayerPoseMixin {
    @Inject(method = "method_62110(Lnet/minecraft/class_10055;)V", at = @At("TAIL"))
    private void cbd$poses(class_10055 state, CallbackInfo ci) {
        // Injected at TAIL so the chain sees the angles vanilla set in this call. Repeat calls in
        // the same frame get the pose PlayerPose cached for that entity.
        PlayerPose.apply((class_572<?>) (Object) this, state);
    }
}
