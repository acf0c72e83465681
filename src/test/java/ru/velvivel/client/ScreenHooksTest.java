/*
 * Drives the screen hooks the way the mixins call them and checks the result through the text and
 * fill lists that a class_332 records. The hooks covered are the splash, the connect and world
 * cards, the pack toast, the title background and badge, and the slider. client() starts the
 * shared test client once and selects English. screen() then builds a context that runs every
 * plain string through Tr.t, so the assertions can use English text. Pixel-font text is not
 * recorded as text, so drewPixels finds it as a pattern of fills. CbdLoading keeps connection and
 * pack-toast state between calls, and the splash title depends on it.
 */
package ru.velvivel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_639;
import net.minecraft.class_642;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Крючки экранов, как их зовут миксины: заставка, подключение, загрузка мира, тосты ресурс-пака,
 * титульный экран, ползунок. Рисование — на стенде class_332; строки переводит тот же Tr.t, что и
 * миксин DrawContext (стенд сам не переводит).
 */
class ScreenHooksTest {
    /**
     * Matches the 427 by 240 size that TestClient.start gives the client, so hooks and contexts
     * agree on the screen size.
     */
    static final int W = 427, H = 240;
    static class_327 font;

    @BeforeAll
    static void client() {
        class_310 mc = TestClient.start();
        font = mc.field_1772;
        // Without English selected, Tr.t would hand back the Russian strings and every text
        // assertion in this class would fail.
        Tr.choose("en");
    }

    /** DrawContext стенда с переводом строк, как в игре с миксином. */
    static class_332 screen() {
        // Only the two String overloads are overridden, so fills and other draw calls pass through
        // untranslated.
        return new class_332(W, H) {
            @Override
            public void method_51433(class_327 f, String s, int x, int y, int c, boolean shadow) {
                super.method_51433(f, Tr.t(s), x, y, c, shadow);
            }

            @Override
            public void method_25300(class_327 f, String s, int cx, int y, int c) {
                super.method_25300(f, Tr.t(s), cx, y, c);
            }
        };
    }

    static List<String> texts(class_332 g) {
        return g.texts.stream().map(class_332.Drawn::text).toList();
    }

    /**
     * A prefix match lets a test check the fixed start of a line while ignoring whatever the hook
     * appends after it.
     */
    static boolean drew(class_332 g, String prefix) {
        return texts(g).stream().anyMatch(t -> t.startsWith(prefix));
    }

    /** Надпись пиксельным шрифтом цвета color где-то среди заливок. */
    static boolean drewPixels(class_332 g, String s, int color) {
        class_332 ref = new class_332(W, H);
        PixelFont.draw(ref, s, 0, 0, 1f, color);
        Set<class_332.Fill> all = new HashSet<>(g.fills);
        class_332.Fill f0 = ref.fills.get(0);
        for (class_332.Fill f : g.fills) {
            if (f.color() != color || f.x2() - f.x1() != f0.x2() - f0.x1() || f.y2() - f.y1() != f0.y2() - f0.y1()) continue;
            int dx = f.x1() - f0.x1(), dy = f.y1() - f0.y1();
            if (ref.fills.stream().allMatch(r -> all.contains(new class_332.Fill(r.x1() + dx, r.y1() + dy, r.x2() + dx, r.y2() + dy, color))))
                return true;
        }
        return false;
    }

    /**
     * Reads a private static float of Backdrop by reflection; getFloat(null) works only because
     * the field is static, and a renamed field throws NoSuchFieldException.
     */
    static float backdrop(String field) throws ReflectiveOperationException {
        java.lang.reflect.Field f = Backdrop.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.getFloat(null);
    }

    @Test
    void splashDrawsStageProgressAndFadesOut() {
        class_332 g = screen();
        // The third float is the shown progress: 0.5f comes out as 50% in the accent colour.
        CbdSplash.render(g, W, H, 1f, 1f, 0.5f, 1f, true);   // запуск игры
        assertTrue(drewPixels(g, "LOADING GAME", Style.TEXT));
        assertTrue(drewPixels(g, "50%", Style.ACCENT));

        // Must run before the reload render. After a pack toast, the same render reads APPLYING
        // SERVER RESOURCE PACK instead of RELOADING RESOURCES, as the connect test shows.
        CbdLoading.onConnect(null, null);                      // без свежего тоста ресурс-пака
        g = screen();
        CbdSplash.render(g, W, H, 1f, 1f, 0.25f, 1f, false);  // перезагрузка ресурсов
        assertTrue(drewPixels(g, "RELOADING RESOURCES", Style.TEXT));
        assertTrue(drewPixels(g, "25%", Style.ACCENT));

        g = screen();
        CbdSplash.render(g, W, H, 0f, 0f, 1f, 0f, false);     // заставка догорела
        assertTrue(g.fills.isEmpty() && g.texts.isEmpty());
    }

