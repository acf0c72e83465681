package ru.velvivel.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_10055;
import net.minecraft.class_572;
import net.minecraft.class_630;

/**
 * Позы мода поверх ванильной позы модели игрока, по порядку: каждая следующая смешивается
 * поверх прежних или заменяет их. Зовётся в конце setAngles(PlayerEntityRenderState) модели игрока.
 *
 * <p>Игра зовёт setAngles за кадр не раз (перед слоями и при отрисовке модели), а сглаживание
 * Locomotion считает второй вызов в том же кадре перезапуском. Поэтому цепочка идёт раз на игрока
 * за кадр, а повтор в том же кадре ставит уже посчитанную позу.
 */
public final class PlayerPose {
    private PlayerPose() {}

    /** id сущности → {время кадра, поворот корпуса, затем 6 частей × 6 чисел}. */
    private static final Map<Integer, float[]> FRAME = new HashMap<>();

    public static void apply(class_572<?> m, class_10055 s) {
        class_630[] parts = {m.field_3398, m.field_3391, m.field_3401, m.field_27433, m.field_3392, m.field_3397};
        float[] f = FRAME.get(s.field_53528);
        if (f != null && f[0] == s.field_53328 && f[1] == s.field_53446) {
            // тот же кадр — та же поза
            for (int i = 0; i < parts.length; i++) {
                class_630 p = parts[i];
                int o = 2 + i * 6;
                p.field_3657 = f[o]; p.field_3656 = f[o + 1]; p.field_3655 = f[o + 2];
                p.field_3654 = f[o + 3]; p.field_3675 = f[o + 4]; p.field_3674 = f[o + 5];
            }
            return;
        }
        Locomotion.apply(m, s);
        ExtraAnim.idle(m, s);
        ExtraAnim.air(m, s);
        ExtraAnim.lookBack(m, s);
        ExtraAnim.hit(m, s);
        Emotes.apply(m, s);
        WoundPose.apply(m, s);
        SurvivorPose.apply(m, s);
        ActAnim.apply(m, s);

        if (f == null) {
            if (FRAME.size() > 256) FRAME.clear();   // ушедшие игроки не копятся
            f = new float[2 + parts.length * 6];
            FRAME.put(s.field_53528, f);
        }
        f[0] = s.field_53328;
        f[1] = s.field_53446;
        for (int i = 0; i < parts.length; i++) {
            class_630 p = parts[i];
            int o = 2 + i * 6;
            f[o] = p.field_3657; f[o + 1] = p.field_3656; f[o + 2] = p.field_3655;
            f[o + 3] = p.field_3654; f[o + 4] = p.field_3675; f[o + 5] = p.field_3674;
        }
    }
}
