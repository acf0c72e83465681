/*
 * Keeps a remotely published UI manifest applied on the client. tick() loads the cached copy once,
 * then starts a background fetch when the Lobby ui number changes or three minutes pass; busy
 * allows one fetch at a time. fetch() downloads over HTTPS from the configured host only and
 * ignores versions not above appliedV. It collects the listed textures from cache or download,
 * checks them against sha1, writes everything to disk and hands the result to the client thread.
 * apply() stores palette and banner, pushes colours into Style and textures into CbdTex, and
 * resets textures dropped since the previous manifest.
 */
package ru.velvivel.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.class_1011;
import net.minecraft.class_310;

/**
 * Удалённое обновление интерфейса: скачивает манифест ui.json, кэширует его и текстуры
 * в config/maniacnight-ui/ и подменяет текстуры и палитру лобби. Текстуры сверяются по sha1.
 */
public final class RemoteUi {
    private RemoteUi() {}

    /** Адрес ui.json: -Dmaniac.ui=https://… (стенд — host.WebHost); текстуры — только с его хоста. */
    private static String url() { return System.getProperty("maniac.ui", "https://ui.modhost.example/mods/platina/ui/ui.json"); }
    /**
     * Host of the manifest URL; get() rejects any download from a different host.
     */
    private static String host() { return URI.create(url()).getHost(); }
    /**
     * Limits: manifest bytes here, texture bytes and maximum image width or height in pixels
     * below.
     */
    private static final int MAX_JSON = 64 * 1024;
    private static final int MAX_PNG = 2 * 1024 * 1024;
    private static final int MAX_SIDE = 2048;
    private static final long EVERY_MS = 180_000L; // проверка раз в 3 мин + сразу, когда сервер сменит номер ui

    /**
     * Set while a fetch thread runs; compareAndSet in tick stops a second one from starting, and
     * fetch clears it in finally.
     */
    private static final AtomicBoolean busy = new AtomicBoolean();
    private static volatile long lastCheck;
    /**
     * Starts at -1 so even a manifest without v, read as 0, is applied the first time.
     */
    private static volatile long appliedV = -1;
    /**
     * Last ui number seen from the server; a different non-negative value triggers an immediate
     * fetch.
     */
    private static volatile int serverUi = -1;
    private static volatile JsonObject palette, banner;
    private static boolean bootLoaded;
    /**
     * Texture names currently overridden; apply compares it with the new set to reset names that
     * disappeared.
     */
    private static final Set<String> remoteTex = new HashSet<>();

    private static Path dir() {
        return class_310.method_1551().field_1697.toPath().resolve("config").resolve("maniacnight-ui");
    }

    public static void tick() {
        try {
            if (!bootLoaded) { bootLoaded = true; loadCached(); }
            // -1 when Lobby is inactive or has no value, and that never counts as a bump.
            int su = Lobby.active() ? Lobby.num("ui", -1) : -1;
            boolean serverBump = su >= 0 && su != serverUi;
            long now = System.currentTimeMillis();
            // If a bump arrives while busy, serverUi is left unchanged, so the bump is still seen
            // and retried on a later tick.
            if ((serverBump || now - lastCheck > EVERY_MS) && busy.compareAndSet(false, true)) {
                if (serverBump) serverUi = su;
                lastCheck = now;
                // A daemon thread keeps the download off the client thread and does not keep the
                // JVM alive.
                Thread th = new Thread(RemoteUi::fetch, "cbd-remote-ui");
                th.setDaemon(true);
                th.start();
            }
        } catch (Throwable ignored) {
        }
    }

