/*
 * Serves ui.json and PNG files over HTTPS from WebHost on a local port chosen by the system. fetch
 * bumps the ui number in Lobby state, lets RemoteUi.tick start its download, waits for the
 * cbd-remote-ui thread to finish and runs client tasks; palette, textures and the cache folder are
 * checked afterwards. Version 1 applies, version 2 with a bad sha1 is refused, then versions 1 and
 * 0 are ignored; @AfterAll publishes 1000 with no palette or textures and restores ACCENT.
 */
package ru.velvivel.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpsServer;
import host.WebHost;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import javax.imageio.ImageIO;

import net.minecraft.class_310;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * RemoteUi против host.WebHost на 127.0.0.1 (-Dmaniac.ui). Загрузку запускает смена номера ui в
 * состоянии сервера (Lobby) и RemoteUi.tick(); применение — задачи главного цикла клиента-стенда.
 * Случаи идут по порядку: применённая версия переходит из одного в следующий.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RemoteUiTest {
    /**
     * One temporary folder for the whole class, holding the served files and the keystore.
     */
    @TempDir static Path tmp;
    static HttpsServer web;
    static Path www, cache;
    static String base;
    static class_310 mc;
    /**
     * ui is raised on every fetch so Lobby sees a new number each time; accent keeps ACCENT for
     * restoring.
     */
    static int ui, accent;

    @BeforeAll
    static void start() throws Exception {
        mc = TestClient.start();
        // The cache lives under the client's field_1697 folder.
        cache = mc.field_1697.toPath().resolve("config/maniacnight-ui");
        www = Files.createDirectories(tmp.resolve("www/ui"));
        Path ks = tmp.resolve("ks/webhost.p12");
        // Port 0 lets the system pick a free port, read back from getAddress below.
        web = WebHost.start(tmp.resolve("www"), 0, ks);
        // WebHost.trust gets the same keystore path the server uses.
        WebHost.trust(ks);
        base = "https://127.0.0.1:" + web.getAddress().getPort();
        System.setProperty("maniac.ui", base + "/ui/ui.json");
        accent = Style.ACCENT;
    }

    @AfterAll
    static void stop() throws Exception {
        // 1000 is above every version the tests publish, so it is applied.
        publish("{\"v\":1000}");   // без палитры и текстур: вернуть встроенные
        fetch();
        Style.setColor("ACCENT", accent);
        // repalette runs after ACCENT is restored, so the lobby screen picks up the restored
        // colour.
        LobbyScreen.repalette();
        web.stop(0);
        System.clearProperty("maniac.ui");
        Lobby.reset();
    }

    @Test @Order(1)
    void paletteAndTextureApplyAndAreCached() throws Exception {
        // A 4×2 image with its real sha1; ACCENT #123456 is applied as opaque 0xFF123456.
        byte[] png = png(4, 2);
        String json = manifest(1, "#123456", png, sha1(png));
        fetch();

        assertEquals(0xFF123456, Style.ACCENT);
        CbdTex.Tex t = CbdTex.get("remote_test");
        assertNotNull(t);
        assertEquals(4, t.w());
        assertEquals(2, t.h());
        // The texture is registered under a path starting with "cbd_remote/remote_test_" and found
        // through mc.method_1531().method_4619.
        assertTrue(t.id().method_12832().startsWith("cbd_remote/remote_test_"), t.id().method_12832());
        assertNotNull(mc.method_1531().method_4619(t.id()));
        // The cache holds the manifest text unchanged and the PNG bytes as served.
        assertEquals(json, Files.readString(cache.resolve("ui.json")));
        assertArrayEquals(png, Files.readAllBytes(cache.resolve("remote_test.png")));
    }

    @Test @Order(2)
    void textureWithWrongSha1AppliesNothing() throws Exception {
        CbdTex.Tex before = CbdTex.get("remote_test");
        String cached = Files.readString(cache.resolve("ui.json"));
        // Forty zeros never match a real digest, so version 2 is refused as a whole: the palette
        // stays, the texture stays, the cache is unchanged.
        manifest(2, "#654321", png(8, 8), "0".repeat(40));
        fetch();

        assertEquals(0xFF123456, Style.ACCENT);
        assertEquals(before, CbdTex.get("remote_test"));
        assertEquals(cached, Files.readString(cache.resolve("ui.json")));
    }

    @Test @Order(3)
    void versionNotAboveTheAppliedOneIsIgnored() throws Exception {
        CbdTex.Tex before = CbdTex.get("remote_test");
        String cached = Files.readString(cache.resolve("ui.json"));
        // After the refused version 2 the applied version is still 1, so 1 and 0 are not above it.
        for (int v : new int[] {1, 0}) {
            byte[] png = png(6, 6);
            manifest(v, "#abcdef", png, sha1(png));
            fetch();

            assertEquals(0xFF123456, Style.ACCENT);
            assertEquals(before, CbdTex.get("remote_test"));
            assertEquals(cached, Files.readString(cache.resolve("ui.json")));
        }
    }

    /** ui.json с палитрой (ACCENT) и одной текстурой remote_test; возвращает его текст. */
    static String manifest(int v, String accent, byte[] png, String sha1) throws Exception {
        Files.write(www.resolve("remote_test.png"), png);
        return publish("{\"v\":" + v + ",\"palette\":{\"ACCENT\":\"" + accent + "\"},\"textures\":{\"remote_test\":{\"url\":\""
                + base + "/ui/remote_test.png\",\"sha1\":\"" + sha1 + "\"}},\"banner\":{\"text\":\"test\"}}");
    }

    static String publish(String json) throws Exception {
        Files.writeString(www.resolve("ui.json"), json);
        return json;
    }

    /** Сервер сменил номер ui → RemoteUi.tick() качает в своём потоке → главный цикл применяет. */
    static void fetch() throws Exception {
        // Waiting first keeps a download from an earlier fetch from overlapping this one.
        idle();
        Lobby.receive("{\"v\":1,\"ui\":" + (++ui) + "}");
        RemoteUi.tick();
        idle();
        // Applying happens in tasks on the client's main loop, which runTasks executes here.
        mc.runTasks();
    }

    static void idle() throws InterruptedException {
        // Polls every 20 ms for a live thread named cbd-remote-ui and fails after 20 s.
        for (long end = System.currentTimeMillis() + 20_000; Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().equals("cbd-remote-ui")); Thread.sleep(20))
            if (System.currentTimeMillis() > end) throw new AssertionError("RemoteUi не закончил загрузку");
    }

    static byte[] png(int w, int h) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        // Adding w to one pixel makes images of different sizes differ in bytes, so their sha1
        // values differ.
        img.setRGB(0, 0, 0xFF00FF00 + w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String sha1(byte[] b) throws Exception {
        // HexFormat.of() gives 40 lowercase hex digits for a SHA-1 digest.
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(b));
    }
}
