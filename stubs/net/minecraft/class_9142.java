package net.minecraft;

/** Стенд Minecraft: class_9142 = PacketEncoder. */
public interface class_9142<B, V> {
    void encode(B buf, V value);
}
