/*
 * Drives the shared Play host with text commands (join, recv of server state, tick, frame, click,
 * key, wait) and asserts on what it prints: screens opened, actions sent, texts drawn. Every test
 * begins with "join Steve", and the @AfterEach leave ends that session so the next test starts
 * fresh on the same host. The cases cover QTE screens, the lobby chest menu, the tutorial and
 * match hints, the queue screen and the loading reel.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** QTE, меню контейнеров, гайд и подсказки, очередь и загрузка катки — через хост, как мод грузит Fabric. */
class MenusJobsTest {
    /**
     * SENT prefixes the host's echo of an outgoing action and S prefixes an incoming server-state
     * line; both end in a space so the JSON follows directly.
     */
    private static final String SENT = "sent maniacnight:action ", S = "recv maniacnight:state ";
    /**
     * Play.start() returns one instance per JVM, so this class and ScreensJobsTest share one host
     * and one game folder.
     */
    private static Play p;

    /**
     * p.run clears the output buffer first, so each call returns only what these commands printed.
     */
    private static String run(String... lines) { return p.run(lines); }

    /** Игрок уже видел приветствие этой версии — оно не заслоняет экраны. */
    @BeforeAll
    static void start() throws Exception {
        p = Play.start();
        // The mark is written before any join in this class; createDirectories returns the config
        // path, so resolve points inside it.
        Files.writeString(Files.createDirectories(p.dir.resolve("config")).resolve("maniacnight-welcome.txt"), "4.0.0-beta2");
    }

    /**
     * Leaving after each test lets the next join start a new session on the shared host.
     */
    @AfterEach
    void leave() { run("leave"); }

    @Test
    void qteFusesSolvedEscapeGivesUpAndQteEndClosesOnlyItsOwn() {
        // Kind 1 opens QteScreen with a 3×3 grid of fuses; the id 3 comes back as the first half
        // of the answer arg.
        String out = run("join Steve", S + "{\"type\":\"qte\",\"id\":3,\"kind\":1}");
        assertTrue(out.contains("screen QteScreen\n"), out);
        // предохранители 3×3 (окно 427×240): жмём все девять — сгоревшие среди них
        for (int y : new int[] {81, 122, 163}) for (int x : new int[] {147, 213, 279}) out += run("click " + x + " " + y);
        // Solving reports "id:1"; the give-up below reports "4:0", so the part after the colon
        // tells success from failure.
        assertTrue(out.contains(SENT + "{\"a\":\"qte\",\"arg\":\"3:1\"}\n"), out);
        // The screen stays open briefly after the answer and closes only after the 700 ms wait.
        assertTrue(run("wait 700").contains("screen none\n"));

        // Pressing key 256 during a kind 2 QTE abandons it: the answer is sent first, then the
        // screen closes.
        out = run(S + "{\"type\":\"qte\",\"id\":4,\"kind\":2}", "key 256", "wait 700");
        assertTrue(out.contains(SENT + "{\"a\":\"qte\",\"arg\":\"4:0\"}\nscreen none\n"), out);

        run(S + "{\"type\":\"qte\",\"id\":5,\"kind\":4}");
        // A qte_end whose id (6) is not the open QTE (5) prints nothing, so the screen stays open.
        assertEquals("", run(S + "{\"type\":\"qte_end\",\"id\":6}"));
        assertEquals("screen none\n", run(S + "{\"type\":\"qte_end\",\"id\":5}", "wait 700"));
    }

    @Test
    void lobbyChestBecomesMenuAndMatchChestStaysVanilla() {
        // With lobby true the chest titled "Магазин" is drawn as MenuScreen cards; the lore line
        // on slot 12 becomes the check mark asserted below.
        String out = run("join Steve", S + "{\"v\":1,\"lobby\":true}", "chest 3 Магазин",
                "item 10 diamond 1 Алмазный нож", "item 12 compass 2 Компас", "lore 12 ✔ Выбран", "tick", "frame");
        assertTrue(out.contains("screen MenuScreen\n"), out);
        assertTrue(out.contains(" Алмазный нож\n") && out.contains(" Компас\n"), out);
        assertTrue(out.contains(" ✔\n"), out);                      // лор «✔ Выбран» — отметка на карточке
        // tap clicks 3 px inside the matched text, so a plain click on a card becomes slot-click
        // on slot 10, button 0, PICKUP.
        assertTrue(p.tap("Алмазный нож").contains("slot-click 10 0 PICKUP\n"));
        // Holding key 340 while tapping turns the click into QUICK_MOVE; releasing it keeps the
        // held key out of later commands.
        run("hold 340");
        out = p.tap("Компас");
        run("release 340");
        assertTrue(out.contains("slot-click 12 0 QUICK_MOVE\n"), out);

        // Once the place is match, a chest opens as the game's own class_476 screen instead of
        // MenuScreen.
        out = run("key 256", S + "{\"v\":1,\"place\":\"match\"}", "chest 1 Сундук", "item 0 apple 1 Яблоко", "tick");
        assertTrue(out.contains("screen class_476\n") && !out.contains("MenuScreen"), out);
    }

