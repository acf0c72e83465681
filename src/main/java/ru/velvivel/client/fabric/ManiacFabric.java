/*
 * Client entrypoint that wires the mod's client classes into Fabric events. It registers the lobby
 * and CbdFx payload types in both directions, routes incoming payload JSON to their receive
 * methods, and installs sender callbacks that check the channel before sending. Tick hooks drive
 * Lobby (at both ends of the tick), RemoteUi, CbdFx and DevShots, while disconnect hooks clear
 * per-session state. On each screen init two after-render callbacks are added, banner first and
 * fade second, and a HUD element is appended after the existing layers.
 */
package ru.velvivel.client.fabric;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;

import ru.velvivel.client.ActAnim;
import ru.velvivel.client.CbdFx;
import ru.velvivel.client.DevShots;
import ru.velvivel.client.EventFeed;
import ru.velvivel.client.KillerHands;
import ru.velvivel.client.KillerReveal;
import ru.velvivel.client.Lobby;
import ru.velvivel.client.MatchHud;
import ru.velvivel.client.NyBanner;
import ru.velvivel.client.RemoteUi;
import ru.velvivel.client.Style;

/**
 * Fabric calls onInitializeClient once at client start, so these registrations are in place before
 * any connection.
 */
public class ManiacFabric implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // лобби
        PayloadTypeRegistry.playS2C().register(Lobby.State.TYPE, Lobby.State.CODEC);
        // The C2S type must be registered for ClientPlayNetworking.send to carry a Lobby.Action.
        PayloadTypeRegistry.playC2S().register(Lobby.Action.TYPE, Lobby.Action.CODEC);
        // Only the JSON text of the payload reaches Lobby; the context argument is unused.
        ClientPlayNetworking.registerGlobalReceiver(Lobby.State.TYPE,
                (p, c) -> Lobby.receive(p.json()));
        // When canSend is false, for example when not connected or when the server has not
        // announced the channel, the action is dropped without notice.
        Lobby.sender = a -> { if (ClientPlayNetworking.canSend(Lobby.Action.TYPE)) ClientPlayNetworking.send(a); };
        // Lobby state is cleared on each disconnect so the next session starts empty.
        ClientPlayConnectionEvents.DISCONNECT.register((h, c) -> Lobby.reset());
        // preTick — в начале тика, tick — в конце.
        ClientTickEvents.START_CLIENT_TICK.register(Lobby::preTick);
        // Lobby.tick runs at the end of the tick, after the preTick call registered for its start.
        ClientTickEvents.END_CLIENT_TICK.register(Lobby::tick);

        // лента событий: фильтр игровых сообщений
        ClientReceiveMessageEvents.ALLOW_GAME.register(EventFeed::allow);
        // EventFeed is cleared on disconnect; during play its allow method decides for each game
        // message whether it is shown.
        ClientPlayConnectionEvents.DISCONNECT.register((h, c) -> EventFeed.reset());
        // RemoteUi.tick takes no client argument, hence the wrapper lambda.
        ClientTickEvents.END_CLIENT_TICK.register(c -> RemoteUi.tick());

        // CBD FX: состояние приходит с сервера, настройки уходят на сервер
        PayloadTypeRegistry.playS2C().register(CbdFx.State.TYPE, CbdFx.State.CODEC);
        PayloadTypeRegistry.playC2S().register(CbdFx.Pref.TYPE, CbdFx.Pref.CODEC);
        ClientPlayNetworking.registerGlobalReceiver(CbdFx.State.TYPE,
                (p, c) -> CbdFx.receive(p.json()));
        // Unlike Lobby.sender, this returns whether the Pref was actually sent, so CbdFx can tell
        // a dropped send apart.
        CbdFx.sender = d -> {
            if (!ClientPlayNetworking.canSend(CbdFx.Pref.TYPE)) return false;
            ClientPlayNetworking.send(d); return true;
        };
        // CbdFx state is cleared on disconnect, and CbdFx.tick runs at the end of every client
        // tick.
        ClientPlayConnectionEvents.DISCONNECT.register((h, c) -> CbdFx.reset());
        ClientTickEvents.END_CLIENT_TICK.register(CbdFx::tick);

        // плашка рисуется после отрисовки каждого экрана
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) ->
                ScreenEvents.afterRender(screen).register((s, g, mx, my, d) ->
                        NyBanner.render(s, g, s.field_22789, s.field_22790)));

        // проявление каждого открытого экрана
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) ->
                ScreenEvents.afterRender(screen).register((s, g, mx, my, d) -> Style.screenFade(g, s)));

        // после отключения — без анимаций действий, рук маньяка и кэша показа невидимых
        ClientPlayConnectionEvents.DISCONNECT.register((h, c) -> {
            // The three resets share one disconnect handler, so they run together and in this
            // order.
            ActAnim.reset();
            KillerHands.reset();
            KillerReveal.reset();
        });
        // dev-съёмка (-Dmaniac.shot)
        ClientTickEvents.END_CLIENT_TICK.register(DevShots::tick);

        // HUD матча поверх ванильного
        HudElementRegistry.addLast(
                class_2960.method_60655("maniacnight", "match_hud"),
                (g, tc) -> MatchHud.render(g));
    }
}
