package net.minecraft;

import java.net.URL;
import java.util.Optional;

/** Стенд Minecraft: class_3300 = ResourceManager (ресурсы из classpath: /assets/<ns>/<path>). */
public class class_3300 {
    public class_3300() {
    }

    /** getResource(id) */
    public Optional<class_3298> method_14486(class_2960 id) {
        URL u = class_3300.class.getResource("/assets/" + id.method_12836() + "/" + id.method_12832());
        return u == null ? Optional.empty() : Optional.of(new class_3298(u));
    }
}