    @Test
    void serverOpensGuideForRoleAndMatchHintsShowOnce() {
        // lang2 ru selects Russian texts; an open packet with screen tutorial opens TutorialScreen
        // with the text for the given role.
        String out = run("join Steve", S + "{\"v\":1,\"place\":\"match\",\"lang2\":\"ru\"}",
                S + "{\"type\":\"open\",\"screen\":\"tutorial\",\"role\":\"killer\"}", "frame");
        assertTrue(out.contains("screen TutorialScreen\n") && out.contains("Маньяк сбивает выживших"), out);
        out = run(S + "{\"type\":\"open\",\"screen\":\"tutorial\",\"role\":\"survivor\"}", "frame");
        assertTrue(out.contains("Выжившие чинят генераторы"), out);
        // In a match, open with screen shop prints nothing.
        assertEquals("", run(S + "{\"type\":\"open\",\"screen\":\"shop\"}"));
        assertEquals("screen none\n", run("key 256"));

        // A killer state with near pallet gives two toasts on the next tick: the role hint and the
        // pallet hint.
        String killer = S + "{\"v\":1,\"place\":\"match\",\"lang2\":\"ru\",\"match\":{\"role\":\"killer\",\"near\":\"pallet\"}}";
        out = run(killer, "tick");
        assertTrue(out.contains("toast Вы — маньяк / ЛКМ — удар") && out.contains("toast Доска / "), out);
        // Switching the role to none and back to killer shows no toast again, so each hint appears
        // once.
        out = run("tick", S + "{\"v\":1,\"place\":\"match\",\"match\":{\"role\":\"none\"}}", "tick", killer, "tick");
        assertFalse(out.contains("toast"), out);
    }

    @Test
    void queueLeavesAndLoadingReelStopsOnStartMap() {
        // ready with phase countdown opens QueueScreen; the header is built from countdown 25,
        // queue 3 and max 4, and every queued name is listed.
        String out = run("join Steve", S + "{\"v\":1,\"lobby\":true,\"lang2\":\"ru\",\"ready\":true,\"phase\":\"countdown\","
                + "\"countdown\":25,\"queue\":3,\"max\":4,\"queued\":[\"Steve\",\"Alex\",\"Jeb\"]}", "tick", "frame");
        assertTrue(out.contains("screen QueueScreen\n") && out.contains("старт через 25 с  ·  игроков 3/4"), out);
        assertTrue(out.contains(" Steve\n") && out.contains(" Alex\n") && out.contains(" Jeb\n"), out);
        // Leaving the queue sends ready with arg 0.
        assertTrue(p.tap("Выйти из очереди").contains(SENT + "{\"a\":\"ready\",\"arg\":\"0\"}\n"));

        // These four names are the only ones reel recognises in a frame.
        String maps = ",\"maps\":[{\"id\":\"a\",\"name\":\"Завод\"},{\"id\":\"b\",\"name\":\"Лес\"},"
                + "{\"id\":\"c\",\"name\":\"Больница\"},{\"id\":\"d\",\"name\":\"Ферма\"}]}";
        // A match state with startMap opens LoadingScreen; after 3 s the reel shows only the start
        // map.
        out = run(S + "{\"v\":1,\"place\":\"match\",\"startMap\":\"Лес\"" + maps, "tick");
        assertTrue(out.contains("screen LoadingScreen\n"), out);
        assertEquals(List.of("Лес"), reel(run("wait 3000", "frame")));

        // без startMap рулетка после 3 с стоит, а не крутится назад
        run("leave", "join Steve", S + "{\"v\":1,\"lobby\":true}", "tick", S + "{\"v\":1,\"place\":\"match\",\"startMap\":\"\"" + maps, "tick");
        // Frames at 3, 4 and 5 s after the match state must each draw one map name, all the same,
        // so the reel stopped instead of spinning on.
        List<String> names = Stream.of(3000, 1000, 1000).flatMap(ms -> reel(run("wait " + ms, "frame")).stream()).toList();
        assertEquals(3, names.size(), names.toString());
        assertEquals(1, names.stream().distinct().count(), names.toString());
    }

    /** Карты, что рулетка нарисовала в кадре. */
    private static List<String> reel(String frame) {
        // Frame text lines are "text x y label"; splitting into 4 keeps the spaces inside the
        // label, and a line counts only when the label is exactly one of the map names.
        return frame.lines().map(l -> l.split(" ", 4)).filter(a -> a.length == 4
                && List.of("Завод", "Лес", "Больница", "Ферма").contains(a[3])).map(a -> a[3]).toList();
    }
}
