package host;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Маршрутизация экранов по состоянию сервера и QTE проводов мышью, через хост и мод, как его грузит Fabric. */
class HostTest {
    private static final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    private static Host host;

    @BeforeAll
    static void load(@TempDir Path dir) throws Exception { // мод грузится один раз на JVM, как в игре
        host = new Host(dir.toFile(), new PrintStream(buf, true, StandardCharsets.UTF_8));
        host.load(Path.of("target/classes"));
    }

    private String run(Host host, String... lines) {
        buf.reset();
        for (String l : lines) host.run(l);
        return buf.toString(StandardCharsets.UTF_8);
    }

    @Test
    void serverStateOpensScreensAndPlaySendsReady() {
        String out = run(host, "join Steve", "recv maniacnight:state {\"v\":1,\"lobby\":true,\"open\":true}", "frame");
        assertTrue(out.contains("screen LobbyScreen\n"), out);
        String play = out.lines().filter(l -> l.startsWith("text ") && l.endsWith(" ИГРАТЬ")).findFirst().orElseThrow();
        String[] p = play.split(" ");
        out = run(host, "click " + (Integer.parseInt(p[1]) + 6) + " " + (Integer.parseInt(p[2]) + 3));
        assertTrue(out.contains("sent maniacnight:action {\"a\":\"ready\",\"arg\":\"1\"}\n"), out);

        out = run(host, "recv maniacnight:state {\"v\":1,\"place\":\"hub\"}", "tick");
        assertTrue(out.contains("screen HubScreen\n"), out);
        out = run(host, "recv maniacnight:state {\"v\":1,\"place\":\"auth\"}", "tick");
        assertTrue(out.contains("screen AuthScreen\n"), out);
    }

    @Test
    void wiresQteIsSolvedByDragging() {
        run(host, "join Steve", "recv maniacnight:state {\"type\":\"qte\",\"id\":7,\"kind\":0}");
        // клеммы окна 427×240: слева x=90, справа x=335, ряды y=70/108/147/186; цвета справа перемешаны — пробуем все
        int[] y = {70, 108, 147, 186};
        StringBuilder out = new StringBuilder();
        for (int l : y) for (int r : y) out.append(run(host, "press 90 " + l, "drag 200 " + (l + r) / 2, "release 335 " + r));
        assertTrue(out.toString().contains("sent maniacnight:action {\"a\":\"qte\",\"arg\":\"7:1\"}\n"), out.toString());
    }
}
