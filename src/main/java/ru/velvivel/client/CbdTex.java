package ru.velvivel.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

import java.util.Optional;

/**
 * Текстуры сцены из gui/cbd/<slug>.png: загрузка, кеш и отрисовка.
 * Если файла нет — {@link #get} возвращает null.
 */
public final class CbdTex {

    private CbdTex() {
    }

    public record Tex(net.minecraft.class_2960 id, int w, int h) {
    }

    private static final java.util.Map<String, Tex> CACHE = new java.util.HashMap<>();
    private static final java.util.Set<String> FAILED = new java.util.HashSet<>();
    private static int remoteSeq;

    /**
     * Подменяет/добавляет текстуру сцены в рантайме. name — тот же слаг,
     * что get().
     */
    public static void override(String name, net.minecraft.class_1011 img) {
        // CACHE and FAILED are keyed by the full path, so the key here must match what get()
        // builds for the same slug.
        String path = "cbd/" + name;
        // Свой id на каждую подмену; прежнюю подменённую текстуру
        // освобождаем отдельно.
        net.minecraft.class_2960 id = net.minecraft.class_2960.method_60655(
                "maniacnight", "cbd_remote/" + name + "_" + (++remoteSeq));
        net.minecraft.class_310.method_1551().method_1531().method_4616(id,
                new Smooth(() -> "maniacnight remote " + name, img));
        // The new texture is registered and cached before the old one is released.
        Tex old = CACHE.put(path, new Tex(id, img.method_4307(),
                img.method_4323()));
        // Clears a recorded failure, so after a later reset() the name is looked up again instead
        // of staying null.
        FAILED.remove(path);
        // Only override ids are released. Ids under cbd_runtime/ stay registered and load() reuses
        // them.
        if (old != null && old.id().method_12832().startsWith("cbd_remote/"))
            net.minecraft.class_310.method_1551().method_1531().method_4615(old.id());
    }

    /** Убирает текстуру из кеша; подменённую — освобождает. */
    public static void reset(String name) {
        // FAILED is not cleared here, so a slug whose file was missing stays null until
        // override().
        Tex old = CACHE.remove("cbd/" + name);
        if (old != null && old.id().method_12832().startsWith("cbd_remote/"))
            net.minecraft.class_310.method_1551().method_1531().method_4615(old.id());
    }

    /** Отдаёт текстуру карты или null, если файла нет. */
    public static Tex get(String name) {
        return load("cbd/" + name);
    }

    /**
     * Любая картинка из assets/maniacnight/textures/gui/<rel> (без .png),
     * для уникальных декоров сцен — подкладывается тем же конвейером, что
     * и текстуры карт.
     */
    public static Tex gui(String rel) {
        return load(rel);
    }

    /**
     * A path missing from both sources is remembered in FAILED and never read again, so per-frame
     * calls cost one map lookup.
     */
    private static Tex load(String rel) {
        String key = rel;

        Tex t = CACHE.get(key);
        if (t != null || FAILED.contains(key))
            return t;
        try {
            net.minecraft.class_1011 img = read(rel);
            if (img == null) {
                FAILED.add(key);
                return null;
            }
            int w = img.method_4307(), h = img.method_4323();
            // Один id на путь; текстура живёт в кеше между сценами.
            String rel2 = rel.startsWith("cbd/") ? rel.substring(4) : rel;
            // "cbd/photo" becomes cbd_runtime/photo. A gui() path keeps its full form, e.g.
            // "deco/x" becomes cbd_runtime/deco/x.
            net.minecraft.class_2960 id = net.minecraft.class_2960.method_60655(
                    "maniacnight", "cbd_runtime/" + rel2);
            net.minecraft.class_310.method_1551().method_1531().method_4616(id,
                    new Smooth(() -> "maniacnight cbd " + rel2, img));
            t = new Tex(id, w, h);
            CACHE.put(key, t);
        } catch (Throwable e) {
            // Any failure, Errors included, marks the key as missing, and the caller gets null.
            FAILED.add(key);
        }
        return t;
    }

    /** Читает PNG: сначала из jar, затем из ресурс-паков. */
    private static net.minecraft.class_1011 read(String rel) throws Exception {
        String path = "assets/maniacnight/textures/gui/" + rel + ".png";
        // 1) classpath
        try (var in = CbdTex.class.getResourceAsStream("/" + path)) {
            if (in != null)
                return net.minecraft.class_1011.method_4309(in);
        }
        // 2) менеджер ресурсов
        Optional<net.minecraft.class_3298> res = net.minecraft.class_310
                .method_1551().method_1478().method_14486(
                        net.minecraft.class_2960.method_60655("maniacnight",
                                "textures/gui/" + rel + ".png"));
        // The resource manager is asked only when the jar has no such file. A pack therefore
        // cannot replace a texture that ships in the jar.
        if (res.isPresent()) {
            try (var in = res.get().method_14482()) {
                return net.minecraft.class_1011.method_4309(in);
            }
        }
        return null;
    }

    /** Рисует всю картинку, растянув под прямоугольник. Возвращает true, если отрисовано. */
    public static boolean draw(net.minecraft.class_332 g, String name,
            float x, float y, float w, float h, int tint) {
        Tex t = get(name);
        if (t == null)
            return false;
        region(g, t, x, y, w, h, 0, 0, t.w(), t.h(), tint);
        return true;
    }

    /**
     * Рисует участок текстуры (u, v, rw, rh), растянув его матрицей под
     * прямоугольник.
     */
    public static void region(net.minecraft.class_332 g, Tex t,
            float x, float y, float w, float h,
            int u, int v, int rw, int rh, int tint) {
        // Draws nothing when the tint's alpha byte is zero or the target has no area.
        if (tint >>> 24 == 0 || w <= 0 || h <= 0)
            return;
        org.joml.Matrix3x2fStack m = g.method_51448();
        m.pushMatrix();
        m.translate(x, y);
        // Maps the rw×rh source region onto w×h. For example, a 64×32 region drawn into 128×32
        // gives a scale of 2×1. The blit below then draws at the translated origin.
        m.scale(w / rw, h / rh);
        g.method_25293(net.minecraft.class_10799.field_56883, t.id(),
                0, 0, u, v, rw, rh, rw, rh, t.w(), t.h(), tint);
        // Every push is paired with a pop, so the caller's transform is left unchanged.
        m.popMatrix();
    }

    /** Есть ли главная картинка сцены (photo). */
    public static boolean sceneReady() {
        // Loads "photo" on first call, so it may read from disk.
        return get("photo") != null;
    }

    /** Текстура с линейной фильтрацией. */
    private static final class Smooth extends net.minecraft.class_1043 {
        Smooth(java.util.function.Supplier<String> l,
                net.minecraft.class_1011 img) {
            super(l, img);
            // Set after super() so this texture samples with linear filtering.
            this.field_63613 = RenderSystem.getSamplerCache()
                    .method_75294(FilterMode.LINEAR);
        }
    }
}
