/*
 * Connects the client to the game server and drives its screens from server data. Incoming packets
 * reach receive(), which either routes a typed event to its handler or replaces the whole stored
 * state. The readers bool, num and str read that state, and tick() uses it on each client tick to
 * open or close screens through a fixed order of checks. Outgoing requests go through send(),
 * which wraps an action and its argument as JSON for the replaceable sender. reset() clears the
 * session fields, so the next state packet triggers a fresh hello.
 */
package ru.velvivel.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import net.minecraft.class_156;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_408;
import net.minecraft.class_433;
import net.minecraft.class_465;
import net.minecraft.class_476;
import net.minecraft.class_5498;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/** Связь с сервером: каналы пакетов, хранилище состояния и упаковка JSON в пакеты. */
public final class Lobby {
    private Lobby() {}

    // пакеты несут JSON как есть, без длины: тело пакета целиком — строка UTF-8
    public static final class_2960 STATE_ID = class_2960.method_60655("maniacnight", "state");
    public static final class_2960 ACTION_ID = class_2960.method_60655("maniacnight", "action");

    public record State(String json) implements class_8710 {
        public static final class_8710.class_9154<State> TYPE = new class_8710.class_9154<>(STATE_ID);
        public static final class_9139<class_2540, State> CODEC = class_9139.method_56437(
            (buf, p) -> buf.method_52983(p.json.getBytes(StandardCharsets.UTF_8)),
            buf -> new State(rest(buf)));
        @Override public class_8710.class_9154<State> method_56479() { return TYPE; }
    }

    public record Action(String json) implements class_8710 {
        public static final class_8710.class_9154<Action> TYPE = new class_8710.class_9154<>(ACTION_ID);
        public static final class_9139<class_2540, Action> CODEC = class_9139.method_56437(
            (buf, p) -> buf.method_52983(p.json.getBytes(StandardCharsets.UTF_8)),
            buf -> new Action(rest(buf)));
        @Override public class_8710.class_9154<Action> method_56479() { return TYPE; }
    }

