package net.minecraft;

/** Стенд Minecraft: class_7923 = Registries — здесь только реестр типов частиц. */
public final class class_7923 {
    private class_7923() {}

    /** PARTICLE_TYPE. */
    public static final class_2378<class_2396<?>> field_41180 = new class_2378<>();

    static {
        class_2398.init(); // заполняет реестр частиц
    }
}
