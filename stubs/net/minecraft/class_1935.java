package net.minecraft;

/** Стенд Minecraft: class_1935 = ItemConvertible — то, из чего получается предмет. */
public interface class_1935 {
    /** asItem */
    class_1792 method_8389();
}
