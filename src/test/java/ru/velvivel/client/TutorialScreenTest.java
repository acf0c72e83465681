/*
 * Feeds Lobby.receive two server messages in order. The first opens the lobby screen, and the
 * second opens the tutorial for role killer on top of it. One frame of the tutorial is drawn into
 * a class_332 the size of the screen, and its texts are joined to confirm the killer page is shown
 * and the survivor page is not. Russian is selected so the guide's text is checked in its base
 * language. The key press must be handled and must bring back the same lobby instance, not a new
 * one.
 */
package ru.velvivel.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Collectors;

import net.minecraft.class_11908;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import org.junit.jupiter.api.Test;

/** Пакет {"type":"open","screen":"tutorial","role":"killer"} в лобби: гайд открывается поверх лобби
 *  с маньяком первым, ESC возвращает в лобби. */
class TutorialScreenTest {
    @Test
    void serverOpensKillerGuideOverLobbyAndEscReturns() {
        class_310 mc = TestClient.start();
        Tr.choose("ru");               // текст гайда проверяем в базовом языке
        Lobby.receive("{\"v\":1,\"lobby\":true,\"open\":true}");   // сервер открывает лобби
        class_437 lobby = mc.field_1755;
        assertInstanceOf(LobbyScreen.class, lobby);

        Lobby.receive("{\"type\":\"open\",\"screen\":\"tutorial\",\"role\":\"killer\"}");
        TutorialScreen tut = assertInstanceOf(TutorialScreen.class, mc.field_1755);

        class_332 g = new class_332(tut.field_22789, tut.field_22790);
        // The background is drawn before the main render pass, in the order the game uses, so both
        // passes add to the same recorded text list.
        tut.method_25420(g, 0, 0, 0f);
        tut.method_25394(g, 0, 0, 0f);
        String frame = g.texts.stream().map(class_332.Drawn::text).collect(Collectors.joining("\n"));
        assertTrue(frame.contains("Маньяк сбивает выживших"), frame);
        assertFalse(frame.contains("Выжившие чинят генераторы"), frame);

        assertTrue(tut.method_25404(new class_11908(256, 0, 0)));   // ESC
        assertSame(lobby, mc.field_1755);
    }
}
