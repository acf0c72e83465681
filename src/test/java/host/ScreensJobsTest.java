/*
 * Checks screen actions through the shared Play host: each test joins, feeds a server state via
 * state(), taps drawn labels and checks printed commands, sent actions and the config files in the
 * game folder. @BeforeAll writes three config files before any join: the welcome mark equal to
 * WelcomeScreen.VERSION, the language "ru" and background "0", so screens open in Russian without
 * the welcome screen covering them. The welcome test clears WelcomeScreen's static seen flag by
 * reflection to stand for a new launch of the game.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.velvivel.client.WelcomeScreen;

/** Работы экранов через хост: вход, хаб, ивенты, настройки, баг-репорт, язык, приветствие. */
class ScreensJobsTest {
    /**
     * Same instance as in MenusJobsTest, so files written here stay in one temporary game folder
     * for both classes.
     */
    private static Play p;
    /**
     * Config folder of the game directory; tests read back files the client writes here.
     */
    private static Path config;

    @BeforeAll
    static void start() throws Exception {
        p = Play.start();
        config = Files.createDirectories(p.dir.resolve("config"));
        Files.writeString(config.resolve("maniacnight-welcome.txt"), WelcomeScreen.VERSION); // приветствие — только в своём тесте
        // The language test rewrites this file to "en" and back to "ru".
        Files.writeString(config.resolve("maniacnight-lang.txt"), "ru");
        Files.writeString(config.resolve("maniacnight-client.txt"), "0"); // фон меню «Простой»
    }

    @AfterEach
    void leave() { p.run("leave"); }

    /** Состояние сервера (' вместо ") и тик. */
    private static String state(String json) {
        // The tick after recv lets the client act on the new state, for example open the screen
        // for its place.
        return p.run("recv maniacnight:state " + json.replace('\'', '"'), "tick");
    }

    private static String join(String json) {
        // Join output is prepended so a test can check both the join and the first reaction to the
        // state.
        return p.run("join Steve") + state(json);
    }

    private static String sent(String a, String arg) {
        // Builds the exact echoed line, newline included, so a contains check matches one whole
        // action.
        return "sent maniacnight:action {\"a\":\"" + a + "\",\"arg\":\"" + arg + "\"}\n";
    }

    private static boolean drawn(String out, String s) {
        // Unlike tap, which matches a substring, this requires a drawn label to equal s exactly.
        return out.lines().anyMatch(l -> l.startsWith("text ") && l.split(" ", 4)[3].equals(s));
    }

    @Test
    void authRefusesEmptyAndMismatchThenRegistersAndLogsIn() {
        // place auth opens AuthScreen; tapping register with empty fields sends no command and
        // shows the 4–32 character rule.
        assertTrue(join("{'v':1,'place':'auth'}").contains("screen AuthScreen\n"));
        assertFalse(p.tap("ЗАРЕГИСТРИРОВАТЬСЯ").contains("command"));
        assertTrue(p.run("frame").contains(" Пароль: 4–32 знака"));
        // key 258 moves typing to the second field, so the fields hold "Secret1" and "Secret" and
        // the mismatch message is drawn.
        p.run("type Secret1", "key 258", "type Secret");
        assertFalse(p.tap("ЗАРЕГИСТРИРОВАТЬСЯ").contains("command"));
        assertTrue(drawn(p.run("frame"), "Пароли не совпадают"));
        // Appending "1" makes both fields "Secret1", and key 257 submits the reg command with
        // both.
        assertTrue(p.run("type 1", "key 257").contains("command reg Secret1 Secret1\n"));
        // With registered true, key 257 sends login with the same password.
        state("{'v':1,'place':'auth','registered':true}");
        assertTrue(p.run("key 257").contains("command login Secret1\n"));
    }

    @Test
    void hubModeFromStateSendsModeClosedSendsNothing() {
        // modeDbd 3 is drawn as the player count; with no garden flag its card shows "скоро" and
        // tapping it sends nothing.
        String out = join("{'v':1,'place':'hub','modeDbd':3}") + p.run("frame");
        assertTrue(out.contains("screen HubScreen\n") && out.contains(" ● 3 играют") && drawn(out, "скоро"), out);
        assertFalse(p.tap("ЧУДО-ГРЯДКА").contains("sent"));
        // garden true enables the mode, and the same tap now sends mode garden.
        state("{'v':1,'place':'hub','garden':true}");
        assertTrue(p.tap("ЧУДО-ГРЯДКА").contains(sent("mode", "garden")));
    }

    @Test
    void eventsClaimAndSelectFromStateOwnedSendsNothing() {
        // One alpha event with two killers, butcher already owned, and two list events, snow
        // already on.
        join("{'v':1,'lobby':true,'open':true,'events':{'alpha':{'on':true,'title':'Альфа','killers':["
                + "{'id':'shade','name':'Тень'},{'id':'butcher','name':'Мясник','have':true}]},"
                + "'list':[{'key':'fog','title':'Туман'},{'key':'snow','title':'Снег','on':true}]}}");
        p.run("key 54"); // [6] — «Ивенты»
        // The first "Забрать" belongs to shade, the killer not owned.
        assertTrue(p.tap("Забрать").contains(sent("alpha_claim", "shade")));
        // The owned killer's label starts with "У вас" and tapping it sends nothing.
        assertFalse(p.tap("У вас").contains("sent"));
        p.run("scroll 200 120 -5");
        // fog is the list event that is not on, and its button sends event_select with its key.
        assertTrue(p.tap("Участвовать").contains(sent("event_select", "fog")));
    }

