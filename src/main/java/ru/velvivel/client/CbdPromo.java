/*
 * Supplies the promo footer text from a JSON file in the game directory's config folder, and
 * writes that file with defaults when it is absent. Every public accessor first calls ensure,
 * which loads the file once and caches five fields. lines then formats the fields that are set, in
 * a fixed order, using a caller-supplied two-language picker.
 */
package ru.velvivel.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BinaryOperator;

import net.minecraft.class_310;

/**
 * Promo strings that sit under the branded screens (splash/loading). Everything comes from
 * {@code config/craftbydaylight-promo.json}; the file is written with the defaults when it is missing.
 * Missing/empty fields simply don't draw.
 */
public final class CbdPromo {
    public static final String FILE = "craftbydaylight-promo.json";

    /**
     * Set only once the game directory is known, so calls made before that point try again.
     */
    private static boolean loaded;
    private static String studio, hosting, site, server, modPage;

    private CbdPromo() {}

    private static void ensure() {
        if (loaded) return;
        class_310 mc = class_310.method_1551();
        // Before the game instance or its directory exists, the defaults are used without setting
        // loaded, so the first call after startup still reads the file.
        if (mc == null || mc.field_1697 == null) {
            // very early (splash init): fall back to the same defaults the file ships with
            studio = "Example Provider";
            hosting = "Example Provider";
            site = "https://provider.example";
            server = "play.provider.example:25613";
            modPage = "https://provider.example/mod";
            return;
        }
        // Set before the read so that an I/O or parse failure is not retried on later calls; the
        // defaults then stand for the session.
        loaded = true;
        Path f = mc.field_1697.toPath().resolve("config").resolve(FILE);
        JsonObject o = null;
        try {
            if (Files.exists(f)) {
                o = new Gson().fromJson(Files.readString(f, StandardCharsets.UTF_8), JsonObject.class);
            } else {
                o = defaults();
                Files.createDirectories(f.getParent());
                // Pretty printing and no HTML escaping keep the written file readable for hand
                // editing.
                Files.writeString(f, new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(o), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Any read, parse or write failure falls back to the defaults and leaves the file as
            // it is.
            o = defaults();
        }
        // An empty file parses to null, which here leaves every field null.
        if (o == null) o = new JsonObject();
        studio = str(o, "studio");
        hosting = str(o, "hosting");
        site = str(o, "site");
        server = str(o, "server");
        modPage = str(o, "modPage");
    }

    private static JsonObject defaults() {
        JsonObject o = new JsonObject();
        o.addProperty("_comment", "Craft By Daylight: promo block on loading/connecting screens. Remove a field (or leave it empty) to hide that line.");
        o.addProperty("studio", "Example Provider");
        o.addProperty("hosting", "Example Provider");
        o.addProperty("site", "https://provider.example");
        o.addProperty("server", "play.provider.example:25613");
        o.addProperty("modPage", "https://provider.example/mod");
        return o;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        // Missing keys, objects, arrays, JSON null and blank strings all yield null, which hides
        // that field; numbers become their string form.
        if (e == null || !e.isJsonPrimitive()) return null;
        String s = e.getAsString().trim();
        return s.isEmpty() ? null : s;
    }

    private static String bare(String url) {
        return url == null ? null : url.replaceFirst("^https?://", "").replaceAll("/$", "");
    }

    public static String studio() {
        ensure();
        return studio;
    }

    public static String server() {
        ensure();
        return server;
    }

    /** Footer lines, already localized: "Studio: …", "Hosting: … — site", "Server: …", "Mod: …". */
    public static List<String> lines() {
        return lines(Style::L);
    }

    /** Same lines, localized by the given (russian, english) function. */
    public static List<String> lines(BinaryOperator<String> lang) {
        ensure();
        List<String> out = new ArrayList<>();
        if (studio != null) out.add(lang.apply("Студия: ", "Studio: ") + studio);
        // The bare site is appended to the hosting line after a dash; without a hosting value the
        // site gets its own line.
        if (hosting != null) out.add(lang.apply("Хостинг: ", "Hosting: ") + hosting + (site != null ? " — " + bare(site) : ""));
        else if (site != null) out.add(lang.apply("Сайт: ", "Website: ") + bare(site));
        // CbdLoading.promo matches this Server prefix to keep the line while trimming, so both
        // places must use the same text.
        if (server != null) out.add(lang.apply("Сервер: ", "Server: ") + server);
        if (modPage != null) out.add(lang.apply("Мод: ", "Mod: ") + bare(modPage));
        return out;
    }
}
