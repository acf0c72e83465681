package net.minecraft;

/** Стенд Minecraft: class_6880 = RegistryEntry — ссылка на значение реестра; comp_349() = value(). */
@FunctionalInterface
public interface class_6880<T> {
    /** value(). */
    T comp_349();

    /** of(value): прямая ссылка на значение. */
    static <T> class_6880<T> method_40223(T value) {
        return () -> value;
    }
}
