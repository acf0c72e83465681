package ru.velvivel.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_310;
import net.minecraft.class_742;
import net.minecraft.class_8113;

/**
 * Решает, показывать ли невидимого игрока в матче: если он не выживший и рядом
 * с ним нет сущностей модели, его рисуем как обычного игрока.
 */
public final class KillerReveal {
    private KillerReveal() {}

    /** Результат проверки; действует 10 тиков. */
    private record Check(long tick, boolean reveal) {}

    /**
     * Keyed by entity id. The whole map is cleared every 1200 ticks so entries for departed
     * players do not pile up.
     */
    private static final Map<Integer, Check> CACHE = new HashMap<>();
    private static long lastClear;

    public static boolean reveal(class_742 p, boolean rawInvisible) {
        if (!rawInvisible) return false;
        try {
            class_310 mc = class_310.method_1551();
            if (mc.field_1687 == null || mc.field_1724 == null || p == mc.field_1724) return false;
            if (p.method_7325()) return false;

            /* Выживших не трогаем. */
            if (!MatchHud.active() || SurvivorLook.isSurvivor(p.method_5667())) return false;

            long now = mc.field_1687.method_75260();
            if (now - lastClear > 1200) { CACHE.clear(); lastClear = now; }
            Check c = CACHE.get(p.method_5628());
            // A result is reused for 10 ticks. now >= tick ignores entries stamped later than the
            // current tick.
            if (c != null && now - c.tick() < 10 && now >= c.tick()) return c.reveal();

            /* Нет сущностей модели в радиусе 3 блоков — показываем игрока. */
            boolean noModel = mc.field_1687.method_18467(class_8113.class,
                    p.method_5829().method_1014(3.0)).isEmpty();
            CACHE.put(p.method_5628(), new Check(now, noModel));
            return noModel;
        } catch (Throwable e) {
            // Any failure leaves the player unrevealed.
            return false;
        }
    }

    public static void reset() { CACHE.clear(); }
}