    private static HttpClient http() {
        // Redirects are refused so a response cannot move the request to a host that was not
        // checked.
        return HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).followRedirects(HttpClient.Redirect.NEVER)
                .build();
    }

    private static byte[] get(String url, int max) throws Exception {
        URI u = URI.create(url);
        // Non-https URLs or a different host fail before any request is sent.
        if (!"https".equals(u.getScheme()) || !host().equalsIgnoreCase(u.getHost()))
            throw new IllegalArgumentException("не с " + host());
        HttpResponse<byte[]> r = http().send(HttpRequest.newBuilder(u).timeout(Duration.ofSeconds(20))
                        .header("User-Agent", "CraftByDaylight/4.0.0-beta2").GET().build(),
                HttpResponse.BodyHandlers.ofByteArray());
        if (r.statusCode() != 200) throw new IllegalStateException("HTTP " + r.statusCode());
        // The length is checked after the whole body has been read.
        if (r.body().length > max) throw new IllegalStateException("слишком большой файл");
        return r.body();
    }

    private static void fetch() {
        try {
            // t is the current minute count, so the requested URL changes once per minute.
            byte[] raw = get(url() + "?t=" + System.currentTimeMillis() / 60_000, MAX_JSON);
            JsonObject o = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
            long v = o.has("v") ? o.get("v").getAsLong() : 0;
            // Equal or older versions are ignored, including a repeat of the current one.
            if (v <= appliedV) return;

            // картинки качаем ДО применения: сбой в одной не должен испортить интерфейс
            Map<String, byte[]> pngs = new HashMap<>();
            if (o.has("textures") && o.get("textures").isJsonObject())
                for (var e : o.getAsJsonObject("textures").entrySet()) {
                    String name = e.getKey();
                    // Names must be 1 to 40 lowercase letters, digits or underscores, which keeps
                    // them plain file names inside dir(); other names and non-object entries are
                    // skipped.
                    if (!name.matches("[a-z0-9_]{1,40}") || !e.getValue().isJsonObject()) continue;
                    JsonObject t = e.getValue().getAsJsonObject();
                    String sha = t.has("sha1") ? t.get("sha1").getAsString().toLowerCase(Locale.ROOT) : "";
                    byte[] png = null;
                    Path cached = dir().resolve(name + ".png");
                    if (Files.exists(cached)) {
                        byte[] c = Files.readAllBytes(cached);
                        // Without a sha1 field, sha is empty and a cached file never matches, so
                        // it is always downloaded; the empty sha then skips the check after
                        // download.
                        if (sha1(c).equals(sha)) png = c; // есть в кэше — не качаем
                    }
                    if (png == null) {
                        png = get(t.get("url").getAsString(), MAX_PNG);
                        // A mismatch throws and ends the whole fetch before anything is written or
                        // applied.
                        if (!sha.isEmpty() && !sha1(png).equals(sha))
                            throw new IllegalStateException("sha1 не совпал: " + name);
                    }
                    pngs.put(name, png);
                }

            // Disk writes start only after every texture is in hand; textures are written first
            // and the manifest last.
            Files.createDirectories(dir());
            for (var e : pngs.entrySet()) Files.write(dir().resolve(e.getKey() + ".png"), e.getValue());
            Files.write(dir().resolve("ui.json"), raw);

            // apply runs on the client thread via execute, receiving o, pngs and v as built here.
            class_310.method_1551().execute(() -> apply(o, pngs, v));
        } catch (Throwable ignored) {
            // сеть/диск недоступны — сидим на текущей раскладке
        } finally {
            // Cleared on every exit, including the early return and errors, so tick can start the
            // next fetch.
            busy.set(false);
        }
    }

    private static void loadCached() {
        try {
            Path f = dir().resolve("ui.json");
            if (!Files.exists(f)) return;
            JsonObject o = JsonParser.parseString(Files.readString(f)).getAsJsonObject();
            Map<String, byte[]> pngs = new HashMap<>();
            if (o.has("textures") && o.get("textures").isJsonObject())
                for (String name : o.getAsJsonObject("textures").keySet()) {
                    Path p = dir().resolve(name + ".png");
                    // Only names matching the same pattern, with an existing file no larger than
                    // MAX_PNG, are loaded.
                    if (name.matches("[a-z0-9_]{1,40}") && Files.exists(p) && Files.size(p) <= MAX_PNG)
                        pngs.put(name, Files.readAllBytes(p));
                }
            apply(o, pngs, o.has("v") ? o.get("v").getAsLong() : 0);
        } catch (Throwable ignored) {
        }
    }

    // вызывается в главном потоке клиента
    private static void apply(JsonObject o, Map<String, byte[]> pngs, long v) {
        // appliedV is set first, so a manifest whose images fail to decode is not fetched again as
        // new.
        appliedV = v;
        // A missing or non-object section becomes null, dropping any previous palette or banner.
        palette = o.has("palette") && o.get("palette").isJsonObject() ? o.getAsJsonObject("palette") : null;
        banner = o.has("banner") && o.get("banner").isJsonObject() ? o.getAsJsonObject("banner") : null;
        applyPalette();
        // now holds every name passed in, including images that later fail to decode or exceed
        // MAX_SIDE.
        Set<String> now = new HashSet<>(pngs.keySet());
        for (var e : pngs.entrySet()) {
            try {
                class_1011 img = class_1011.method_4309(new ByteArrayInputStream(e.getValue()));
                // Images wider or taller than MAX_SIDE are closed and not used; a decode error
                // skips only that entry.
                if (img.method_4307() <= MAX_SIDE && img.method_4323() <= MAX_SIDE) {
                    CbdTex.override(e.getKey(), img);
                    continue;
                }
                img.close(); // слишком большое изображение не берём
            } catch (Throwable ignored) {
            }
        }
        // Names overridden before but absent now are reset via CbdTex.reset.
        for (String old : remoteTex)
            if (!now.contains(old)) CbdTex.reset(old); // ассет убрали из манифеста → возврат к встроенному
        remoteTex.clear();
        remoteTex.addAll(now);
    }

    /** Применяет удалённую палитру к цветам интерфейса. */
    static void applyPalette() {
        JsonObject p = palette;
        if (p == null) return;
        for (var e : p.entrySet()) {
            try {
                // Values are hex with an optional '#'; six digits or fewer get FF alpha added, so
                // "#FF8800" becomes 0xFFFF8800, while eight digits keep their own alpha.
                // Unparsable entries are skipped.
                String s = e.getValue().getAsString().trim().replace("#", "");
                long c = Long.parseLong(s, 16);
                Style.setColor(e.getKey(), (int) (s.length() <= 6 ? 0xFF000000L | c : c));
            } catch (Throwable ignored) {
            }
        }
        // Runs once, after every colour has been set.
        LobbyScreen.repalette();
    }

    static JsonObject banner() {
        return banner;
    }

    private static String sha1(byte[] b) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Lower-case hex, two digits per byte, matching the lower-cased manifest value it is
        // compared with.
        for (byte x : MessageDigest.getInstance("SHA-1").digest(b))
            sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
