package host;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Маршрутизация экранов по состоянию сервера, через хост и мод, как его грузит Fabric. */
class HostTest {
    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

    private String run(Host host, String... lines) {
        buf.reset();
        for (String l : lines) host.run(l);
        return buf.toString(StandardCharsets.UTF_8);
    }

    @Test
    void serverStateOpensScreensAndPlaySendsReady(@TempDir Path dir) throws Exception {
        Host host = new Host(dir.toFile(), new PrintStream(buf, true, StandardCharsets.UTF_8));
        host.load(Path.of("target/classes"));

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
}