    @Test
    void settingsPresetAndToggleSavedAndReadBack() throws Exception {
        join("{'v':1,'lobby':true,'open':true}");
        // Labels are cut with "…", so tap matches the shortened text.
        p.tap("На…");
        p.tap("Оформление");
        // Background "0" from @BeforeAll is drawn as "Простой".
        assertTrue(drawn(p.run("frame"), "Простой")); // фон меню — из папки игры
        p.tap("Ультра");
        assertTrue(drawn(p.run("frame"), "Живой"));
        // The Ultra preset is saved at once as "2" in the client file.
        assertEquals("2", Files.readString(config.resolve("maniacnight-client.txt")));
        // The pager is the last line ending in " >"; it is clicked 3 px inside, as tap does.
        String[] pager = p.run("frame") // листалка — последняя «>»
                .lines().filter(l -> l.endsWith(" >")).reduce((a, b) -> b).orElseThrow().split(" ");
        p.run("click " + (Integer.parseInt(pager[1]) + 3) + " " + (Integer.parseInt(pager[2]) + 3));
        p.tap("<"); // стр. 2: «Меньше движения»
        // The toggle is checked through its saved property in the look file.
        assertTrue(Files.readString(config.resolve("craftbydaylight-look.properties")).contains("reduceMotion=true"));
        p.run("leave");
        // A new lobby screen after rejoining reads the setting back and draws "Вкл".
        join("{'v':1,'lobby':true,'open':true}");
        assertTrue(drawn(p.run("frame"), "Вкл")); // новый экран лобби: «Меньше движения» включено
    }

    @Test
    void bugReportEmptyRefusedTextSentOnce() {
        join("{'v':1,'lobby':true,'open':true}");
        p.tap("На…");
        // "Сообщить о" opens BugReportScreen, where an empty text is not sent.
        assertTrue(p.tap("Сообщить о").contains("screen BugReportScreen\n"));
        assertFalse(p.tap("Отправить").contains("sent"));
        p.run("type Маньяк застрял в стене");
        assertTrue(p.tap("Отправить").contains(sent("bug", "Маньяк застрял в стене")));
        // A second submit with key 257 sends nothing, so the report goes out once.
        assertFalse(p.run("key 257").contains("sent"));
    }

    @Test
    void languageEnglishSentSavedDrawnThenRussian() throws Exception {
        join("{'v':1,'lobby':true,'open':true,'lang2':'ru'}");
        p.tap("Пр…");
        p.tap("Язык:");
        // Choosing English sends lang en and writes the file immediately.
        assertTrue(p.tap("English").contains(sent("lang", "en")));
        assertEquals("en", Files.readString(config.resolve("maniacnight-lang.txt")));
        p.run("key 256");
        // lang2 en from the server makes the lobby draw English labels such as "Hub".
        state("{'v':1,'lobby':true,'lang2':'en'}");
        assertTrue(drawn(p.run("frame"), "Hub"));
        p.tap("Язык:");
        assertTrue(p.tap("Русский").contains(sent("lang", "ru")));
        assertEquals("ru", Files.readString(config.resolve("maniacnight-lang.txt")));
        // After Russian is chosen and the menu closed, the label is drawn as "Хаб" again.
        assertTrue(drawn(p.run("key 256", "frame"), "Хаб"));
    }

    @Test
    void welcomeOnFirstStartNotAgainAgainOnOtherVersion() throws Exception {
        Path mark = config.resolve("maniacnight-welcome.txt");
        // With no mark, the next join shows WelcomeScreen.
        Files.delete(mark);
        newSession();
        assertTrue(p.run("join Steve", "tick").contains("screen WelcomeScreen\n"));
        assertTrue(p.tap("Продолжить").contains("screen none\n"));
        // Continue closes the screen and writes the current version as the mark.
        assertEquals(WelcomeScreen.VERSION, Files.readString(mark));
        newSession();
        assertFalse(p.run("join Steve", "tick").contains("Welcome"));
        // A mark with another version shows the welcome again.
        Files.writeString(mark, "4.0.0-beta1");
        newSession();
        assertTrue(p.run("join Steve", "tick").contains("screen WelcomeScreen\n"));
        p.tap("Продолжить");
    }

    /** Новый запуск игры: отметка «уже показано в этой сессии» снята. */
    private static void newSession() throws Exception {
        p.run("leave");
        // seen is a static flag that hides the welcome for the rest of the launch; clearing it
        // lets the next join decide again.
        var seen = WelcomeScreen.class.getDeclaredField("seen");
        seen.setAccessible(true);
        seen.set(null, false);
    }
}
