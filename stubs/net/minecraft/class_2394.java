package net.minecraft;

/** Стенд Minecraft: class_2394 = ParticleEffect — параметры частицы для addParticle. */
public interface class_2394 {
}
