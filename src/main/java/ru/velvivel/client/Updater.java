/*
 * Checks an HTTPS manifest for a newer build of the mod, downloads it next to the running jar, and
 * removes the old jar at JVM shutdown. check() fills latest, file, url and sha1 on a background
 * task and ends in LATEST, AVAILABLE, DEV or ERROR. update() runs only from AVAILABLE and consumes
 * those fields on another background task. autoTick() drives the same path on its own when the
 * config file allows it. Callers see results only by polling the volatile state, which status()
 * turns into a display line.
 */
package ru.velvivel.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.HexFormat;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_370;

/**
 * Проверяет манифест на новую сборку мода и скачивает её в папку рядом со старой.
 * Старый jar удаляется только после выхода из Minecraft (удалять запущенный jar нельзя).
 */
public final class Updater {
    /** Адрес манифеста: -Dmaniac.updates=https://… (стенд — host.WebHost); ссылки на jar — только с его хоста. */
    private static String manifest() { return System.getProperty("maniac.updates", "https://updates.example/launcher/manifest.json"); }
    /**
     * Parses the manifest property again on each call, so the allowed download host always follows
     * the current property value.
     */
    private static String host() { return URI.create(manifest()).getHost(); }

    private Updater() {}

    public enum State { IDLE, CHECKING, LATEST, AVAILABLE, DOWNLOADING, READY, DEV, ERROR }

    public static volatile State state = State.IDLE;
    public static volatile String latest = "";
    public static volatile String error = "";
    public static volatile int progress;

