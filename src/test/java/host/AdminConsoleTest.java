package host;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Админ-консоль через хост: F9 с правами сервера, раздел «Модерация», диалог подтверждения. */
class AdminConsoleTest {
    /**
     * Replaced by every open(), so each test starts from a fresh host.
     */
    private static Play p;

    private static String run(String... lines) { return p.run(lines); }

    /** Вход админом в лобби, F9 нажата и отпущена, первый кадр панели. */
    private static String open() throws Exception {
        p = Play.start();
        // The perms must include moderation for the «Модерация» section to be reachable.
        run("leave", "join Steve", "recv maniacnight:state {\"v\":1,\"lobby\":true,\"open\":true,\"admin\":true,"
                + "\"adminPerms\":\"players,moderation,matches\"}");
        // The key is held across a tick and released before the frame. The returned text is the
        // panel's first frame.
        return run("hold 298", "tick", "release 298", "tick", "frame");
    }

    @Test
    void f9OpensPanelAndKickGoesThroughConfirm() throws Exception {
        // Coordinates assume the host window size. Any layout change moves every click in this
        // class.
        String out = open() + run("click 40 70", "tick");        // «Модерация»
        assertTrue(out.contains("screen AdminScreen\n"), out);
        // Opening the section asks for the player list. The quotes are escaped because the op is
        // sent nested as a string.
        assertTrue(out.contains("{\\\"op\\\":\\\"players\\\"}"), out);
        run("recv maniacnight:state {\"type\":\"admin\",\"kind\":\"players\",\"list\":["
                + "{\"name\":\"Alex\",\"place\":\"lobby\"},{\"name\":\"Bob\",\"place\":\"match\"}]}");
        // Four scroll steps bring «Кик» to 190,150. With no nick typed, it must show a prompt
        // instead of sending.
        out = run("scroll 250 120 -1", "scroll 250 120 -1", "scroll 250 120 -1", "scroll 250 120 -1",
                "frame", "click 190 150", "frame");                  // «Кик» без ника
        assertTrue(out.contains("Впишите ник игрока"), out);
        out = run("click 40 48", "frame", "click 150 83", "click 40 70", "frame", "click 190 150", "frame",
                "click 93 166");                                       // Alex → «Кик» → «Да, выполнить»
        assertTrue(out.contains("ПОДТВЕРДИТЕ ДЕЙСТВИЕ"), out);
        // confirm:true appears only after «Да, выполнить». The reason is the default text.
        assertTrue(out.contains("{\\\"op\\\":\\\"kick\\\",\\\"target\\\":\\\"Alex\\\",\\\"reason\\\":"
                + "\\\"Нарушение правил сервера\\\",\\\"confirm\\\":true}"), out);
    }

    @Test
    void confirmIsModalAndHotkeysCloseForGood() throws Exception {
        open();
        // «Старт матча» открывает диалог; клик по «Тестовый матч» под ним ничего не шлёт
        String out = run("click 40 92", "frame", "click 180 63", "frame", "click 180 85");
        // While the dialog is open, the button under it must send nothing.
        assertFalse(out.contains("testmatch"), out);
        // F9 при открытой панели закрывает её, зажатая клавиша не открывает снова
        out = run("key 256", "hold 298", "key 298", "tick", "release 298", "tick");
        assertFalse(out.contains("screen AdminScreen"), out);
        // то же с F7 и гайдом
        run("hold 296", "tick", "release 296", "tick");
        out = run("hold 296", "key 296", "tick");
        // The held F7 closed the guide and left the lobby, without reopening it.
        assertTrue(out.contains("screen LobbyScreen"), out);
        assertFalse(out.contains("screen TutorialScreen"), out);
    }
}
