package ru.velvivel.client;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_10055;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_572;
import net.minecraft.class_630;

/**
 * Анимации действий игроков (перелезание, опрокидывание паллеты), приходящие с сервера.
 * Поза накладывается поверх обычной модели игрока.
 */
public final class ActAnim {
    private ActAnim() {}

    static final int VAULT = 1;
    static final int PALLET = 2;

    static final float VAULT_TICKS = 13f;
    static final float PALLET_TICKS = 12f;

    private static final float PI = (float) Math.PI;

    /**
     * Keyed by entity id, not uuid. A player has at most one entry, and a new action replaces the
     * one playing.
     */
    private static final Map<Integer, int[]> playing = new HashMap<>(); // {kind, startTick}

    /** Сбрасывает все идущие анимации. */
    public static void reset() { playing.clear(); }

    /** Сообщение с сервера: u = uuid, a = ability / vault / pallet. */
    public static void received(JsonObject json) {
        class_310 mc = class_310.method_1551();
        // Messages that arrive with no world loaded, or that lack either key, are dropped.
        if (mc.field_1687 == null || !json.has("u") || !json.has("a")) return;
        String act = json.get("a").getAsString();

        UUID uuid;
        // A malformed uuid string drops the message instead of throwing out of the handler.
        try { uuid = UUID.fromString(json.get("u").getAsString()); }
        catch (IllegalArgumentException e) { return; }

        if (act.equals("ability")) {
            // Способность касается только своего игрока.
            if (mc.field_1724 != null && mc.field_1724.method_5667().equals(uuid)) KillerHands.ability();
            return;
        }
        // Unknown action names map to 0 and are ignored.
        int kind = act.equals("vault") ? VAULT : act.equals("pallet") ? PALLET : 0;
        if (kind == 0) return;

        class_1657 p = mc.field_1687.method_18470(uuid);
        if (p == null) return;
        // The start is the player's own field_6012, so apply and tick must compare against that
        // same counter.
        playing.put(p.method_5628(), new int[]{kind, p.field_6012});
    }

