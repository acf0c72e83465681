package net.minecraft;

import java.util.function.Consumer;
import java.util.function.LongSupplier;

/**
 * Стенд Minecraft: class_156 = Util. Хуки хоста: {@link #clock} — источник времени в мс
 * (по умолчанию System.nanoTime), {@link #openHook} — какие ссылки «открыты» в браузере.
 */
public class class_156 {
    /** Хук хоста: время для getMeasuringTimeMs (мс). */
    public static LongSupplier clock = () -> System.nanoTime() / 1_000_000L;
    /** Хук хоста: открытие ссылки/файла. */
    public static Consumer<String> openHook = s -> {};

    private static final class_158 OS = new class_158();

    /** getMeasuringTimeMs */
    public static long method_658() { return clock.getAsLong(); }

    /** getOperatingSystem */
    public static class_158 method_668() { return OS; }

    /** Util.OperatingSystem: open(url) отдаёт ссылку хуку хоста. */
    public static final class class_158 {
        /** open */
        public void method_670(String url) { openHook.accept(url); }
    }
}
