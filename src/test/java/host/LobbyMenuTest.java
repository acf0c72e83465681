package host;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Меню лобби (LobbyScreen) через хост: кнопки, карточки, промокод, друзья. */
class LobbyMenuTest {
    /**
     * 100 gems against a skin worth 50 makes the buy dialog reachable. sel is empty, so no skin is
     * selected.
     */
    private static final String STATE = "recv maniacnight:state {\"v\":1,\"lobby\":true,\"open\":true,\"friends\":{\"tag\":\"ME_1\"},"
            + "\"skins\":{\"sel\":\"\",\"gems\":100,\"list\":[{\"id\":\"s1\",\"name\":\"Ghost\",\"rule\":\"gems\",\"rarity\":1,\"open\":false,\"value\":50}]}}";
    /**
     * The field is found by its placeholder text.
     */
    private static final String TAG = "Тег друга, например ABCD_12345678";
    private static String run(String... lines) throws Exception { return Play.start().run(lines); }


    /** Точка внутри последней надписи кадра, что кончается на label. */
    private static String at(String out, String label) {
        // reduce keeps the last match, so when a label repeats, the one drawn last is used. The
        // +3,+3 offset keeps the click inside the text.
        String[] p = out.lines().filter(l -> l.startsWith("text ") && l.endsWith(" " + label))
                .reduce((a, b) -> b).orElseThrow().split(" ");
        return (Integer.parseInt(p[1]) + 3) + " " + (Integer.parseInt(p[2]) + 3);
    }

    private static String sent(String a, String arg) {
        return "sent maniacnight:action {\"a\":\"" + a + "\",\"arg\":\"" + arg + "\"}\n";
    }

    /**
     * Each test starts from a new lobby screen.
     */
    @BeforeEach // каждый тест — с нового экрана лобби
    void open() throws Exception {
        run("leave", "join Steve", STATE);
    }

    @Test
    void playCardPromoAndFriendSendActions() throws Exception {
        String out = run("key 32"); // Пробел — «ИГРАТЬ»
        assertTrue(out.contains(sent("ready", "1")), out);
        out = run("key 55", "frame"); // Перки
        out = run("click " + at(out, "Выбрать перки"));
        assertTrue(out.contains(sent("cmd", "perka")), out);

        out = run("key 57", "frame"); // Магазин
        String box = at(out, "Промокод"), go = at(out, "Активировать");
        out = run("click " + go);
        // An empty promo code must send nothing.
        assertFalse(out.contains("sent "), out);
        out = run("click " + box, "type X1", "click " + go);
        assertTrue(out.contains(sent("cmd", "promocode X1")), out);

        out = run("frame", "key 50", "frame"); // Друзья
        // Both points come from the frame taken before typing. Typing does not move them.
        out = run("click " + at(out, TAG), "type AB_1", "click " + at(out, "+ Добавить"));
        assertTrue(out.contains(sent("friend_add", "AB_1")), out);
    }

    @Test
    void tabOrderBuyDialogEscapeAndRefocus() throws Exception {
        // Tab — следующий пункт боковой панели: после «Скинов» — «Ивенты»
        String out = run("key 53", "key 258", "frame");
        assertTrue(out.contains(" ИВЕНТЫ\n"), out);

        // клик по «ИГРАТЬ» при открытом диалоге покупки только закрывает диалог
        out = run("key 53", "frame", "scroll 200 150 -10", "frame");
        String buy = at(out, "· ◆ 50");
        out = run("click " + buy, "frame");
        out = run("click " + at(out, "ИГРАТЬ"), "frame");
        // The click neither sends ready nor leaves the dialog open.
        assertFalse(out.contains("\"ready\"") || out.contains("Buy skin?"), out);

        // уход со «Скинов» закрывает диалог, и Escape после него сразу открывает паузу
        out = run("click " + buy, "key 49", "frame", "key 53", "frame");
        assertFalse(out.contains("Buy skin?"), out);
        out = run("click " + buy, "key 49", "key 256");
        assertTrue(out.contains("screen class_433\n"), out);

        // поле тега снова берёт фокус после ухода с «Друзей» и возврата
        out = run(STATE, "key 50", "frame");
        // The sidebar labels are truncated when drawn, so the tests match the shortened text.
        String box = at(out, TAG), home = at(out, "Гл…"), friends = at(out, "Др…");
        out = run("click " + box, "type AB", "click " + home, "frame", "click " + friends, "frame",
                "click " + box, "type CD", "click " + at(out, "+ Добавить"));
        // "ABCD" proves the field kept "AB" across the switch and took focus again.
        assertTrue(out.contains(sent("friend_add", "ABCD")), out);
    }
}
