package net.minecraft;

/** Стенд Minecraft: class_6880 = RegistryEntry — ссылка на значение реестра; comp_349() = value();
 *  class_6883 = Reference — запись, зарегистрированная в реестре. */
@FunctionalInterface
public interface class_6880<T> {
    /** value(). */
    T comp_349();

    /** of(value): прямая ссылка на значение. */
    static <T> class_6880<T> method_40223(T value) {
        return () -> value;
    }

    /** Reference: запись реестра со своим значением. */
    class class_6883<T> implements class_6880<T> {
        private final T value;

        public class_6883(T value) { this.value = value; }

        @Override
        public T comp_349() { return value; }
    }
}
