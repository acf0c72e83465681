/*
 * Checks screen routing by server place and the wire-matching QTE. Every run call goes through
 * Play.start(), sends host commands and returns the printed output.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Маршрутизация экранов по состоянию сервера и QTE проводов мышью, через хост и мод, как его грузит Fabric. */
class HostTest {
    private static String run(String... lines) throws Exception { return Play.start().run(lines); }

    @Test
    void serverStateOpensScreensAndPlaySendsReady() throws Exception {
        String out = run("join Steve", "recv maniacnight:state {\"v\":1,\"lobby\":true,\"open\":true}", "frame");
        assertTrue(out.contains("screen LobbyScreen\n"), out);
        // Finds the drawn "ИГРАТЬ" text line; fields 1 and 2 are its x and y, and the click lands
        // 6,3 px inside it.
        String play = out.lines().filter(l -> l.startsWith("text ") && l.endsWith(" ИГРАТЬ")).findFirst().orElseThrow();
        String[] p = play.split(" ");
        out = run("click " + (Integer.parseInt(p[1]) + 6) + " " + (Integer.parseInt(p[2]) + 3));
        assertTrue(out.contains("sent maniacnight:action {\"a\":\"ready\",\"arg\":\"1\"}\n"), out);

        out = run("recv maniacnight:state {\"v\":1,\"place\":\"hub\"}", "tick");
        assertTrue(out.contains("screen HubScreen\n"), out);
        out = run("recv maniacnight:state {\"v\":1,\"place\":\"auth\"}", "tick");
        assertTrue(out.contains("screen AuthScreen\n"), out);
    }

    @Test
    void wiresQteIsSolvedByDragging() throws Exception {
        run("join Steve", "recv maniacnight:state {\"type\":\"qte\",\"id\":7,\"kind\":0}");
        // клеммы окна 427×240: слева x=90, справа x=335, ряды y=70/108/147/186; цвета справа перемешаны — пробуем все
        int[] y = {70, 108, 147, 186};
        StringBuilder out = new StringBuilder();
        // The right-hand colours are shuffled, so all 16 left/right pairs are dragged, each via
        // the midpoint of the two rows.
        for (int l : y) for (int r : y) out.append(run("press 90 " + l, "drag 200 " + (l + r) / 2, "release 335 " + r));
        // "7:1" carries QTE id 7 from the packet above, with 1 as the result when solved.
        assertTrue(out.toString().contains("sent maniacnight:action {\"a\":\"qte\",\"arg\":\"7:1\"}\n"), out.toString());
    }
}
