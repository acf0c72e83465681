package ru.velvivel.client;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.stream.Stream;

import net.minecraft.class_310;

/**
 * Programmatic control of the Iris shader pack — the same switch the "Shaders" button drives.
 *
 * <p>Everything goes through Iris' public API ({@code IrisApi}) reflectively, so the class works
 * whether or not Iris is installed — {@link #available()} simply reports the outcome. Two calls do
 * all the work: {@code IrisApi#getInstance().getConfig().areShadersEnabled()} to read, and
 * {@code setShadersEnabledAndApply(boolean)} to change.
 *
 * <p>Which pack is loaded is whatever is selected in the Shaders screen; we only toggle the
 * pipeline under it.
 */
public final class Shaders {

    private Shaders() {}

    /** The live Iris config object, or null when Iris is absent / the API isn't reachable. */
    private static Object config() {
        // Every call resolves the API again. A missing Iris class throws ClassNotFoundException,
        // which is a ReflectiveOperationException, and a broken link throws a LinkageError. Both
        // end in null, so callers never see an exception.
        try {
            Class<?> api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            // getInstance is static, so it is invoked with a null receiver.
            Object inst = api.getMethod("getInstance").invoke(null);
            return inst.getClass().getMethod("getConfig").invoke(inst);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            return null;
        }
    }

    /** Whether Iris is installed at all (i.e. shaders can be toggled programmatically). */
    public static boolean available() {
        return config() != null;
    }

    /** Current "shaders are on" state — the authority used by the checkbox row and its label. */
    public static boolean enabled() {
        Object c = config();
        if (c == null) return false;
        try {
            // Comparing with Boolean.TRUE means a null or non-Boolean result reads as off.
            return Boolean.TRUE.equals(c.getClass().getMethod("areShadersEnabled").invoke(c));
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return false;
        }
    }

    /** Applies {@code on} through Iris' {@code setShadersEnabledAndApply}. */
    private static void apply(boolean on) {
        Object c = config();
        if (c == null) return;
        try {
            // The parameter type must be the primitive boolean.class, because a lookup with
            // Boolean.class would not find this method. The argument is autoboxed on invoke.
            Method m = c.getClass().getMethod("setShadersEnabledAndApply", boolean.class);
            m.invoke(c, on);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Iris absent / API changed — the setting toggles nothing, no harm done
        }
    }

    /** Where the shaders-on flag persists, so toggling them survives re-entry and game restarts. */
    private static Path file() {
        return class_310.method_1551().field_1697.toPath()
                .resolve("config").resolve("maniacnight-shaders.txt");
    }

    private static Boolean wanted;

    /** Whether the player wants shaders on (default on). */
    public static boolean wanted() {
        // The file is read only once. After that, toggle() updates the cached value directly.
        if (wanted == null) {
            try {
                // A missing file means on. Any content other than "off" after trimming, including
                // blank, also means on.
                wanted = !Files.exists(file())
                        || !Files.readString(file(), StandardCharsets.UTF_8).trim().equals("off");
            } catch (Exception e) {
                wanted = true;
            }
        }
        return wanted;
    }

