/*
 * Changes the single Text argument of the chat HUD's addMessage at HEAD, before vanilla uses it.
 * Vanilla stores and draws whatever this returns.
 */
package ru.velvivel.client.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_338;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import ru.velvivel.client.Tr;

/** ChatHud.addMessage(Text): строки чата не от игроков переводятся. */
@Mixin(value = class_338.class, remap = false)
public abstract class ChatHudMixin {
    @ModifyVariable(method = "method_1812(Lnet/minecraft/class_2561;)V", at = @At("HEAD"), argsOnly = true)
    private class_2561 cbd$translate(class_2561 message) {
        // Lines that Tr.playerChat accepts pass through unchanged. Every other line is replaced by
        // the result of Tr.tc.
        return Tr.playerChat(message) ? message : Tr.tc(message);
    }
}
