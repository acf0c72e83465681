package net.minecraft;

/** Стенд Minecraft: class_8710 = CustomPayload, пакет мода; class_9154 = его Id (канал); class_9155 = Type (канал и кодек). */
public interface class_8710 {
    class_9154<? extends class_8710> method_56479();

    record class_9154<T extends class_8710>(class_2960 id) {}

    record class_9155<B extends class_2540, T extends class_8710>(class_9154<T> id, class_9139<B, T> codec) {}
}
