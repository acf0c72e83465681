package net.minecraft;

import io.netty.buffer.ByteBuf;

/** Стенд Minecraft: class_2540 = PacketByteBuf, байтовый буфер пакета поверх Netty ByteBuf. */
public class class_2540 {
    private final ByteBuf buf;

    public class_2540(ByteBuf buf) { this.buf = buf; }

    public int readableBytes() { return buf.readableBytes(); }

    /** readBytes(byte[]) */
    public class_2540 method_52979(byte[] dst) { buf.readBytes(dst); return this; }

    /** writeBytes(byte[]) */
    public class_2540 method_52983(byte[] src) { buf.writeBytes(src); return this; }
}
