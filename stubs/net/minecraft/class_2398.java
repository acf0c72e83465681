package net.minecraft;

/**
 * Стенд Minecraft: class_2398 = ParticleTypes. Поля — типы, которые читает проект; они и ещё
 * часть ванильных простых типов регистрируются по id в class_7923.field_41180 (реестр частиц).
 */
public final class class_2398 {
    private class_2398() {}

    public static final class_2396<class_2388> field_11217 = register("block", new class_2396<>() {});
    public static final class_2396<class_2388> field_11206 = register("falling_dust", new class_2396<>() {});
    public static final class_2396<class_9381> field_55880 = register("tinted_leaves", new class_2396<>() {});
    public static final class_2400 field_28013 = register("snowflake", new class_2400());
    public static final class_2400 field_23956 = register("white_ash", new class_2400());

    static {
        // Прочие ванильные простые частицы — чтобы сервер мог прислать их по id.
        for (String id : new String[]{"smoke", "large_smoke", "flame", "soul_fire_flame", "small_flame",
                "cloud", "crit", "enchanted_hit", "heart", "happy_villager", "angry_villager", "poof",
                "portal", "end_rod", "ash", "lava", "dripping_water", "falling_water", "dripping_lava",
                "bubble", "splash", "rain", "soul", "sweep_attack", "explosion", "campfire_cosy_smoke",
                "firework", "totem_of_undying", "witch", "note", "electric_spark", "glow", "squid_ink"}) {
            register(id, new class_2400());
        }
    }

    private static <T extends class_2396<?>> T register(String id, T type) {
        type.id = "minecraft:" + id;
        class_7923.PARTICLES.put("minecraft:" + id, type);
        return type;
    }

    /** Загрузка класса (вызывает class_7923, чтобы реестр был заполнен). */
    static void init() {}
}
