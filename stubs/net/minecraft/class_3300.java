package net.minecraft;

import java.net.URL;
import java.util.Optional;

/** Стенд Minecraft: class_3300 = ResourceManager. {@link #CLASSPATH} — ресурсы стенда из classpath: /assets/<ns>/<path>. */
public interface class_3300 {
    /** getResource(id) */
    Optional<class_3298> method_14486(class_2960 id);

    /** Хук хоста: менеджер ресурсов клиента-стенда. */
    class_3300 CLASSPATH = id -> {
        URL u = class_3300.class.getResource("/assets/" + id.method_12836() + "/" + id.method_12832());
        return u == null ? Optional.empty() : Optional.of(new class_3298(u));
    };
}
