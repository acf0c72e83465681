package ru.velvivel.client;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_12079;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_742;
import net.minecraft.class_7920;
import net.minecraft.class_8685;

/**
 * Облик выживших: скины по id персонажа и процедурные позы по событиям матча,
 * которые присылает сервер.
 */
public final class SurvivorLook {
    private SurvivorLook() {}

    /** id → слим-руки? Остальные — классические (Steve). */
    /* package */ static final Map<String, Boolean> SLIM = new HashMap<>();
    static {
        for (String classic : new String[]{"mechanic", "scout", "postman", "lab",
                "musician", "guard", "forester", "firefighter", "keeper"})
            SLIM.put(classic, false);
        for (String slim : new String[]{"photographer", "nurse", "barista", "alpinist"})
            SLIM.put(slim, true);
    }

    /**
     * One skin per id, built on first use and not cleared by reset().
     */
    private static final Map<String, class_8685> CACHE = new HashMap<>();

    public static boolean known(String id) { return SLIM.containsKey(id); }

    public static class_2960 texture(String id) {
        return class_2960.method_60655("maniacnight", "textures/entity/survivor/" + id + ".png");
    }

    public static class_8685 skin(String id) {
        return CACHE.computeIfAbsent(id, k -> class_8685.method_74884(
                new class_12079.class_10726(
                        class_2960.method_60655("maniacnight", "entity/survivor/" + k),
                        texture(k)),
                null,
                null,
                Boolean.TRUE.equals(SLIM.get(k)) ? class_7920.field_41122 : class_7920.field_41123));
    }

    /** Скин выжившего для игрока или null, если игрок не выживший матча. */
    public static class_8685 override(class_742 p) {
        if (skins.isEmpty()) return null;
        String id = skins.get(p.method_5667());
        return id == null ? null : skin(id);
    }

    // ======== ПОЗЫ ПО СОБЫТИЯМ ИГРЫ ========
    //
    // Вес каждой позы по entity-id:
    //   0 Крюк (HOOKED)   1 Лежит (DYING)
    //   2 Чинит   3 Лечит   4 Аптечка   5 Ворота   6 Ищет
    static final Map<Integer, Anim> amount = new HashMap<>();
    /**
     * ACTS must list the actions in the order REPAIR..SEARCH, and N must equal the number of
     * poses. The weight arrays are sized by N.
     */
    public static final int HOOK = 0, DYING = 1, REPAIR = 2, HEAL = 3,
            MEDKIT = 4, GATE = 5, SEARCH = 6, N = 7;
    /** id действий в поле act; индекс i соответствует позе REPAIR + i. */
    private static final String[] ACTS = {"repair", "heal", "medkit", "gate", "search"};
    /** Виды вставания: снят с крюка / поднялся из DYING, и их длительность в тиках. */
    public static final int RECOVER_UNHOOK = 1, RECOVER_GETUP = 2;
    public static final int UNHOOK_TICKS = 24, GETUP_TICKS = 30;

    private record Act(int kind, double[] at, UUID who) {}

    public static final class Anim {
        /** Веса поз 0..N-1 (двигаются к цели через step). */
        public final float[] a = new float[N];
        /** hasAt — известна ли цель действия; (ax,ay,az) — её мировая точка. */
        public boolean hasAt; public double ax, ay, az;
        /** true = цель действия лежит (DYING). */
        public boolean low;
        /** Возраст сущности (field_6012) в момент повешения на крюк. */
        public int hookAge = -100000;
        /** Вставание: RECOVER_UNHOOK или RECOVER_GETUP; 0 — нет. */
        public int    recoverKind;
        /** Возраст сущности в момент начала вставания. */
        public int    recoverAge = -100000;
        /** Суммарный вес поз действий (REPAIR..SEARCH), не больше 1. */
        public float    act()   { float s = 0; for (int i = REPAIR; i < N; i++) s += a[i]; return Math.min(1f, s); }
        /**
         * Recovery ticks remaining. It is decremented once per tick().
         */
        int recoverLeft;
    }

    public static boolean isSurvivor(UUID id) {
        return states.containsKey(id) || skins.containsKey(id);
    }

    /** true, пока сервер прислал состояния хотя бы одного выжившего. */
    public static boolean inMatch() { return !states.isEmpty(); }

