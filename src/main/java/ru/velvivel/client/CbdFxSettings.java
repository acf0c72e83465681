/*
 * Keeps the blood mode, atmosphere level, particle intensity, sound volume and footprint toggle in
 * static fields. They are loaded lazily, on the first getter or setter call, from a properties
 * file in the config folder under the client's field_1697 directory. Each setter validates or
 * clamps its input. save then rewrites the whole file and marks CbdFx preferences dirty so its
 * tick resends them. Load and save swallow every error, leaving defaults or the current in-memory
 * values in place.
 */
package ru.velvivel.client;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.class_310;

/**
 * Настройки крови, атмосферы и эффектов. Хранятся локально; вид крови,
 * плотность и громкость отправляются на сервер как предпочтения.
 */
public final class CbdFxSettings {
    private CbdFxSettings() {
    }

    /**
     * Allowed values, whose order is also the cycle order used by next.
     */
    public static final String[] BLOOD = {"full", "reduced", "off"};
    public static final String[] ATMOSPHERE = {"off", "low", "medium", "high"};

    private static String blood = "full";
    private static String atmosphere = "medium";
    private static int intensity = 100; // 0..100 — плотность всех частиц
    private static int volume = 100; // 0..100 — громкость всех звуков
    private static boolean footprints = true; // следы крови (вкл/выкл)
    /**
     * Set before reading, so a failed or partial load is never retried and the remaining fields
     * keep their defaults.
     */
    private static boolean loaded;

    private static Path file() {
        return class_310.method_1551().field_1697.toPath()
                .resolve("config").resolve("maniacnight-cbdfx.properties");
    }

    private static void load() {
        if (loaded)
            return;
        loaded = true;
        try {
            Path p = file();
            if (!Files.exists(p))
                return;
            Properties pr = new Properties();
            try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
                pr.load(r);
            }
            // Unknown or missing values fall back to defaults; numbers are clamped, so "150"
            // becomes 100 and "abc" becomes 100.
            blood = pick(pr.getProperty("blood"), BLOOD, "full");
            atmosphere = pick(pr.getProperty("atmosphere"), ATMOSPHERE, "medium");
            intensity = clamp(pr.getProperty("intensity"), 100);
            volume = clamp(pr.getProperty("volume"), 100);
            // Only the exact string "false" disables footprints; a missing or misspelled value
            // keeps them on.
            footprints = !"false".equals(pr.getProperty("footprints"));
        } catch (Exception ignored) {
        }
    }

    private static void save() {
        // Marked dirty before writing, so the server still gets the new values even if the file
        // write fails.
        CbdFx.prefsDirty = true;
        try {
            Path p = file();
            Files.createDirectories(p.getParent());
            Properties pr = new Properties();
            pr.setProperty("blood", blood);
            pr.setProperty("atmosphere", atmosphere);
            pr.setProperty("intensity", String.valueOf(intensity));
            pr.setProperty("volume", String.valueOf(volume));
            pr.setProperty("footprints", String.valueOf(footprints));
            try (Writer w = Files.newBufferedWriter(p, StandardCharsets.UTF_8)) {
                pr.store(w, "Craft By Daylight effects");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * A null value matches nothing and yields the default.
     */
    private static String pick(String v, String[] allowed, String def) {
        for (String a : allowed)
            if (a.equals(v))
                return a;
        return def;
    }

    /**
     * A null or non-numeric value throws and is caught, returning the default.
     */
    private static int clamp(String v, int def) {
        try {
            return Math.max(0, Math.min(100, Integer.parseInt(v.trim())));
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Wraps around, e.g. "off" goes to "full"; an unrecognised current value restarts at the first
     * entry.
     */
    private static String next(String cur, String[] all) {
        for (int i = 0; i < all.length; i++)
            if (all[i].equals(cur))
                return all[(i + 1) % all.length];
        return all[0];
    }

    // --- Кровь ---
    public static String blood() {
        load();
        return blood;
    }

    /** Установить вид крови. */
    public static void setBlood(String v) {
        load();
        // An invalid value keeps the current mode, but the file is still rewritten.
        blood = pick(v, BLOOD, blood);
        save();
    }

    public static void cycleBlood() {
        load();
        blood = next(blood, BLOOD);
        save();
    }

    public static String bloodLabel() {
        return switch (blood()) {
            case "reduced" -> "Меньше";
            case "off" -> "Выкл (серые отметины)";
            default -> "Полная";
        };
    }

    // --- Растягиваемая плотность/громкость (0..100) ---
    public static int intensity() {
        load();
        return intensity;
    }

    public static void setIntensity(int v) {
        load();
        intensity = Math.max(0, Math.min(100, v));
        save();
    }

    public static int volume() {
        load();
        return volume;
    }

    public static void setVolume(int v) {
        load();
        volume = Math.max(0, Math.min(100, v));
        save();
    }

    // --- Атмосфера ---
    public static String atmosphere() {
        load();
        return atmosphere;
    }

    /** Установить атмосферу. */
    public static void setAtmosphere(String v) {
        load();
        atmosphere = pick(v, ATMOSPHERE, atmosphere);
        save();
    }

    public static void cycleAtmosphere() {
        load();
        atmosphere = next(atmosphere, ATMOSPHERE);
        save();
    }

    public static String atmosphereLabel() {
        return switch (atmosphere()) {
            case "off" -> "Выкл";
            case "low" -> "Низкая";
            case "high" -> "Высокая";
            default -> "Средняя";
        };
    }

    /** Уровень атмосферы 0..3. */
    public static int atmosphereLevel() {
        // Maps off, low, medium and high to 0..3; any other value falls to 2, matching the
        // "medium" default.
        return switch (atmosphere()) {
            case "off" -> 0;
            case "low" -> 1;
            case "high" -> 3;
            default -> 2;
        };
    }

    // --- Следы крови (вкл/выкл, по умолчанию вкл) ---
    public static boolean footprints() {
        load();
        return footprints;
    }

    public static void setFootprints(boolean v) {
        load();
        footprints = v;
        save();
    }
}
