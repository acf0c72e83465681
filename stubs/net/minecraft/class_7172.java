package net.minecraft;

/** Стенд Minecraft: class_7172 = SimpleOption (значение настройки). */
public class class_7172<T> {
    /**
     * The setter stores any value as given, while the game's SimpleOption validates it and runs
     * its change callback.
     */
    private T value;

    public class_7172(T value) { this.value = value; }

    /** getValue */
    public T method_41753() { return value; }

    /** setValue */
    public void method_41748(T value) { this.value = value; }
}
