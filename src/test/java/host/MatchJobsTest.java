/*
 * Checks match-related behaviour through one shared host: map voting, custom-lobby map choice, the
 * hotbar action keys, the match and garden HUDs, and turning event chat lines into cards. The host
 * is started once, and each test joins and leaves so the next one starts without a leftover state.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Работы вокруг матча через хост: голос за карту, HUD матча и сада, лента событий. */
class MatchJobsTest {
    /**
     * Survivor in the INJURED state with two hotbar slots, whose titles and status are expected to
     * appear in the HUD.
     */
    private static final String MATCH = "recv maniacnight:state {\"v\":1,\"place\":\"match\",\"match\":{\"role\":\"survivor\","
            + "\"state\":\"INJURED\",\"slots\":[{\"id\":\"medkit\",\"title\":\"Аптечка\"},{\"id\":\"key\",\"title\":\"Ключ\"}]}}";
    private static Play p;

    /** Приветствие первого запуска закрыто заранее: оно одно на игру. */
    @BeforeAll
    static void start() throws Exception {
        p = Play.start();
        // Escape closes the one-time welcome before any test runs.
        p.run("join Steve", "tick", "key 256", "leave");
    }

    @AfterEach
    void leave() {
        p.run("leave");
    }

    @Test
    void mapClickVotesAndInCustomLobbyOnlyHostPicks() {
        p.run("join Steve", "recv maniacnight:state {\"v\":1,\"lobby\":true,\"ready\":true,\"phase\":\"countdown\",\"maps\":"
                + "[{\"id\":\"farm\",\"name\":\"Ферма\"},{\"id\":\"asylum\",\"name\":\"Лечебница\"}]}", "tick");
        p.run("frame", "click 213 204");   // строка «Выбрать карту» шире кнопки: жмём в её середину
        String out = p.tap("Лечебница");
        assertTrue(out.equals("sent maniacnight:action {\"a\":\"vote\",\"arg\":\"asylum\"}\n"), out);

        String custom = "recv maniacnight:state {\"v\":1,\"lobby\":true,\"custom\":{\"active\":true,\"host\":\"Alex\",\"isHost\":%s,"
                + "\"member\":true,\"members\":[\"Alex\",\"Steve\"],\"max\":5,\"killer\":\"\",\"killers\":1,\"map\":\"random\","
                + "\"mapName\":\"Случайная\",\"maps\":[{\"id\":\"random\",\"name\":\"Случайная\"},{\"id\":\"mill\",\"name\":\"Мельница\"}]}}";
        // With isHost true, choosing a map in the custom lobby sends custom_map instead of vote.
        p.run(custom.formatted(true), "tick", "key 51");
        p.tap("Выбрать карту");
        out = p.tap("Мельница");
        assertTrue(out.equals("sent maniacnight:action {\"a\":\"custom_map\",\"arg\":\"mill\"}\n"), out);
        // The same lobby with isHost false: browsing maps and clicking one must send nothing.
        p.run(custom.formatted(false), "key 256");
        p.tap("Посмотреть карты");
        out = p.tap("Мельница");
        assertFalse(out.contains("sent"), out);
    }

    @Test
    void hotbarKeysActInMatchAndHudsDrawState() {
        // Keys 49 and 52 are the digits 1 and 4, sent as act 1 and act 4.
        String out = p.run("join Steve", MATCH, "tick", "key 49", "key 52", "tick", "frame");
        assertTrue(out.contains("sent maniacnight:action {\"a\":\"act\",\"arg\":\"1\"}\n"
                + "sent maniacnight:action {\"a\":\"act\",\"arg\":\"4\"}\n"), out);
        assertTrue(out.matches("(?s).* Аптечка\n.* Ключ\n.* РАНЕН\n.*"), out);

        // In the garden the same key sends nothing. The HUD groups 12345 as "12 345" and shows
        // playSec 5100 as 1 h 25 min.
        out = p.run("recv maniacnight:state {\"v\":1,\"place\":\"garden\",\"gardenHud\":{\"coins\":12345,\"level\":3,\"playSec\":5100}}",
                "key 49", "tick", "frame");
        assertFalse(out.contains("sent"), out);
        assertTrue(out.contains(" ★ ур. 3\n") && out.contains(" 12 345\n") && out.contains(" ⏱ 1 ч 25 мин "), out);
    }

    @Test
    void eventLinesBecomeCardsOnlyInMatch() {
        String out = p.run("join Steve", MATCH, "chat DBD » Steve повешен на крюк", "chat Привет всем",
                "chat DBD » Alex сбежал", "frame");
        assertFalse(out.contains("chat DBD"), out);
        // Event lines leave chat and appear as cards with icons, newest first, while ordinary chat
        // stays as it is.
        assertTrue(out.matches("(?s).*chat Привет всем\n.* ⛩\n.* Alex сбежал\n.* ⚓\n.* Steve повешен на крюк\n.*"), out);
        out = p.run("recv maniacnight:state {\"v\":1,\"lobby\":true}", "chat DBD » Alex сбежал");
        // Outside a match, the same event line passes to chat untouched.
        assertTrue(out.startsWith("chat DBD » Alex сбежал\n"), out);
    }
}
