/*
 * Switches Tr between languages and translates three Russian lobby strings that carry § colour
 * codes. With en they come back in English with the codes in place, and with ru they are
 * unchanged. With de the chosen code stays de but the text falls back to English. The client is
 * started first because choosing a language writes to its config folder. The prior choice is saved
 * and restored afterwards, with "auto" when none was set.
 */
package ru.velvivel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Таблица lang_cbd/en.json: английский для строк клиента, русский без изменений, прочие языки — через английский. */
class TrTest {
    /**
     * The § codes sit inside the phrases being replaced, so each expected string checks that the
     * codes survive in the same positions.
     */
    private static final String ONLINE = "§6● §fОнлайн: §e42  §7в лобби: §f7";
    private static final String PLAY = "§lИГРАТЬ";
    private static final String QUEUE = "§fстарт через 12 с  ·  игроков 3/10  §a(полная — старт сразу)";

    private static String before;

    @BeforeAll
    static void client() {
        TestClient.start();            // выбор языка пишется в config/ папки клиента-стенда
        before = Tr.choice();
    }

    @AfterAll
    static void restore() {
        Tr.choose(before == null ? "auto" : before);
    }

    @Test
    void englishTranslatesLobbyStrings() {
        Tr.choose("en");
        assertEquals("§6● §fOnline: §e42  §7in lobby: §f7", Tr.t(ONLINE));
        assertEquals("§lPLAY", Tr.t(PLAY));
        assertEquals("§fstart in 12 s  ·  players 3/10  §a(full — starting now)", Tr.t(QUEUE));
    }

    @Test
    void russianStaysAsIs() {
        Tr.choose("ru");
        assertEquals(ONLINE, Tr.t(ONLINE));
        assertEquals(PLAY, Tr.t(PLAY));
        assertEquals(QUEUE, Tr.t(QUEUE));
    }

    @Test
    void germanFallsBackToEnglish() {
        Tr.choose("de");
        assertEquals("de", Tr.code());
        assertEquals("§6● §fOnline: §e42  §7in lobby: §f7", Tr.t(ONLINE));
        assertEquals("§lPLAY", Tr.t(PLAY));
        assertEquals("§fstart in 12 s  ·  players 3/10  §a(full — starting now)", Tr.t(QUEUE));
    }
}
