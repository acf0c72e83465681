package net.minecraft;

/** Стенд Minecraft: class_9279 = NbtComponent (custom_data). */
public final class class_9279 {
    private final class_2487 nbt;

    public class_9279(class_2487 nbt) { this.nbt = nbt.copy(); }

    /** copyNbt */
    public class_2487 method_57461() { return nbt.copy(); }

    @Override public String toString() { return nbt.toString(); }
}
