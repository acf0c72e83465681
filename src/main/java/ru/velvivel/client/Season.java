package ru.velvivel.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.MonthDay;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_156;
import net.minecraft.class_310;

/** Season / holiday theme for the client menu.
 *
 *  == sources, in order ==
 *   1) JVM property -Dcbd.season (newyear|none and aliases) overrides everything.
 *   2) "season" in the lobby state, once the state carries a version ("v"). The value is written to the
 *      disk cache when it changes or when the cached check is older than a day.
 *   3) The disk cache (config/maniacnight-season.txt), trusted for 30 days; a cache without a
 *      timestamp is always trusted.
 *   4) The calendar: December 20 .. January 14 inclusive means "newyear".
 *
 *  == cache file ==
 *  First line = season (newyear|none), second line = time of the last write in ms.
 *
 *  Any failure while deciding falls back to "none". The result is pushed to Style.winter(...). */
public final class Season {
    private Season() {}

    public static final String NONE     = "none";
    public static final String NEW_YEAR = "newyear";

    /** How long the disk cache is trusted when the lobby state has no season: 30 days. */
    private static final long FILE_TTL = 30L * 24L * 60L * 60L * 1000L;

    /** Last decided season; get() recomputes it at most every 500 ms. */
    private static String current   = NONE;
    private static long   checkedAt = Long.MIN_VALUE;

    /** Disk cache (config/maniacnight-season.txt): the season and the time it was saved. Read once. */
    private static String saved;
    private static long   savedAt  = -1;
    private static boolean fileRead;

    /** Whether the New Year theme is active. */
    public static boolean newYear() {
        return NEW_YEAR.equals(get());
    }

    public static String get() {
        long now = class_156.method_658();
        // The MIN_VALUE check is required because now - Long.MIN_VALUE overflows to a negative
        // number, which is below 500. Without it, the very first call would return the initial
        // NONE without deciding.
        if (now - checkedAt < 500 && checkedAt != Long.MIN_VALUE) return current;
        checkedAt = now;
        try { current = decide(); } catch (Throwable t) { current = NONE; }
        // push the decided season into the style right away
        try { Style.winter(NEW_YEAR.equals(current)); } catch (Throwable ignored) {}
        return current;
    }

    // =============================================================================================
    //                                             DECISION
    // =============================================================================================
    private static String decide() {
        // 1) Override via the startup property.
        String forced = System.getProperty("cbd.season");
        if (forced != null && !forced.isBlank()) {
            return norm(forced);
        }

        // 2) The lobby state: its season wins and is recorded in the disk cache when it changed,
        //    when the cache has no timestamp, or when the last save is older than a day.
        readFile();
        JsonObject st = Lobby.state;
        if (st != null && st.has("v")) {
            JsonElement e = st.get("season");
            // A missing, null or non-string season counts as "none" and is cached like any other
            // value.
            String srv = e != null && !e.isJsonNull() ? norm(safeString(e)) : NONE;
            // A missing cache (saved == null) also triggers a save, because srv never equals null.
            if (!srv.equals(saved) || savedAt == 0 || System.currentTimeMillis() - savedAt > 86400000L) {
                save(srv);
            }
            return srv;
        }

        // 3) No state yet: use the cache if it has no timestamp or is still fresh.
        if (saved != null && (savedAt == 0 || System.currentTimeMillis() - savedAt < FILE_TTL)) return saved;

        // 4) No usable cache: December 20 to January 14 — on, otherwise — off.
        return byDate(LocalDate.now()) ? NEW_YEAR : NONE;
    }

    /** Is this date within December 20 .. January 14 inclusive. */
    static boolean byDate(LocalDate d) {
        MonthDay md = MonthDay.from(d);
        // The range wraps the year end, so the two tests are joined with OR. For example, December
        // 25 passes the first test, January 3 passes the second, and June 1 fails both.
        return !md.isBefore(MonthDay.of(12, 20)) || !md.isAfter(MonthDay.of(1, 14));
    }

    // =============================================================================================
    //                                             HELPERS
    // =============================================================================================
    private static String safeString(JsonElement e) {
        try { return e.getAsString(); } catch (Exception ex) { return NONE; }
    }

    /** Maps aliases to the canonical "newyear"; anything else is "none". */
    private static String norm(String s) {
        // "New Year", "new_year" and "new-year" all collapse to "newyear".
        s = s.trim().toLowerCase(Locale.ROOT).replace("_", "").replace("-", "").replace(" ", "");
        if (s.equals("newyear") || s.equals("ny") || s.equals("winter") || s.equals("christmas")) return NEW_YEAR;
        return NONE;
    }

    // =============================================================================================
    //                                         DISK CACHE
    // =============================================================================================
    private static Path file() {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1697 == null) return null;
        return mc.field_1697.toPath().resolve("config").resolve("maniacnight-season.txt");
    }

    private static void readFile() {
        if (fileRead) return;
        Path f = file();
        if (f == null) return;
        // This flag is set only once a path exists. If file() returns null, a later call tries to
        // read again.
        fileRead = true;
        try {
            if (!Files.exists(f)) return;
            List<String> lines = Files.readAllLines(f, StandardCharsets.UTF_8);
            if (lines.isEmpty() || lines.get(0).isBlank()) return;
            saved = norm(lines.get(0));
            // A savedAt of 0 means the cache has no timestamp, and so does an unparseable second
            // line. Such a cache is always trusted and is rewritten on the next lobby state.
            savedAt = 0;
            if (lines.size() > 1) {
                try { savedAt = Long.parseLong(lines.get(1).trim()); } catch (NumberFormatException ignored) {}
            }
        } catch (Exception ignored) {}
    }

    private static void save(String type) {
        long now = System.currentTimeMillis();
        // The in-memory values change even if the write fails, so the rest of the session still
        // sees the new season and time.
        saved = type; savedAt = now;
        Path f = file();
        if (f == null) return;
        try {
            Files.createDirectories(f.getParent());
            Files.writeString(f, type + "\n" + now + "\n", StandardCharsets.UTF_8);
        } catch (Exception ignored) {}
    }
}
