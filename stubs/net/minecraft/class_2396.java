package net.minecraft;

/** Стенд Minecraft: class_2396 = ParticleType — тип частицы (лежит в реестре class_7923.field_41180). */
public abstract class class_2396<T extends class_2394> {
    /** id в реестре (ставит class_2398 при регистрации); toString — для хоста. */
    String id;

    protected class_2396() {}

    @Override public String toString() { return id; }
}
