package net.minecraft;

/** Стенд Minecraft: class_1140 = SoundSystem; здесь только class_11518 — PlayResult, итог play(). */
public class class_1140 {
    public enum class_11518 {
        /** STARTED_SILENTLY: принят, но не слышен (в стенде звука нет). */
        field_60955
    }
}
