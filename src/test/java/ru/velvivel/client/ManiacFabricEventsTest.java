/*
 * Checks that handlers registered on Fabric events do their work when the events are fired through
 * their invokers, as the game fires them, on the shared client from TestClient.start(). Private
 * static state of ActAnim, KillerReveal, KillerHands and DevShots is read through get, which uses
 * reflection.
 */
package ru.velvivel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_433;
import net.minecraft.class_746;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** События, которые регистрирует ManiacFabric, срабатывают через стенд Fabric так, как их зовёт игра. */
class ManiacFabricEventsTest {
    static class_310 mc;

    @BeforeAll
    static void client() {
        mc = TestClient.start();
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Class<?> c, String name) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(null);
    }

    @Test
    void disconnectResetsActionAnimationsHandsAndReveal() throws Exception {
        Map<Integer, int[]> playing = get(ActAnim.class, "playing");
        Map<Integer, Object> cache = get(KillerReveal.class, "CACHE");
        // Entries are added so the disconnect has something to clear.
        playing.put(7, new int[]{1, 0});
        cache.put(7, null);
        // ability() sets abilityAt to 0 on this client; disconnect must reset it to -100000.
        KillerHands.ability();
        assertEquals(0, (int) get(KillerHands.class, "abilityAt"));

        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(mc.method_1562(), mc);

        assertTrue(playing.isEmpty());
        assertTrue(cache.isEmpty());
        assertEquals(-100000, (int) get(KillerHands.class, "abilityAt"));
    }

    @Test
    void endOfTickRunsDevShots() throws Exception {
        // The maniac.shot property turns DevShots on; since stays -1 until an end-of-tick starts
        // the pause count.
        System.setProperty("maniac.shot", "1");
        class_746 player = TestClient.join("Dev");
        try {
            assertEquals(-1L, (long) get(DevShots.class, "since"));
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
            assertTrue((long) get(DevShots.class, "since") > 0);   // съёмка пошла отсчитывать паузу
        } finally {
            // Clearing the property and the two client fields keeps other tests from running with
            // shots on and a joined player.
            System.clearProperty("maniac.shot");
            mc.field_1687 = null;
            mc.field_1724 = null;
        }
    }

    @Test
    void everyScreenFadesInAfterRender() {
        class_433 pause = new class_433(true);
        mc.method_1507(pause);

        // This class_332 records fills, and the full-screen one is picked out as the scrim.
        class_332 g = new class_332(pause.field_22789, pause.field_22790);
        ScreenEvents.afterRender(pause).invoker().afterRender(pause, g, 0, 0, 0f);
        class_332.Fill scrim = g.fills.stream()
                .filter(f -> f.x1() == 0 && f.y1() == 0 && f.x2() == pause.field_22789 && f.y2() == pause.field_22790)
                .findFirst().orElseThrow();
        // Scrim RGB equals Style.BG; alpha above 100 means a screen just opened is drawn almost
        // dark.
        assertEquals(Style.BG & 0xFFFFFF, scrim.color() & 0xFFFFFF);
        assertTrue(scrim.color() >>> 24 > 100, Integer.toHexString(scrim.color()));   // только что открыт — почти тёмный
        mc.method_1507(null);
    }
}
