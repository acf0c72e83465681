package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Стенд Minecraft: class_7923 = Registries — здесь только реестр типов частиц. */
public final class class_7923 {
    private class_7923() {}

    /** Типы частиц по id "ns:path" (заполняет class_2398). */
    static final Map<String, class_2396<?>> PARTICLES = new HashMap<>();

    /** PARTICLE_TYPE. */
    public static final class_2378<class_2396<?>> field_41180 =
            id -> id == null ? null : PARTICLES.get(id.method_12836() + ":" + id.method_12832());

    static {
        class_2398.init(); // заполняет реестр частиц
    }
}
