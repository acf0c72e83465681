/*
 * Calls Tr the way the mixins do and checks the result. Strings drawn through
 * ScreenHooksTest.screen() are translated before drawing. System chat goes through Tr.tc, while
 * Tr.playerChat marks lines that come from known players, and tooltip lines go through Tr.tcList.
 * English is chosen for the whole class and the earlier choice is put back afterwards.
 */
package ru.velvivel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_9334;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Перевод, как его делают миксины: строки DrawContext — Tr.t, чат не от игроков — Tr.tc, подсказки предметов — Tr.tcList. */
class TranslationHooksTest {
    static class_310 mc;
    static String before;

    @BeforeAll
    static void client() {
        mc = TestClient.start();
        before = Tr.choice();
        Tr.choose("en");
    }

    @AfterAll
    static void restore() {
        Tr.choose(before == null ? "auto" : before);
    }

    @Test
    void drawnStringsAreTranslatedBeforeTheyAreMeasured() {
        class_327 font = mc.field_1772;
        class_332 g = ScreenHooksTest.screen();
        // как LobbyScreen: ширину меряет Tr.t(x), рисует x — переводит рисование
        String hint = "§8колёсико — листать";
        int right = 300;
        // The width is measured on the translated text with § codes stripped, so the text ends at
        // x=300 only because drawing translates the same string. The recorded text holds the
        // English phrase without the §8 code.
        g.method_51433(font, hint, right - font.method_1727(Tr.t(hint).replaceAll("§.", "")), 10, 0xFFFFFFFF, false);
        assertEquals(new class_332.Drawn(right - font.method_1727("mouse wheel — scroll"), 10, "mouse wheel — scroll", 0xFFFFFFFF),
                g.texts.get(0));
        // по центру: центрирование меряет уже перевод
        g.method_25300(font, "§lИГРАТЬ", 200, 30, 0xFFFFFFFF);
        // The expected x is 200 minus half the width of "PLAY", so centring measures the
        // translated text without its §l code.
        assertEquals(new class_332.Drawn(200 - font.method_1727("PLAY") / 2, 30, "PLAY", 0xFFFFFFFF), g.texts.get(1));
    }

    @Test
    void systemChatIsTranslatedAndPlayerChatIsNot() {
        class_2561 system = class_2561.method_43470("§6● §fОнлайн: §e42  §7в лобби: §f7");
        // A plain system line with no known player name counts as non-player chat and is
        // translated.
        assertFalse(Tr.playerChat(system));
        assertEquals("§6● §fOnline: §e42  §7in lobby: §f7", Tr.tc(system).getString());

        class_634 net = new class_634();
        // Only with a network handler listing Steve is the "<Steve> …" line recognised as player
        // chat. The finally block clears the handler so later tests don't see it.
        net.playerList.add(new class_640(new GameProfile(UUID.randomUUID(), "Steve")));
        mc.networkHandler = net;
        try {
            class_2561 player = class_2561.method_43470("<Steve> Онлайн");
            assertTrue(Tr.playerChat(player));   // строку игрока миксин оставляет как есть
        } finally {
            mc.networkHandler = null;
        }
    }

    @Test
    void itemTooltipLinesAreTranslated() {
        class_1799 stack = new class_1799(new class_1792("minecraft:paper"), 1);
        stack.method_57379(class_9334.field_49631, class_2561.method_43470("§lИГРАТЬ"));
        List<class_2561> lines = Tr.tcList(class_437.method_25408(mc, stack));
        assertEquals("§lPLAY", lines.get(0).getString());

        List<class_2561> english = List.of(class_2561.method_43470("Diamond"));
        // When no line needs translating the same list instance comes back, so callers get no
        // copy.
        assertSame(english, Tr.tcList(english));   // нечего переводить — тот же список
    }
}
