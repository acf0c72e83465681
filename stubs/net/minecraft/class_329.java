package net.minecraft;

/** Стенд Minecraft: class_329 = InGameHud. Хук хоста: {@link #tick()} — счётчик тиков. */
public class class_329 {
    private int ticks;
    private final class_338 chatHud = new class_338(this);

    /** Хук хоста: один игровой тик. */
    public void tick() { ticks++; }

    /** getChatHud */
    public class_338 method_1743() { return chatHud; }

    /** getTicks */
    public int method_1738() { return ticks; }
}