    /** Полный сброс состояния выживших и поз. */
    public static void reset() {
        skins.clear(); states.clear(); acts.clear(); amount.clear(); events.clear();
        Locomotion.reset();
    }

    /** Клиент-тикер: обрабатывает события и ведёт веса поз к цели.
     *  reduced-motion: позы ставятся сразу. */
    public static void tick(class_310 mc) {
        Locomotion.tick(mc);
        // Without a world, poses and pending events are dropped, but skins and states are kept.
        if (mc.field_1687 == null) { amount.clear(); events.clear(); return; }
        // События из received(): крюк или начало вставания.
        for (var e : events.entrySet()) {
            var who = mc.field_1687.method_18470(e.getKey());
            // An event for an entity not found in the world is lost, because all events are
            // cleared after the loop.
            if (who == null) continue;
            var a = amount.computeIfAbsent(who.method_5628(), k -> new Anim());
            int k = e.getValue();
            if (k == HOOK) {
                a.hookAge = who.field_6012;
                // Поза крюка сразу почти полная, остальные почти гаснут.
                if (Style.motion()) {
                    a.a[HOOK] = Math.max(a.a[HOOK], 0.9f);
                    for (int h = 0; h < N; h++) if (h != HOOK) a.a[h] = Math.min(a.a[h], 0.1f);
                }
                continue;
            }
            a.recoverKind = k;
            a.recoverAge  = who.field_6012;
            // При reduced-motion вставание вдвое короче.
            int wait = k == RECOVER_UNHOOK ? UNHOOK_TICKS : GETUP_TICKS;
            // For example, unhook lasts 24 ticks, or 12 under reduced motion.
            a.recoverLeft = Style.motion() ? wait : wait / 2;
            // Прежняя поза (крюк или лежание) снимается сразу.
            a.a[k == RECOVER_UNHOOK ? HOOK : DYING] = 0f;
        }
        events.clear();
        // Ключ поз — entity-id, не uuid.
        var seen = new HashSet<Integer>();
        for (var who : mc.field_1687.method_18456()) {
            String st = states.get(who.method_5667());
            Act act = acts.get(who.method_5667());
            // HOOK/DYING важнее действия; -1 — без позы.
            int want = "HOOKED".equals(st) ? HOOK : "DYING".equals(st) ? DYING
                    : act != null ? act.kind : -1;
            var a = amount.get(who.method_5628());
            if (a == null) {
                // Entries are created only when a pose is wanted. Recovery entries come from the
                // event loop above.
                if (want < 0) continue;
                a = new Anim();
                amount.put(who.method_5628(), a);
            }
            if (a.recoverLeft > 0) a.recoverLeft--;
            // A running recovery keeps the entry alive even when every weight is zero.
            boolean any = want >= 0 || a.recoverLeft > 0;
            for (int i = 0; i < N; i++) {
                a.a[i] = step(a.a[i], i == want ? 1f : 0f);
                any |= a.a[i] > 0f;
            }
            // Цель действия: игрок who, иначе точка at.
            if (act != null && want == act.kind) {
                // The target player is looked up every tick, so the point follows the player. The
                // fixed point is used only if that player is not found.
                var tgt = act.who != null ? mc.field_1687.method_18470(act.who) : null;
                if (tgt != null) { a.hasAt = true; a.ax = tgt.method_23317(); a.ay = tgt.method_23318(); a.az = tgt.method_23321(); }
                else if (act.at != null) { a.hasAt = true; a.ax = act.at[0]; a.ay = act.at[1]; a.az = act.at[2]; }
                else a.hasAt = false;
                a.low = act.who != null && "DYING".equals(states.get(act.who));
            }
            if (!any) continue; // нет поз и вставания — запись удаляется
            seen.add(who.method_5628());
        }
        // Drops entries for entities that were not iterated this tick or that have no pose and no
        // recovery left.
        amount.keySet().retainAll(seen);
    }

    /** Шаг к цели: вверх быстрее, чем вниз.
     *  reduced-motion — перескок. */
    private static float step(float v, float target) {
        if (!Style.motion()) return target;
        // Rising from 0 to 1 takes about 19 ticks (0.78^19 < 0.01). Falling from 1 to 0 takes
        // about 27 ticks (0.84^27 < 0.01).
        float k = target > v ? 0.22f : 0.16f;
        float n = v + (target - v) * k;
        // Snaps to the target within 0.01, so weights reach exactly 0 and the entry can be
        // dropped.
        return Math.abs(n - target) < 0.01f ? target : n;
    }

