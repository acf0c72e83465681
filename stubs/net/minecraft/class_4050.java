package net.minecraft;

/** Стенд Minecraft: class_4050 = EntityPose. */
public enum class_4050 {
    field_18076, // STANDING
    field_18077, // GLIDING
    field_18078, // SLEEPING
    field_18079, // SWIMMING
    field_18080, // SPIN_ATTACK
    field_18081  // CROUCHING
}