    /**
     * Reads every remaining readable byte, so a State or Action body must be the last and only
     * thing in its packet.
     */
    private static String rest(class_2540 buf) {
        byte[] b = new byte[buf.readableBytes()];
        buf.method_52979(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    /** Последнее состояние, полученное от сервера. */
    public static JsonObject state = new JsonObject();
    /** Отправка пакетов на сервер; по умолчанию ничего не делает. */
    public static Consumer<Action> sender = a -> {};

    /**
     * Set by the first state packet so that hello goes out once per session; reset() clears it.
     */
    private static boolean helloSent;
    /**
     * Records whether the previous tick saw the lobby; tick() uses a change from true to false to
     * detect the start of a match.
     */
    private static boolean wasLobby;

    /** Разбирает пакет от сервера: события по полю type, иначе — новое состояние. */
    public static void receive(String json) {
        try {
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            // Typed messages are events: each known type goes to its handler, an unknown type is
            // dropped, and none of them touch state or run the lobby check below.
            if (o.has("type")) {
                String type = o.get("type").getAsString();
                switch (type) {
                    case "mapimg" -> { MapImages.accept(o); return; }
                    case "admin" -> { AdminScreen.receive(o); return; }
                    case "open" -> { Hints.fromServer(o); return; }
                    case "anim" -> { ActAnim.received(o); return; }
                    case "emote" -> { Emotes.received(o); return; }
                    case "qte", "qte_end" -> { QteScreen.received(o); return; }
                    case "url" -> { openUrl(o); return; }
                    default -> { return; }
                }
            }
            // The new object replaces the old one completely, so a key missing from this packet
            // reads as absent afterwards.
            state = o;
            if (!helloSent) {
                helloSent = true;
                send("hello", WelcomeScreen.VERSION);
            }
            MatchHud.received();
            SurvivorLook.received(o);
        } catch (Exception ignored) {
            return;
        }
        class_310 mc = class_310.method_1551();
        // сервер просит открыть лобби — если не открыт другой наш экран или контейнер
        if (bool("open") && inLobby()
                && !(mc.field_1755 instanceof WelcomeScreen) && !(mc.field_1755 instanceof LobbyScreen)
                && !(mc.field_1755 instanceof QueueScreen) && !(mc.field_1755 instanceof class_465)
                && !(mc.field_1755 instanceof AdminScreen) && !(mc.field_1755 instanceof TutorialScreen))
            mc.method_1507(new LobbyScreen());
    }

    /** Сброс состояния сессии. */
    public static void reset() {
        helloSent = false;
        state = new JsonObject();
        wasLobby = false;
        lastView = null;
        SurvivorLook.reset();
    }

    /**
     * State counts as active only once a packet carried the key v; before that every lobby check
     * returns false.
     */
    public static boolean active() { return state.has("v"); }

    public static boolean inLobby() { return active() && bool("lobby"); }

    /** Играет ли игрок за маньяка в текущем матче. */
    public static boolean killerInMatch() {
        // A missing match or a missing role gives false.
        JsonObject m = MatchHud.match();
        return m != null && m.has("role") && m.get("role").getAsString().equals("killer");
    }

    /**
     * When the key is absent, these readers return false, the default d, or the default string.
     */
    public static boolean bool(String k) {
        return state.has(k) && state.get(k).getAsBoolean();
    }

    public static int num(String k, int d) {
        return state.has(k) ? state.get(k).getAsInt() : d;
    }

    public static String str(String k, String d) {
        return state.has(k) ? state.get(k).getAsString() : d;
    }

    /** Открывает присланную сервером ссылку в браузере и копирует её в буфер.
     *  Открываются только ссылки с разрешённого адреса. */
    private static void openUrl(JsonObject o) {
        String url = o.has("url") ? o.get("url").getAsString() : "";
        // A URL that does not begin with the allowed prefix is dropped without any message.
        if (!url.startsWith("https://links.example/")) return;
        class_310 mc = class_310.method_1551();
        mc.field_1774.method_1455(url); // ссылка на случай если браузер не откроется
        // A failure to open the browser is swallowed, and the chat message below is still sent.
        try { class_156.method_668().method_670(url); } catch (Exception ignored) {}
        String title = o.has("title") ? o.get("title").getAsString() : "Ссылка";
        // The message is shown only when a player exists; the title falls back to a generic word.
        if (mc.field_1724 != null)
            mc.field_1724.method_7353(
                class_2561.method_43470(Tr.t("§a✔ " + title + " открыт в браузере. §7Ссылка скопирована "
                    + "— если браузер не открылся, вставьте её сами.")),
                false);
    }

    public static void send(String action, String arg) {
        JsonObject o = new JsonObject();
        o.addProperty("a", action);
        // A null argument is sent as an empty string, so the server always gets both keys.
        // Example: send("view", "1") produces {"a":"view","arg":"1"}. With the default sender the
        // action goes nowhere.
        o.addProperty("arg", arg == null ? "" : arg);
        sender.accept(new Action(o.toString()));
    }

    /** Предыдущий вид игрока — слать «камеру» только когда он изменился. */
    private static String lastView;

    /** В матче клавиши хотбара 1–4 шлют на сервер действия. */
    public static void preTick(class_310 mc) {
        // Keys are read only when a player exists, no screen is open and MatchHud is active.
        if (mc.field_1724 != null && mc.field_1755 == null && MatchHud.active()) {
            for (int i = 0; i < 4; i++) {
                // The loop repeats while method_1436 returns true, so each true result sends its
                // own act numbered 1 to 4 and passes the zero-based index to MatchHud.
                while (mc.field_1690.field_1852[i].method_1436()) {
                    send("act", String.valueOf(i + 1));
                    MatchHud.pressed(i);
                }
            }
            return;
        }
    }

    /** Каждый тик клиента: подсказки, анимации и переключение экранов по состоянию сервера. */
    public static void tick(class_310 mc) {
        // Nothing runs without both a player and a world.
        if (mc.field_1724 == null || mc.field_1687 == null) return;
        SurvivorLook.tick(mc);
        Shaders.onJoin();
        MemoryHint.tick(mc);
        WelcomeScreen.maybeShow(mc);
        // пока открыто приветствие — ничего больше не открываем
        if (mc.field_1755 instanceof WelcomeScreen) return;
        Hints.tick(mc);
        ActAnim.tick(mc);
        KillerHands.tick();
        Emotes.tick(mc);
        // Everything past this point needs a server state that has the key v.
        if (!active()) return;
        // на этапе авторизации держим открытым экран входа
        if (Lobby.str("place", "").equals("auth")) {
            // AuthScreen is opened only when no AuthScreen, class_433 or class_408 is showing and
            // method_18506() returns null. The return keeps all later screen logic off during
            // auth.
            if (!(mc.field_1755 instanceof AuthScreen)
                && !(mc.field_1755 instanceof class_433)
                && !(mc.field_1755 instanceof class_408)
                && mc.method_18506() == null)
                mc.method_1507(new AuthScreen());
            return;
        }

        // маньяк играет только от первого лица
        if (Lobby.killerInMatch() && !mc.field_1690.method_31044().method_31034()) {
            // The camera is forced back on every tick the killer is not in first person, and the
            // message is sent each time.
            mc.field_1690.method_31043(class_5498.field_26664);
            if (mc.field_1724 != null) mc.field_1724.method_7353(
                class_2561.method_43470(Tr.t("§cМаньяк играет только от первого лица")), true);
        }

        // сообщаем серверу вид камеры при его смене
        String view = mc.field_1690.method_31044().method_31034() ? "1" : "3";
        // lastView starts as null, so the first active tick always reports the view; after that
        // only changes are sent.
        if (!view.equals(lastView)) { lastView = view; Lobby.send("view", view); }

        // переход из лобби в матч — показываем экран загрузки
        boolean lobby = inLobby();
        // Fires when the previous tick was in the lobby, this one is not, and place is match, and
        // only from no screen or from the lobby, queue or map-pick screens. Clearing wasLobby
        // makes the loading screen open only once.
        if (wasLobby && !lobby && Lobby.str("place", "").equals("match")
            && (mc.field_1755 == null || mc.field_1755 instanceof LobbyScreen
                || mc.field_1755 instanceof QueueScreen
                || mc.field_1755 instanceof MapPickScreen)) {
            wasLobby = false;
            mc.method_1507(new LoadingScreen());
            return;
        }
        // Because the branches above return early, wasLobby is not updated on auth ticks or on the
        // transition tick.
        wasLobby = lobby;
        // в лобби или в саду открытый контейнер заменяем своим меню
        String place = Lobby.str("place", "");
        if ((Lobby.inLobby() || place.equals("garden"))
            && mc.field_1755 instanceof class_476 cs
            && mc.field_1724 != null) {
            // The replacement MenuScreen is built from the open class_476's own values and the
            // player's method_31548().
            mc.method_1507(new MenuScreen(cs.method_17577(),
                mc.field_1724.method_31548(), cs.method_25440()));
            return;
        }
        // в хабе — свой экран
        if (place.equals("hub")) {
            // By operator precedence this reads as (no screen and method_18506() null) or lobby
            // screen or queue screen, so those two screens are replaced by the hub screen even
            // when method_18506() is not null.
            if (mc.field_1755 == null && mc.method_18506() == null
                || mc.field_1755 instanceof LobbyScreen
                || mc.field_1755 instanceof QueueScreen)
                mc.method_1507(new HubScreen());
            return;
        }
        // Leaving the hub closes HubScreen.
        if (mc.field_1755 instanceof HubScreen) mc.method_1507(null);

        // The queue view needs ready to be true and a phase key in the state.
        boolean queueView = Lobby.bool("ready") && Lobby.state.has("phase");
        // Outside the lobby, the lobby, queue and map-pick screens are closed. In the lobby, an
        // empty screen gets the queue or lobby screen, the lobby screen is swapped for the queue
        // screen, and the queue screen or a non-custom MapPickScreen falls back to the lobby
        // screen once the queue view ends.
        if (!Lobby.inLobby()) {
            if (mc.field_1755 instanceof LobbyScreen || mc.field_1755 instanceof QueueScreen
                || mc.field_1755 instanceof MapPickScreen) mc.method_1507(null);
        } else if (mc.field_1755 == null && mc.method_18506() == null) {
            mc.method_1507(queueView ? new QueueScreen() : new LobbyScreen());
        } else if (queueView && mc.field_1755 instanceof LobbyScreen) {
            mc.method_1507(new QueueScreen());
        } else if (!queueView && (mc.field_1755 instanceof QueueScreen
            || mc.field_1755 instanceof MapPickScreen m && !m.isCustom())) {
            mc.method_1507(new LobbyScreen());
        }
    }
}