    /** Веса поз для сущности или null, если позы нет. */
    public static Anim pose(int entityId) {
        Anim a = amount.get(entityId);
        if (a == null) return null;
        float sum = 0;
        for (float w : a.a) sum += w;
        // null when the weights sum below 0.001 and no recovery is running.
        return sum < 0.001f && a.recoverLeft <= 0 ? null : a;
    }

    /** uuid → skin id. */
    private static final Map<UUID, String> skins = new HashMap<>();
    /** uuid → состояние (HOOKED, DYING, INJURED, HEALTHY…). */
    private static final Map<UUID, String> states = new HashMap<>();
    private static final Map<UUID, Act> acts = new HashMap<>();
    /** uuid → событие для tick(): HOOK или RECOVER_*. */
    private static final Map<UUID, Integer> events = new HashMap<>();

    /** {"survivors":{"uuid":{skin,state,act,at,who}}} с сервера. */
    static void received(JsonObject state) {
        // Copied before the clear below, so that state changes are detected against the previous
        // packet rather than the new one.
        var prev = new HashMap<>(states);
        // Each packet fully replaces skins, states and acts. A survivor missing from it, or a
        // packet without a "survivors" object, leaves no entries.
        skins.clear(); states.clear(); acts.clear();
        if (!state.has("survivors") || !state.get("survivors").isJsonObject()) return;
        for (var en : state.getAsJsonObject("survivors").entrySet()) {
            // A malformed entry skips only the rest of that entry. Values already put for it, such
            // as the skin, stay.
            try {
                var u = UUID.fromString(en.getKey());
                var o = en.getValue().getAsJsonObject();
                String sk = o.has("skin") ? o.get("skin").getAsString() : "";
                // Only ids listed in SLIM are stored, so an absent or unknown skin gives no
                // override.
                if (known(sk)) skins.put(u, sk);
                if (o.has("state")) states.put(u, o.get("state").getAsString());
                Act actv = act(o);
                if (actv != null) acts.put(u, actv);
            } catch (Exception ignored) {}
        }
        // События по смене состояния относительно прошлого пакета.
        for (var e : states.entrySet()) {
            String was = prev.get(e.getKey()), now = e.getValue();
            // A first appearance (no previous state) raises no event, so a survivor seen mid-match
            // does not replay the hook pose.
            if (was == null || was.equals(now)) continue; // только переход
            boolean healed = "INJURED".equals(now) || "HEALTHY".equals(now);
            if ("HOOKED".equals(now)) events.put(e.getKey(), HOOK);
            else if (healed && "HOOKED".equals(was)) events.put(e.getKey(), RECOVER_UNHOOK);
            else if (healed && "DYING".equals(was)) events.put(e.getKey(), RECOVER_GETUP);
        }
    }

    /** {"act":"repair","at":[x,y,z],"who":"<uuid>"} → Act(kind, at, who) | null. */
    private static Act act(JsonObject o) {
        if (!o.has("act")) return null;
        String t = o.get("act").getAsString();
        int kind = -1;
        // ACTS entries are distinct, so at most one matches. For example, "gate" at index 3 gives
        // REPAIR + 3 = 5 = GATE.
        for (int i = 0; i < ACTS.length; i++) if (ACTS[i].equals(t)) kind = REPAIR + i;
        if (kind < 0) return null;
        double[] at = null;
        // A point is kept only for an array of exactly three numbers. Otherwise at stays null.
        if (o.has("at") && o.get("at").isJsonArray() && o.getAsJsonArray("at").size() == 3) {
            at = new double[]{o.getAsJsonArray("at").get(0).getAsDouble(),
                    o.getAsJsonArray("at").get(1).getAsDouble(),
                    o.getAsJsonArray("at").get(2).getAsDouble()};
        }
        UUID who = null;
        // An unparsable "who" leaves who null but still keeps the act.
        try { if (o.has("who")) who = UUID.fromString(o.get("who").getAsString()); }
        catch (Exception ignored) {}
        return new Act(kind, at, who);
    }
}
