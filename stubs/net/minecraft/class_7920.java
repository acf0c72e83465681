package net.minecraft;

/** Стенд Minecraft: class_7920 = модель скина игрока (SkinTextures.Model / PlayerSkinType). */
public enum class_7920 {
    field_41122, // SLIM
    field_41123  // WIDE
}