    /** Убирает отыгравшие анимации и те, чей игрок пропал. */
    public static void tick(class_310 mc) {
        // Ids are looked up in the current world only, so every entry goes when the world does.
        if (mc.field_1687 == null) { playing.clear(); return; }
        Iterator<Map.Entry<Integer, int[]>> it = playing.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, int[]> e = it.next();
            class_1297 ent = mc.field_1687.method_8469(e.getKey());
            int[] v = e.getValue();
            float len = v[0] == VAULT ? VAULT_TICKS : PALLET_TICKS;
            // An entry stays only while its id resolves to a player, the counter is not below the
            // start, and at most len + 2 ticks have passed. A vault started at tick 100 is dropped
            // at tick 116.
            boolean alive = ent instanceof class_1657 p
                    && p.field_6012 >= v[1] && p.field_6012 - v[1] <= len + 2;
            if (!alive) it.remove();
        }
    }

    /** Накладывает позу для тех, у кого идёт анимация. */
    public static void apply(class_572<?> model, class_10055 state) {
        int[] v = playing.get(state.field_53528);
        if (v == null) return;

        // Ticks since the start. Negative values are clamped to 0 below, so the pose starts from
        // its first frame.
        float t = state.field_53328 - v[1];
        if (v[0] == VAULT) vault(model, Math.max(0f, t / VAULT_TICKS));
        else pallet(model, Math.max(0f, t / PALLET_TICKS));
    }

    /** Огибающая силы позы: быстро нарастает, держится, после конца за четверть длины гаснет. */
    private static float env(float f) {
        // Rises to full at f = 0.2 (f = 0.1 gives 0.5). Past the end it drops linearly, so f = 1.1
        // gives 0.6 and f = 1.25 gives 0.
        return f >= 1f ? Math.max(0f, 1f - (f - 1f) * 4f) : Math.min(1f, f * 5f);
    }

    // ===== ПЕРЕЛЕЗАНИЕ =====
    // Корпус наклоняется вперёд и проседает, руки упираются, ноги поджимаются.
    private static void vault(class_572<?> m, float f) {
        float k = env(f);
        // A near-zero strength leaves the model untouched rather than blending by a negligible
        // amount.
        if (k <= 0.001f) return;
        // Progress is clamped at 1 so the final pose holds while env fades it out.
        float g = Math.min(f, 1f);

        float a = (float) Math.sin(PI * g);     // 0 → 1 → 0, пик посередине
        float pitch = 0.25f + a * 0.75f;        // наклон корпуса вперёд, 0.25..1.0
        float pivotY = a * 1.5f;                // точка сгиба опускается
        float pivotZ = -a * 2.5f;               // ...и уходит вперёд

        // Точка крепления ног — низ наклонённого корпуса.
        float hipY = pivotY + 12f * (float) Math.cos(pitch);
        float hipZ = pivotZ + 12f * (float) Math.sin(pitch);

        to(m.field_3391, k, 0, pivotY, pivotZ, pitch, 0, 0);
        to(m.field_3398, k, 0, pivotY, pivotZ, -a * 0.35f, 0, 0);

        // Руки: вытянуты вперёд и постепенно уходят назад, отталкиваясь.
        float arm = g < 0.45f ? -1.25f + (g * 1.2f) : -0.55f + (g - 0.45f) * 1.8f;
        float shoulderY = pivotY + 2f * (float) Math.cos(pitch);
        float shoulderZ = pivotZ + 2f * (float) Math.sin(pitch);
        to(m.field_3401, k, -5f, shoulderY, shoulderZ, arm - pitch * 0.4f, 0.1f, a * 0.25f);
        to(m.field_27433, k, 5f, shoulderY, shoulderZ, arm - pitch * 0.4f, -0.1f, -a * 0.25f);

        // Ноги поджимаются, правая сильнее.
        to(m.field_3392, k, -1.9f, hipY, hipZ, -a * 1.35f, 0.05f, a * 0.1f);
        to(m.field_3397, k, 1.9f, hipY, hipZ, -a * 0.7f + 0.25f * (1f - a), -0.05f, -a * 0.06f);
    }

    // ===== ОПРОКИДЫВАНИЕ ПАЛЛЕТЫ =====
    // Руки поднимаются вверх, затем резко идут вниз-вперёд вместе с наклоном корпуса.
    private static void pallet(class_572<?> m, float f) {
        float k = env(f);
        if (k <= 0.001f) return;
        float g = Math.min(f, 1f);

        // g: 0→0.35 замах вверх, 0.35→0.7 толчок вниз.
        float spring = g < 0.35f ? (g / 0.35f) : 1f;
        // push is 0 until g = 0.35, reaches 1 at g = 0.7 and holds there. At g = 0.525 it is 0.5
        // before and after smoothstep.
        float push = g < 0.35f ? 0f : Math.min(1f, (g - 0.35f) / 0.35f);
        push = push * push * (3f - 2f * push);   // smoothstep

        // At g = 0.35 the arm is at -2.9, fully raised. From g = 0.7 on it is at -0.9.
        float arm = -2.9f * spring + 2f * push;
        float pitch = -0.12f * spring * (1f - push) + 0.42f * push;  // отклон назад -> наклон вперёд
        float dip = 1.2f * push;                            // проседание корпуса
        float drive = -1.5f * push;                         // вынос корпуса вперёд

        float hipY = dip + 12f * (float) Math.cos(pitch);
        float hipZ = drive + 12f * (float) Math.sin(pitch);
        to(m.field_3391, k, 0, dip, drive, pitch, 0, 0);
        to(m.field_3398, k, 0, dip, drive, -0.25f * spring * (1f - push) + 0.35f * push, 0, 0);

        float shoulderY = dip + 2f * (float) Math.cos(pitch);
        float shoulderZ = drive + 2f * (float) Math.sin(pitch);
to(m.field_3401, k, -5f, shoulderY, shoulderZ, arm, -0.15f, 0.12f);
        to(m.field_27433, k, 5f, shoulderY, shoulderZ, arm, 0.15f, -0.12f);

        to(m.field_3392, k, -1.9f, hipY, hipZ, -0.3f * push, 0.03f, 0.03f);
        to(m.field_3397, k, 1.9f, hipY, hipZ, 0.25f * push, -0.03f, -0.03f);
    }

    private static float lerp(float k, float a, float b) { return a + (b - a) * k; }

    /**
     * Blends each of the six values from its current setting toward the target by k. k = 1
     * replaces the value and k = 0 keeps it.
     */
    private static void to(class_630 part, float k, float x, float y, float z, float xr, float yr, float zr) {
        part.field_3657 = lerp(k, part.field_3657, x);
        part.field_3656 = lerp(k, part.field_3656, y);
        part.field_3655 = lerp(k, part.field_3655, z);
        part.field_3654 = lerp(k, part.field_3654, xr);
        part.field_3675 = lerp(k, part.field_3675, yr);
        part.field_3674 = lerp(k, part.field_3674, zr);
    }
}