    /**
     * Set together by a successful check and read by update(); they stay empty until the first
     * check succeeds.
     */
    private static volatile String url = "", sha1 = "", file = "";
    /**
     * Zero means no check has started yet; it is stamped when a check starts, so a failed check
     * still holds off checkSoon.
     */
    private static volatile long checkedAt;
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(10)).followRedirects(HttpClient.Redirect.NORMAL).build();
    /**
     * Cached setting: null until the config file is first read, then kept for the session.
     */
    private static Boolean auto;
    private static boolean autoChecked;
    private static boolean autoToast;

    /**
     * READY counts as busy, so once a download finishes no new check can overwrite latest or file
     * for the rest of the session.
     */
    private static boolean busy() {
        return state == State.CHECKING || state == State.DOWNLOADING || state == State.READY;
    }

    private static Path autoFile() {
        return class_310.method_1551().field_1697.toPath().resolve("config").resolve("maniacnight-autoupdate.txt");
    }

    /** Автообновление включено, пока в файле настройки не записано "off". */
    public static boolean autoEnabled() {
        if (auto == null) {
            try {
                // A missing file enables auto-update, and so does any content other than "off"
                // after trimming; a read failure falls through to true below.
                auto = !Files.exists(autoFile()) || !Files.readString(autoFile()).trim().equals("off");
            } catch (Exception e) {
                auto = true;
            }
        }
        return auto;
    }

    public static void toggleAuto() {
        // The cached value flips first, so if the write fails the new setting lasts only for this
        // session.
        auto = !autoEnabled();
        try {
            Files.createDirectories(autoFile().getParent());
            Files.writeString(autoFile(), auto.booleanValue() ? "on" : "off");
        } catch (Exception e) {}
    }

    /** Один раз проверяет, сам скачивает найденную версию и сообщает о готовности тостом. */
    public static void autoTick() {
        if (!autoEnabled()) return;
        // The flag is set before check(), so even a check refused by busy() is not retried; at
        // most one automatic check per session.
        if (!autoChecked) {
            autoChecked = true;
            check();
        }
        // update() switches to DOWNLOADING before it returns, so later ticks do not start a second
        // download.
        if (state == State.AVAILABLE && ModInfo.jar() != null) update();
        if (state == State.READY && !autoToast) {
            autoToast = true;
            class_310 mc = class_310.method_1551();
            class_370.method_1990(mc.method_1566(), class_370.class_9037.field_47588,
                    class_2561.method_43470("Craft By Daylight " + latest + " скачан"),
                    class_2561.method_43470("Перезапустите игру, чтобы обновиться"));
        }
    }

    /** Проверка не чаще раза в 10 минут. */
    public static void checkSoon() {
        if (busy()) return;
        // Example: after a check stamped at 1,000 ms, a call at 500,000 ms returns early, while a
        // call at 602,000 ms checks again.
        if (checkedAt != 0 && System.currentTimeMillis() - checkedAt < 600_000) return;
        check();
    }

    public static void check() {
        if (busy()) return;
        checkedAt = System.currentTimeMillis();
        state = State.CHECKING;
        CompletableFuture.runAsync(() -> {
            try {
                // A manifest address that is not https ends the check in ERROR with this message.
                if (!"https".equals(URI.create(manifest()).getScheme())) throw new IllegalStateException("манифест не по https");
                HttpResponse<String> r = HTTP.send(HttpRequest.newBuilder(URI.create(manifest()))
                        .timeout(Duration.ofSeconds(15)).header("Cache-Control", "no-cache").build(),
                        HttpResponse.BodyHandlers.ofString());
                if (r.statusCode() != 200) throw new IllegalStateException("сервер ответил " + r.statusCode());

                JsonObject m = JsonParser.parseString(r.body()).getAsJsonObject();
                JsonObject mod = null;
                // A missing or malformed "mods" array throws and ends in ERROR; if several entries
                // match the prefix, the last one wins.
                for (JsonElement e : m.getAsJsonArray("mods")) {
                    JsonObject o = e.getAsJsonObject();
                    if (o.has("file") && o.get("file").getAsString().startsWith("maniacnight-fabric-")) mod = o;
                }
                if (mod == null) throw new IllegalStateException("в манифесте нет мода");

                String f = mod.get("file").getAsString();
                String u = mod.get("url").getAsString();
                // Takes the first x.y.z run plus any hyphen suffixes, e.g.
                // "maniacnight-fabric-4.0.1-beta3.jar" gives "4.0.1-beta3", stopping at ".jar".
                Matcher v = Pattern.compile("([0-9]+[.][0-9]+[.][0-9]+(?:-[0-9A-Za-z]+)*)").matcher(f);
                if (!v.find()) throw new IllegalStateException("не понял версию " + f);
                latest = v.group(1);

                // Манифест описывает Fabric-сборку: для NeoForge имя и ссылку подменяем,
                // а контрольную сумму не проверяем.
                boolean fab = ModInfo.fabric();
                // String.replace swaps every occurrence of the prefix, in the file name and
                // anywhere in the URL.
                file = fab ? f : f.replace("maniacnight-fabric-", "maniacnight-neoforge-");
                url = fab ? u : u.replace("maniacnight-fabric-", "maniacnight-neoforge-");
                // Lowercased to match the lowercase hex that HexFormat produces in update(); an
                // empty value turns the checksum test off.
                sha1 = fab && mod.has("sha1") ? mod.get("sha1").getAsString().toLowerCase(Locale.ROOT) : "";

                // A result of zero or less marks the build as latest; otherwise a run without a
                // jar gets DEV, since there is nothing to replace.
                if (ModInfo.compare(latest, WelcomeScreen.VERSION) <= 0) state = State.LATEST;
                else state = ModInfo.jar() == null ? State.DEV : State.AVAILABLE;
            } catch (Throwable t) {
                // Some exceptions carry no message, so the class name keeps the status line from
                // printing "null".
                error = t.getMessage() == null ? t.getClass().getSimpleName() : t.getMessage();
                state = State.ERROR;
            }
        });
    }

    public static void update() {
        if (state != State.AVAILABLE) return;
        Path old = ModInfo.jar();
        if (old == null) { state = State.DEV; return; }
        state = State.DOWNLOADING;
        progress = 0;
        CompletableFuture.runAsync(() -> {
            Path dir = old.getParent();
            // Data goes to a ".part" file first, so a partial download never sits under the final
            // name; the catch block deletes it.
            Path part = dir.resolve(file + ".part");
            Path dst = dir.resolve(file);
            try {
                // Скачиваем только с нашего хоста — в манифесте мог оказаться
                // любой адрес, а мы кладём jar в папку модов и потом его запустим.
                URI uri = URI.create(url);
                // A URL without a host gives null here and fails the comparison, so it is rejected
                // too.
                if (!"https".equals(uri.getScheme()) || !host().equalsIgnoreCase(uri.getHost()))
                    throw new IllegalStateException("ссылка не с " + host());

                HttpResponse<InputStream> r = HTTP.send(HttpRequest.newBuilder(uri)
                        .timeout(Duration.ofMinutes(3)).build(), HttpResponse.BodyHandlers.ofInputStream());
                if (r.statusCode() != 200) throw new IllegalStateException("сервер ответил " + r.statusCode());

                // -1 when the header is absent; the progress update below is then skipped and
                // progress stays 0.
                long total = r.headers().firstValueAsLong("content-length").orElse(-1);
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                try (InputStream in = r.body(); OutputStream out = Files.newOutputStream(part)) {
                    byte[] buf = new byte[65536];
                    long got = 0;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        md.update(buf, 0, n);
                        got += n;
                        // Capped at 99 so 100 appears only after the move; e.g. 1,500,000 of
                        // 2,000,000 bytes gives 75.
                        if (total > 0) progress = (int) Math.min(99, got * 100 / total);
                    }
                }
                String sum = HexFormat.of().formatHex(md.digest());
                if (!sha1.isEmpty() && !sha1.equals(sum)) throw new IllegalStateException("файл повреждён (контрольная сумма не совпала)");
                // Rejects responses under 100,000 bytes even when no checksum was given.
                if (Files.size(part) < 100_000) throw new IllegalStateException("файл слишком маленький");

                Files.move(part, dst, StandardCopyOption.REPLACE_EXISTING);
                // When the new file name equals the running jar's, the move has already
                // overwritten it, so nothing is scheduled for deletion.
                if (!dst.equals(old)) deleteAfterExit(old);
                progress = 100;
                state = State.READY;
            } catch (Throwable t) {
                try { Files.deleteIfExists(part); } catch (Exception ignored) {}
                error = t.getMessage() == null ? t.getClass().getSimpleName() : t.getMessage();
                state = State.ERROR;
            }
        });
    }

    /** Файл заперт, пока игра открыта — убираем его уже после выхода. */
    private static void deleteAfterExit(Path old) {
        boolean win = System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("win");
        String target = old.toAbsolutePath().toString();
        // Each call registers a new hook, which runs only when the JVM shuts down.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                if (win) {
                    // ping — задержка до отпускания файла.
                    new ProcessBuilder("cmd", "/c", "ping -n 4 127.0.0.1 >nul & del /f /q \"" + target + "\"").start();
                } else {
                    Files.deleteIfExists(Path.of(target));
                }
            } catch (Exception ignored) {}
        }, "maniacnight-updater"));
    }

    public static String status() {
        return switch (state) {
            // IDLE shares the checking text, so the line reads as checking even before the first
            // check starts.
            case IDLE, CHECKING -> "§7проверяю обновления…";
            case LATEST -> "§aпоследняя версия";
            case AVAILABLE -> "§eу вас не самая последняя версия — доступна §f" + latest;
            case DOWNLOADING -> "§eскачиваю " + latest + "… §f" + progress + "%";
            case READY -> "§aверсия " + latest + " скачана — перезапустите игру";
            case DEV -> "§7доступна " + latest + " — обновите через лаунчер";   // запущено не из jar
            case ERROR -> "§cне удалось обновить: " + error;
        };
    }
}