    /** Flips the flag, persists it, and applies — the checkbox row's click. */
    public static void toggle() {
        // wanted() runs first so the cached value is loaded before it is flipped.
        wanted = !wanted();
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), wanted ? "on" : "off", StandardCharsets.UTF_8);
        } catch (Exception ignored) {
            // persistence failure just means the choice won't survive a restart
        }
        // This applies even when the write failed, so the current session still follows the click.
        apply(wanted);
    }

    private static boolean appliedOnce;

    /**
     * Call when the player joins. Runs only the first time: writes the preset, then turns the
     * shaders on if the player wants them and they are off, or re-applies them if the preset
     * changed any pack settings.
     */
    public static void onJoin() {
        if (appliedOnce) return;
        // The flag is static, so "first time" means the first join since the game started. It is
        // set before any work so later joins skip it.
        appliedOnce = true;
        boolean changed = preset();
        // This only ever turns shaders on, never off. When preset() wrote settings, it re-applies
        // even if shaders are already on, so the pack reloads them.
        if (available() && wanted() && (!enabled() || changed)) {
            apply(true);
        }
    }

    // Option values written into the Complementary shader pack settings by preset().
    private static final String[][] OPTS = {
            {"RAIN_PUDDLES", "4"},
            {"WATER_REFLECT_QUALITY", "2"},
            {"BLOCK_REFLECT_QUALITY", "3"},
            {"WATER_STYLE_DEFINE", "3"},
            {"WATER_BUMPINESS", "1.50"},
            {"WATER_BUMP_SMALL", "1.00"},
            {"WATER_FOAM_I", "120"},
            {"WAVING_I", "1.25"},
            {"WAVING_I_RAIN_MULT", "175"},
            {"WAVING_SPEED", "1.10"},
            {"WAVING_FOLIAGE", "true"},
            {"WAVING_LEAVES", "true"},
            {"WAVING_RAIN", "true"},
            {"WAVING_WATER_VERTEX", "true"},
            {"IMPROVED_RAIN_DEFINE", "1"},
            {"RAIN_STYLE", "2"},
            {"WORLD_SPACE_REFLECTIONS", "1"},
            {"REFLECTION_RES", "1.0"},
            {"GENERATED_NORMALS", "true"},
            {"COATED_TEXTURES", "true"},
    };

    /** Preset identity (a new value re-applies the preset once to old saves). */
    private static final String PRESET = "2.5.0";

    /**
     * Writes {@link #OPTS} into the settings file of every Complementary pack in shaderpacks,
     * keeping the other options already there. Runs once per {@link #PRESET}, tracked by a marker
     * file. Returns whether any pack settings were written.
     */
    static boolean preset() {
        try {
            Path cfg = class_310.method_1551().field_1697.toPath()
                    .resolve("config").resolve("maniacnight-shaders-preset.txt");
            // If the marker already matches PRESET, nothing is touched. Changing PRESET makes this
            // run once more.
            if (Files.exists(cfg) && Files.readString(cfg, StandardCharsets.UTF_8).trim().equals(PRESET)) {
                return false;
            }
            // The marker is written even when no Complementary pack is present.
            Path dir = class_310.method_1551().field_1697.toPath().resolve("shaderpacks");
            boolean any = false;
            if (Files.isDirectory(dir)) {
                try (Stream<Path> entries = Files.list(dir)) {
                    for (Path p : (Iterable<Path>) entries::iterator) {
                        String n = p.getFileName().toString();
                        // Names are matched case-insensitively, and the pack's own ".txt" settings
                        // files are skipped. Each pack's settings file is its name plus ".txt",
                        // placed beside it.
                        if (!n.toLowerCase(Locale.ROOT).startsWith("complementary") || n.endsWith(".txt")) continue;
                        Path txt = dir.resolve(n + ".txt");
                        LinkedHashMap<String, String> map = new LinkedHashMap<>();
                        if (Files.exists(txt)) {
                            for (String line : Files.readAllLines(txt, StandardCharsets.UTF_8)) {
                                int i = line.indexOf('=');
                                // A line with no key (i > 0 fails) or a '#' comment line is
                                // dropped, so any old header is replaced. Keys and values are
                                // trimmed. A later duplicate key overwrites the earlier value but
                                // keeps the first position.
                                if (i > 0 && !line.startsWith("#")) map.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
                            }
                        }
                        // OPTS overrides existing values in place. Keys that were absent are
                        // appended at the end.
                        for (String[] o : OPTS) map.put(o[0], o[1]);
                        StringBuilder sb = new StringBuilder("#Пресет «Craft By Daylight» " + PRESET + System.lineSeparator());
                        map.forEach((k, v) -> sb.append(k).append('=').append(v).append(System.lineSeparator()));
                        Files.writeString(txt, sb.toString(), StandardCharsets.UTF_8);
                        any = true;
                    }
                }
            }
            Files.createDirectories(cfg.getParent());
            // The marker is written only after every pack succeeds. If any write throws, the catch
            // returns false and the whole run repeats on the next join.
            Files.writeString(cfg, PRESET, StandardCharsets.UTF_8);
            return any;
        } catch (Exception ignored) {
            return false;
        }
    }

    /** Label for the checkbox row: tells apart "no Iris" from an actual off state. */
    public static String label() {
        if (!available()) return "нет Iris";
        return enabled() ? "Вкл" : "Выкл";
    }
}