    @Test
    void connectAndWorldCardsShowTheirStages() {
        // The server entry's name and the address host come back on the card as "name  (host)",
        // separated by two spaces.
        CbdLoading.onConnect(new class_639("play.cbd.example", 25565), new class_642("CBD", "play.cbd.example"));
        class_332 g = screen();
        CbdLoading.connect(g, W, H, font, class_2561.method_43471("connect.connecting"));
        assertTrue(drew(g, "CONNECTING"), texts(g).toString());
        assertTrue(drew(g, "CBD  (play.cbd.example)"), texts(g).toString());
        assertTrue(drew(g, "Connecting to the server"), texts(g).toString());

        // тост скачивания ресурс-пака: карточка переходит к ресурсам и показывает процент
        assertFalse(CbdLoading.packActive());
        // The toast switches the card to the pack line even though the stage text passed next is
        // connect.joining, and the percent 42 is copied into that line.
        CbdLoading.onToast(class_2561.method_43471("download.pack.title"),
                class_2561.method_43469("download.pack.progress.percent", 42));
        assertTrue(CbdLoading.packActive());
        g = screen();
        CbdLoading.connect(g, W, H, font, class_2561.method_43471("connect.joining"));
        assertTrue(drew(g, "Downloading resource pack  42%"), texts(g).toString());
        // и заставка перезагрузки ресурсов говорит о ресурс-паке сервера
        g = screen();
        // These are the same arguments as the reload render in the first test; only the active
        // pack toast changes the title.
        CbdSplash.render(g, W, H, 1f, 1f, 0.5f, 1f, false);
        assertTrue(drewPixels(g, "APPLYING SERVER RESOURCE PACK", Style.TEXT));

        g = screen();
        // With the flag true, the fraction 0.25f is appended as 25%. With false and 0f, the line
        // has no percent at all, which the assertion at the end checks over every drawn string.
        CbdLoading.level(g, W, H, font, true, 0.25f);
        assertTrue(drew(g, "LOADING WORLD"), texts(g).toString());
        assertTrue(drew(g, "Receiving the world  25%"), texts(g).toString());
        g = screen();
        CbdLoading.level(g, W, H, font, false, 0f);
        assertTrue(drew(g, "Receiving the world"), texts(g).toString());
        assertTrue(texts(g).stream().noneMatch(t -> t.contains("%")), texts(g).toString());
    }

    @Test
    void titleBackgroundRunsUpdaterAndStudioBadgeSignsTheMenu() throws Exception {
        System.setProperty("maniac.updates", "http://127.0.0.1:9/manifest.json");   // не https: проверка сразу отказывает
        // Updater.state is static, so this passes only if nothing earlier in this JVM has moved
        // the updater out of IDLE.
        assertEquals(Updater.State.IDLE, Updater.state);
        class_332 g = screen();
        // With the mouse at (W, 0), the top-right corner, the targets become x = 1 and y = -1: the
        // right edge maps to +1 and the top edge to -1.
        Style.titleBackground(g, W, H, W, 0);
        assertNotEquals(Updater.State.IDLE, Updater.state);   // autoTick запустил проверку
        assertEquals(1f, backdrop("targetX"));   // сцена тянется за курсором
        assertEquals(-1f, backdrop("targetY"));

        g = screen();
        Style.studioBadge(g, font);
        // Upper-casing with Locale.ROOT keeps the expected badge text free of locale-specific case
        // rules.
        assertTrue(drew(g, CbdPromo.studio().toUpperCase(java.util.Locale.ROOT)), texts(g).toString());
        assertTrue(texts(g).contains("Craft By Daylight"), texts(g).toString());
    }

    @Test
    void sliderTrackAndHandleFollowHoverAndActive() {
        class_332 g = screen();
        // Gives x=10, y=20, width 150, height 20. The first fill covers the whole rectangle
        // (10,20)-(160,40), and the centre mark runs from 13 to 157 at y 30–31, inset 3 px at each
        // end. Only the last boolean differs between the two calls, and it changes the background
        // colour.
        Style.sliderTrack(g, 10, 20, 150, 20, false, true);
        assertEquals(new class_332.Fill(10, 20, 160, 40, 0xE00E1014), g.fills.get(0));
        assertTrue(g.fills.contains(new class_332.Fill(13, 30, 157, 31, 0x40FFFFFF)));   // риска посередине
        g = screen();
        Style.sliderTrack(g, 10, 20, 150, 20, false, false);
        assertEquals(0xC00C0D10, g.fills.get(0).color());

        Object key = new Object();
        g = screen();
        // An 8×20 handle at (40,20) becomes the fill (40,20,48,40). With both flags true it uses
        // ACCENT, and clearing either flag gives each its own darker colour.
        Style.sliderHandle(key, g, 40, 20, 8, 20, true, true);
        assertEquals(new class_332.Fill(40, 20, 48, 40, Style.ACCENT), g.fills.get(0));
        g = screen();
        Style.sliderHandle(new Object(), g, 40, 20, 8, 20, false, true);
        assertEquals(0xFF3A3F4B, g.fills.get(0).color());
        g = screen();
        Style.sliderHandle(new Object(), g, 40, 20, 8, 20, true, false);
        assertEquals(0xFF2A2D34, g.fills.get(0).color());
    }
}
