/*
 * Checks startup wiring. TestClient.start initialises the mod, raw bytes delivered on
 * Lobby.STATE_ID are parsed into Lobby.state, and that first state makes the mod send one hello
 * action carrying 4.0.0-beta2. ClientPlayNetworking.out is replaced, before Lobby.reset, with a
 * recorder of channel id and UTF-8 body.
 */
package ru.velvivel.client.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import org.junit.jupiter.api.Test;
import ru.velvivel.client.Lobby;
import ru.velvivel.client.TestClient;

/** Запуск: мод регистрирует каналы, первое состояние сервера доходит до Lobby.state и вызывает hello. */
class ManiacFabricTest {
    @Test
    void firstStateReachesLobbyAndSendsHello() {
        TestClient.start();
        List<String> sent = new ArrayList<>();
        ClientPlayNetworking.out = (id, b) -> sent.add(id + " " + new String(b, StandardCharsets.UTF_8));
        Lobby.reset();

        assertTrue(ClientPlayNetworking.deliver(Lobby.STATE_ID, "{\"v\":1}".getBytes(StandardCharsets.UTF_8)));

        assertEquals(1, Lobby.state.get("v").getAsInt());
        // The list must hold exactly one message: a second hello or any other send would break the
        // equality.
        assertEquals(List.of("maniacnight:action {\"a\":\"hello\",\"arg\":\"4.0.0-beta2\"}"), sent);
    }
}
