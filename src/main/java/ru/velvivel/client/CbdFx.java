/*
 * Plays client-side blood, sound and particle effects from JSON messages that the server sends on
 * a custom channel, and sends the player's effect settings back the same way. State payloads come
 * in and Pref payloads go out; each is raw UTF-8 JSON that fills the rest of the buffer. receive
 * dispatches each message on its "t" field: it updates the injured and dying UUID sets, or spawns
 * sounds and particles scaled by the CbdFxSettings volume and intensity. tick runs every client
 * tick: it sends preferences while they are dirty, eases per-entity pose amounts toward their
 * targets and spawns drips, and pose exposes those amounts. All state is static and shared by
 * these methods, and reset clears it.
 */
package ru.velvivel.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.class_2246;
import net.minecraft.class_2388;
import net.minecraft.class_2390;
import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_2398;
import net.minecraft.class_2400;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class CbdFx {
    private CbdFx() {
    }

    /**
     * Channel ids for incoming state and outgoing preferences; each payload record's TYPE is built
     * from one of them.
     */
    public static final class_2960 STATE_ID = class_2960.method_60655("cbdfx", "state");
    public static final class_2960 PREF_ID = class_2960.method_60655("cbdfx", "pref");

    /** Состояние от сервера (JSON). */
    public record State(String json) implements class_8710 {
        public static final class_8710.class_9154<State> TYPE = new class_8710.class_9154<>(STATE_ID);
        /**
         * The decoder reads every remaining readable byte through rest, so the JSON has no length
         * prefix and must be the whole payload.
         */
        public static final class_9139<class_2540, State> CODEC = class_9139.method_56437(
                (buf, s) -> buf.method_52983(s.json.getBytes(StandardCharsets.UTF_8)),
                buf -> new State(rest(buf)));

        @Override
        public class_8710.class_9154<State> method_56479() {
            return TYPE;
        }
    }

    /** Предпочтения клиента -> сервер (JSON). */
    public record Pref(String json) implements class_8710 {
        public static final class_8710.class_9154<Pref> TYPE = new class_8710.class_9154<>(PREF_ID);
        public static final class_9139<class_2540, Pref> CODEC = class_9139.method_56437(
                (buf, p) -> buf.method_52983(p.json.getBytes(StandardCharsets.UTF_8)),
                buf -> new Pref(rest(buf)));

        @Override
        public class_8710.class_9154<Pref> method_56479() {
            return TYPE;
        }
    }

    /**
     * Consumes all readable bytes; an empty buffer yields an empty string, which receive fails to
     * parse and drops.
     */
    private static String rest(class_2540 buf) {
        byte[] bytes = new byte[buf.readableBytes()];
        buf.method_52979(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    // state
    public static Predicate<Pref> sender = p -> false;

    /**
     * active is set by the first parsable state message and gates preference sending; match is
     * only passed on to Atmosphere.tick.
     */
    static boolean active, match;
    static final Set<UUID> injured = new HashSet<>();
    static final Set<UUID> dying = new HashSet<>();
    /**
     * Keyed by entity id; index 0 is the injured amount and index 1 the dying amount, each eased
     * between 0 and 1 by step.
     */
    static final Map<Integer, float[]> amount = new HashMap<>();
    static boolean prefsDirty = true;

    private static final Random R = new Random();
    /**
     * Added to the entity id in drips so different players drip on different ticks.
     */
    private static int tickCount;

    /** Принимает пакет состояния. */
    public static void receive(String json) {
        JsonObject o;
        try {
            // Malformed JSON or a non-object root drops the message before active is set.
            o = JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            return;
        }
        active = true; // получаем состояние => эффектная сторона активна
        // A missing "t" becomes an empty string and falls to default, yet the side is still marked
        // active.
        String t = o.has("t") ? o.get("t").getAsString() : "";
        // A missing field or wrong type inside a case aborts the rest of the message silently; for
        // "snd" and "pt", entries before the failing one have already played.
        try {
            switch (t) {
                case "hello" -> {
                    // A handshake forces the preferences to be resent on the next tick.
                    match = o.has("match") && o.get("match").getAsBoolean();
                    prefsDirty = true;
                }
                case "w" -> {
                    // Both sets are fully replaced; a missing array comes back as null, so fill
                    // leaves that set empty.
                    fill(injured, o.getAsJsonArray("i"));
                    fill(dying, o.getAsJsonArray("d"));
                }
                case "snd" -> {
                    for (JsonElement el : o.getAsJsonArray("l"))
                        sound(el.getAsJsonArray());
                }
                case "pt" -> {
                    for (JsonElement el : o.getAsJsonArray("l"))
                        particle(el.getAsJsonArray());
                }
                case "reset" -> {
                    injured.clear();
                    dying.clear();
                }
                default -> {
                }
            }
        } catch (Exception ignored) {
        }
    }

    private static void fill(Set<UUID> set, JsonArray a) {
        set.clear();
        if (a == null)
            return;
        for (JsonElement el : a) {
            try {
                // Each malformed UUID string is skipped on its own without affecting the others.
                set.add(UUID.fromString(el.getAsString()));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Because active is also cleared, preferences marked dirty here are not sent until a new state
     * message arrives.
     */
    public static void reset() {
        active = false;
        match = false;
        injured.clear();
        dying.clear();
        amount.clear();
        prefsDirty = true;
        Atmosphere.reset();
    }

    /**
     * Entry layout: id, x, y, z, volume, pitch, optional category code. Volume is scaled by the
     * setting percent, e.g. 0.8 at volume 50 gives 0.4; anything at or below 0.001 is skipped.
     */
    private static void sound(JsonArray a) {
        class_638 w = class_310.method_1551().field_1687;
        if (w == null)
            return;
        float vol = a.get(4).getAsFloat() * CbdFxSettings.volume() / 100f;
        if (vol <= 0.001f)
            return;
        class_2960 id = class_2960.method_12829(a.get(0).getAsString());
        if (id == null)
            return;
        // "p" and "a" map to their own categories; an absent or unknown code gets the same
        // category as "h".
        String c = a.size() > 6 ? a.get(6).getAsString() : "h";
        class_3419 cat = c.equals("p") ? class_3419.field_15248
                : c.equals("a") ? class_3419.field_15256 : class_3419.field_15251;
        w.method_8486(a.get(1).getAsDouble(), a.get(2).getAsDouble(), a.get(3).getAsDouble(),
                class_3414.method_47908(id), cat, vol, a.get(5).getAsFloat(), false);
    }

    /**
     * Entry layout: id, x, y, z, count, dx, dy, dz, speed, optional color, optional scale.
     */
    private static void particle(JsonArray a) {
        class_638 w = class_310.method_1551().field_1687;
        if (w == null)
            return;
        String pid = a.get(0).getAsString();
        int count = scaled(a.get(4).getAsInt()); // плотность config частиц
        if (count <= 0)
            return;
        double x = a.get(1).getAsDouble();
        double y = a.get(2).getAsDouble();
        double z = a.get(3).getAsDouble();
        double dx = a.get(5).getAsDouble();
        double dy = a.get(6).getAsDouble();
        double dz = a.get(7).getAsDouble();
        double sp = a.get(8).getAsDouble();
        int col = a.size() > 9 ? a.get(9).getAsInt() : -1;
        float scale = a.size() > 10 ? a.get(10).getAsFloat() : 1f;
        // Custom blood uses dx alone as a uniform spread and ignores dy, dz, speed, color and
        // scale.
        if (pid.equals("cbdfx:blood")) {
            bloodBurst(w, x, y, z, count, dx);
            return;
        }
        class_2394 eff;
        // A negative or absent color falls back to 0xFFFFFF, and scale is clamped to 0.2..4, so 6
        // becomes 4.
        if (pid.equals("dust") || pid.equals("minecraft:dust")) {
            eff = new class_2390(col < 0 ? 0xFFFFFF : col,
                    Math.max(0.2f, Math.min(4f, scale)));
        } else {
            class_2960 id = class_2960.method_12829(pid);
            class_2396<?> type = id == null ? null
                    : class_7923.field_41180.method_63535(id);
            // Only particle types that are themselves usable as the effect are spawned; an unknown
            // id or any other type drops the entry.
            if (!(type instanceof class_2400 pe))
                return;
            eff = pe;
        }
        for (int i = 0; i < count; i++) {
            w.method_8406(eff,
                    x + R.nextGaussian() * dx,
                    y + R.nextGaussian() * dy,
                    z + R.nextGaussian() * dz,
                    R.nextGaussian() * sp, R.nextGaussian() * sp, R.nextGaussian() * sp);
        }
    }

    /** Дробное число => округление через случайность (50% для 2.5). */
    static int scaled(int n) {
        // Probabilistic rounding: n=5 at intensity 50 gives 2.5, so 2 or 3 with equal chance; the
        // average matches the exact product.
        double v = n * CbdFxSettings.intensity() / 100.0;
        int whole = (int) v;
        return whole + (R.nextDouble() < (v - whole) ? 1 : 0);
    }

    /** Брызги крови по настройке вида крови. */
    private static void bloodBurst(class_638 w, double x, double y, double z, int n, double spread) {
        // "reduced" halves the count with a minimum of one (5 becomes 2). Only "full" uses the
        // larger dust size. A drip is added on each even index, giving ceil(n/2) drips with half
        // the vertical spread.
        String mode = CbdFxSettings.blood();
        int col = mode.equals("off") ? 0x9A9A9A : mode.equals("reduced") ? 0x4A0608 : 0x8A0A10;
        if (mode.equals("reduced"))
            n = Math.max(1, n / 2);
        class_2390 dust = new class_2390(col,
                mode.equals("full") ? 1.3f : 0.9f);
        class_2388 drip = drip(mode);
        for (int i = 0; i < n; i++) {
            w.method_8406(dust, x + R.nextGaussian() * spread, y + R.nextGaussian() * spread,
                    z + R.nextGaussian() * spread, 0, 0, 0);
            if (i % 2 == 0) {
                w.method_8406(drip, x + R.nextGaussian() * spread, y + R.nextGaussian() * spread * 0.5,
                        z + R.nextGaussian() * spread, 0, 0, 0);
            }
        }
    }

    /** Частица капли по виду крови. */
    static class_2388 drip(String blood) {
        // Mode "off" swaps the block state used for the drip; every other mode shares one.
        return new class_2388(class_2398.field_11206,
                blood.equals("off") ? class_2246.field_10172.method_9564() : class_2246.field_10541.method_9564());
    }

    /** Тик: спавн капель с пораненных/умирающих + анимации. */
    public static void tick(class_310 mc) {
        // Without a world or a local player the whole tick is skipped, including preference
        // sending and Atmosphere.tick.
        if (mc.field_1687 == null || mc.field_1724 == null)
            return;
        tickCount++;
        if (prefsDirty && active) {
            JsonObject o = new JsonObject();
            o.addProperty("blood", CbdFxSettings.blood());
            // Intensity and volume are sent as fractions, e.g. 75 becomes 0.75; dirty is cleared
            // only when the sender reports success.
            o.addProperty("fx", CbdFxSettings.intensity() / 100.0);
            o.addProperty("vol", CbdFxSettings.volume() / 100.0);
            if (sender.test(new Pref(o.toString())))
                prefsDirty = false;
        }
        Set<Integer> seen = new HashSet<>();
        for (class_742 p : mc.field_1687.method_18456()) {
            UUID uid = p.method_5667();
            boolean d = dying.contains(uid);
            // Dying takes precedence, so a player in both sets counts only as dying.
            boolean inj = !d && injured.contains(uid);
            float[] a = amount.get(p.method_5628());
            // Entries are created only when a player enters a state; after that they ease back to
            // zero once the state clears.
            if (a == null) {
                if (!d && !inj)
                    continue;
                a = new float[2];
                amount.put(p.method_5628(), a);
            }
            a[0] = step(a[0], inj ? 1f : 0f);
            a[1] = step(a[1], d ? 1f : 0f);
            // A fully settled entry is not marked seen, so the removeIf below deletes it.
            if (a[0] == 0f && a[1] == 0f && !inj && !d)
                continue;
            seen.add(p.method_5628());
            // Squared distance is compared against 32*32, so drips only spawn within 32 units of
            // the local player.
            if ((inj || d) && !p.method_5767() && !p.method_7325()
                    && p.method_5858(mc.field_1724) < 32.0 * 32.0) {
                drips(mc, p, d);
            }
        }
        // Also drops entries for players no longer in the world's player list.
        amount.entrySet().removeIf(e -> !seen.contains(e.getKey()));
        Atmosphere.tick(mc, match);
    }

    /**
     * Rises at 0.264 and falls at 0.176 of the remaining gap per call (0 to 1 goes 0.264,
     * 0.458...), and snaps to the target once within 0.01.
     */
    private static float step(float v, float target) {
        float s = target > v ? 0.12f : 0.08f;
        v += (target - v) * s * 2.2f;
        return Math.abs(v - target) < 0.01f ? target : v;
    }

    private static void drips(class_310 mc, class_742 p, boolean dying) {
        String blood = CbdFxSettings.blood();
        // Period in ticks: 6 while dying and 9 while injured, doubled to 12 or 18 for "reduced".
        int every = dying ? 6 : 9;
        if (blood.equals("reduced"))
            every *= 2;
        if ((tickCount + p.method_5628()) % every != 0)
            return;
        // scaled(1) returns 1 with probability intensity/100, so at 30 only 30% of scheduled drips
        // appear.
        if (scaled(1) == 0)
            return; // плотность 50% => капля бывает не каждый раз
        double yaw = Math.toRadians(p.field_6283);
        double side = R.nextBoolean() ? 0.3 : -0.3;
        double x = p.method_23317() + Math.cos(yaw) * side + (R.nextDouble() - 0.5) * 0.15;
        double z = p.method_23321() + Math.sin(yaw) * side + (R.nextDouble() - 0.5) * 0.15;
        // Drips start at 0.45 above the feet while dying, and between 0.75 and 1.05 while injured.
        double y = p.method_23318() + (dying ? 0.45 : 0.75 + R.nextDouble() * 0.3);
        mc.field_1687.method_8406(drip(blood), x, y, z, 0, 0, 0);
    }

    /** Анимация игрока (значения анимаек) или null, если обычная поза. */
    public static float[] pose(int entityId) {
        // Returns the stored array itself rather than a copy, or null while both amounts sum below
        // 0.001.
        float[] a = amount.get(entityId);
        return (a == null || a[0] + a[1] < 0.001f) ? null : a;
    }
}
