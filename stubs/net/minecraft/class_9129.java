package net.minecraft;

import io.netty.buffer.ByteBuf;

/** Стенд Minecraft: class_9129 = RegistryByteBuf, буфер игровых пакетов (реестры здесь не нужны). */
public class class_9129 extends class_2540 {
    public class_9129(ByteBuf buf) { super(buf); }
}
