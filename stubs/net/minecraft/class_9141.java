package net.minecraft;

/** Стенд Minecraft: class_9141 = PacketDecoder. */
public interface class_9141<B, V> {
    V decode(B buf);
}
