package net.minecraft;

/** Стенд Minecraft: class_1113 = SoundInstance (проигрываемый звук). */
public interface class_1113 {
}
