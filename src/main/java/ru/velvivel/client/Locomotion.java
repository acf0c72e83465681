package ru.velvivel.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_10055;
import net.minecraft.class_1306;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4050;
import net.minecraft.class_572;
import net.minecraft.class_630;
import net.minecraft.class_742;

/**
 * Анимация ходьбы, бега и приседа, накладываемая поверх ванильной позы модели игрока.
 *
 * <p>Бег — тот же цикл, что и ходьба, только с большей амплитудой, подскоком по Y и наклоном
 * корпуса. Переходы бег/присед сглаживаются отдельно для каждой сущности.
 */
public final class Locomotion {

    private Locomotion() {
    }

    /**
     * Игроки, которым в текущем тике рисуем анимацию.
     */
    private static final Set<Integer> eligible = new HashSet<>();
    /**
     * Бегущие игроки среди eligible.
     */
    private static final Set<Integer> sprint = new HashSet<>();

    /**
     * Сглаженное состояние по id сущности: [бег 0..1, присед 0..1, прошлое время, прошлая скорость,
     * сглаж. ускорение, прошлый поворот корпуса, сглаж. крен]. Чистится при уходе из eligible.
     */
    private static final Map<Integer, float[]> blend = new HashMap<>();
    /**
     * Опускание модели в приседе.
     */
    private static final float CROUCH_OFFSET = 2.1333334f;

    /**
     * Rebuilt from scratch every tick; only the blend state survives between ticks, and only for
     * players who are still eligible.
     */
    public static void tick(class_310 mc) {
        eligible.clear();
        sprint.clear();
        if (mc.field_1687 == null) {
            blend.clear();
            ExtraAnim.reset();
            return;                    // мира нет — сбрасываем состояние
        }
        String place = Lobby.active() ? Lobby.str("place", "") : "";
        // An explicit "match" place wins. SurvivorLook is asked only when the lobby gives no place
        // at all, so any other place is not a match.
        boolean match = place.equals("match") || (place.isEmpty() && SurvivorLook.inMatch());
        // Место берётся из данных лобби, иначе матч определяется через SurvivorLook.
        boolean everyone = !match && (place.equals("lobby") || place.equals("hub") || place.equals("garden"));
        for (class_742 p : mc.field_1687.method_18456()) {
            if (p.method_5767() || p.method_7325()) {
                continue;
            }
            // В лобби/хабе/саду анимируем всех, иначе только выживших.
            if (everyone || SurvivorLook.isSurvivor(p.method_5667())) {
                eligible.add(p.method_5628());
                if (p.method_5624()) {
                    sprint.add(p.method_5628());
                }
            }
        }
        // Dropping the state of players who left eligible means a returning player is reseeded
        // from current values instead of blending from stale ones.
        blend.keySet().retainAll(eligible);
        ExtraAnim.tick(mc, match, place);
    }

    public static void reset() {
        eligible.clear();
        sprint.clear();
        blend.clear();
        ExtraAnim.reset();
        Emotes.reset();
    }

    public static boolean isEligible(int entityId) {
        return eligible.contains(entityId);
    }

    public static boolean isSprinting(int entityId) {
        return sprint.contains(entityId);
    }

    private static float lerp(float k, float a, float b) {
        return a + (b - a) * k;
    }

    /**
     * Линейно подтянуть часть к (x,y,z,pitch,yaw,roll) на долю k.
     */
    private static void to(class_630 p, float k, float x, float y, float z,
                           float pitch, float yaw, float roll) {
        p.field_3657 = lerp(k, p.field_3657, x);
        p.field_3656 = lerp(k, p.field_3656, y);
        p.field_3655 = lerp(k, p.field_3655, z);
        p.field_3654 = lerp(k, p.field_3654, pitch);
        p.field_3675 = lerp(k, p.field_3675, yaw);
        p.field_3674 = lerp(k, p.field_3674, roll);
    }

    /**
     * Двинуть часть только по позиции, поворот не трогаем.
     */
    private static void pos(class_630 p, float k, float x, float y, float z) {
        p.field_3657 = lerp(k, p.field_3657, x);
        p.field_3656 = lerp(k, p.field_3656, y);
        p.field_3655 = lerp(k, p.field_3655, z);
    }

    /**
     * Фаза ноги в -1..1: 60% цикла линейный ход (опора), остальное — плавный возврат.
     */
    private static float legPhase(float ph) {
        // Java's % keeps the sign of the dividend, so a negative phase gives u in (-1, 0) and
        // needs the +1 to land in [0, 1).
        float u = (float) ((ph / (2.0 * Math.PI)) % 1.0);
        if (u < 0.0f) {
            u += 1.0f;
        }
        // The ends meet at 1: u = 0 gives 1, u = 0.6 gives -1, and the smoothstep branch reaches 1
        // again at u = 1, so the cycle never jumps. Example: u = 0.3 gives 0.
        if (u < 0.60f) {
            return 1.0f - 2.0f * (u / 0.60f);
        }
        float v = (u - 0.60f) / 0.40f;
        v = v * v * (3.0f - 2.0f * v);
        return -1.0f + 2.0f * v;
    }

    /**
     * Накладывает ходьбу/бег/присед поверх ванильной позы модели.
     */
    public static void apply(class_572<?> m, class_10055 s) {
        if (!eligible.contains(s.field_53528) || s.field_53333) {
            return;
        }
        if (s.field_53413 || s.field_53411 || s.field_53459
                || s.method_62613(class_4050.field_18078) || s.method_62613(class_4050.field_18080)) {
            return;                      // особые позы не трогаем
        }
        // k scales every pose change below; at k = 0 the vanilla pose is left as it is.
        float k = 1.0f - s.field_53403;
        if (k < 0.01f) {
            return;                      // наложение почти погасло
        }
        boolean motion = Style.motion();
        float[] b = blend.get(s.field_53528);
        if (b == null || b.length < 7) {
            // Seeded with the current time, speed and yaw, so the first frame sees dt = 0. That
            // frame counts as not fresh and starts with no false acceleration or bank.
            b = new float[]{sprint.contains(s.field_53528) ? 1.0f : 0.0f,
                    s.field_53410 ? 1.0f : 0.0f, s.field_53328, s.field_53451, 0.0f, s.field_53446, 0.0f};
            blend.put(s.field_53528, b);
        }
        // dt вне (0, 20) — первый кадр или долгий перерыв: без сглаживания
        float dt = s.field_53328 - b[2];
        b[2] = s.field_53328;
        boolean fresh = dt > 0 && dt < 20;
        // At dt = 1 the rate is about 0.26, so roughly a quarter of the remaining gap to full
        // sprint or full crouch closes per tick. Without motion, or after a gap, the switch is
        // instant.
        float rate = (motion && fresh) ? (1.0f - (float) Math.exp(-dt * 0.30f)) : 1.0f; // бег/стоп тянется заметно
        b[0] += ((sprint.contains(s.field_53528) ? 1 : 0) - b[0]) * rate;
        b[1] += ((s.field_53410 ? 1 : 0) - b[1]) * rate;
        float r = b[0];
        float c = b[1];

        float spd = Math.min(1.0f, s.field_53451);    // скорость ходьбы 0..1 — масштаб движений
        // сглаженные ускорение (наклон вперёд/назад) и скорость поворота (крен корпуса)
        if (fresh && motion) {
            float acc = (s.field_53451 - b[3]) / dt;
            // Acceleration times 1.6 is clamped to ±0.12 before smoothing; at dt = 1 about 22% of
            // the gap is covered.
            b[4] += (Math.max(-0.12f, Math.min(0.12f, acc * 1.6f)) - b[4]) * (1.0f - (float) Math.exp(-dt * 0.25f));
            float turn = class_3532.method_15393(s.field_53446 - b[5]) / dt;   // скорость поворота
            // Bank leans against the turn, grows with speed and sprint, and is clamped to ±0.16.
            float bank = Math.max(-0.16f, Math.min(0.16f, -turn * 0.012f * spd * (0.4f + 0.6f * r)));
            b[6] += (bank - b[6]) * (1.0f - (float) Math.exp(-dt * 0.20f));
        } else if (!fresh) {
            b[4] = 0.0f;
            b[6] = 0.0f;
        }
        // Stored on every frame, smoothed or not, so the next fresh frame differences against the
        // latest values.
        b[3] = s.field_53451;
        b[5] = s.field_53446;
        float accLean = b[4] * (1.0f - c);      // в приседе не кренится
        float bank = b[6] * (1.0f - c);
        float ph = s.field_53450 * 0.6662f;          // фаза локомоции единая для тела и цикла ног
        float amp = motion ? 1.0f : 0.6f;
        float lp = legPhase(ph);
        float lpL = legPhase(ph + (float) Math.PI);  // левая нога в противофазе
        float sn = (float) Math.sin(ph);      // для таза, раскачки и крена
        // Leg swing is 0.62 walking and 1.05 sprinting, pulled toward 0.5 by crouch. It is then
        // scaled by speed, and by 0.6 when motion is off.
        float legAmp = lerp(c, lerp(r, 0.62f, 1.05f), 0.5f) * spd * amp;
        float rLeg = lp * legAmp - 0.30f * c;
        float lLeg = lpL * legAmp + 0.40f * c;
        float pelvis = motion ? 0.10f * sn * spd * (1.0f - c) * (1.0f + 0.5f * r) : 0.0f;
        // Руки машут с небольшим отставанием от ног.
        float lag = 0.35f;
        float armSwing = (float) Math.cos(ph - lag);
        float armAmp = lerp(c, lerp(r, 0.48f, 1.05f), 0.3f) * spd * amp;
        float armBase = lerp(c, -0.06f * spd - 0.42f * r * spd, -0.45f);   // руки чуть вперёд
        float rArm = -armSwing * armAmp + armBase;
        float lArm = armSwing * armAmp + armBase;
        float armIn = 0.22f * r * spd * (1.0f - c);   // на бегу руки прижаты к телу
        float lean = lerp(c, 0.05f * spd + 0.26f * r * spd, 0.72f) + accLean; // наклон корпуса вперёд

        // Опорная нога — та, что сейчас в фазе опоры.
        float u = (float) ((ph / (2.0 * Math.PI)) % 1.0);
        if (u < 0.0f) {
            u += 1.0f;
        }
        // For u below 0.6 the right leg is in its linear stance part. Above that, the left leg,
        // shifted by half a cycle, is.
        float stance = u < 0.60f ? lp : lpL;
        // A straight 12-unit leg swung by angle θ lowers the hip by 12(1 − cos θ); θ = 0.5 gives
        // about 1.47.
        float walkDrop = 12.0f * (1.0f - (float) Math.cos(Math.abs(stance * legAmp)));      // проседание бёдер на шаге
        // Ranges 0..1 and peaks at a quarter and three quarters of the cycle, hence two bounces
        // per stride.
        float twice = 0.5f - 0.5f * (float) Math.cos(2.0f * ph);
        float runRise = 1.30f * twice * spd; // подскок на бегу, дважды за цикл
        float drop = motion ? lerp(c, lerp(r, walkDrop * 0.85f, walkDrop * 0.35f - runRise), walkDrop * 0.15f) : 0.0f;
        float hipY = 12.0f + 2.6f * c + drop;
        float hipZ = lerp(c, 0.9f * r * spd, 2.4f);
        float sway = motion ? sn * spd * (1.0f - c) * lerp(r, 0.45f, 0.25f) : 0.0f;
        float roll = motion ? sn * spd * (1.0f - c) * lerp(r, 0.035f, 0.02f) + bank : bank;

        // корпус и голова — от бёдер с учётом наклона
        float ny = hipY - 12.0f * (float) Math.cos(lean);
        float nz = hipZ - 12.0f * (float) Math.sin(lean);
        float twist = -pelvis * 1.4f;                // лёгкая скрутка плеч против таза
        float tz = 5.0f * (float) Math.sin(twist);   // сдвиг плеч по Z от скрутки
        // The crouch offset is added to the y of every part, so the whole model drops together.
        float off = s.field_53410 ? -CROUCH_OFFSET : 0.0f;
        to(m.field_3391, k, sway, ny + off, nz, lean, 0.0f, roll);
        // Twist is added after the lerp, scaled by k, so it stacks on the blended yaw instead of
        // replacing it.
        m.field_3391.field_3675 += twist * k;
        pos(m.field_3398, k, sway, ny + off, nz);         // голова следует за корпусом, крен частично гасится
        // Cancelling three quarters of the roll keeps the head nearly level while the torso sways;
        // half the bank is kept.
        m.field_3398.field_3674 += (-roll * 0.75f + bank * 0.5f) * k;
        if (motion) {
            m.field_3398.field_3654 += 0.025f * r * spd * (float) Math.cos(2.0f * ph) * k; // кивок на бегу
        }
        // ноги от бёдер, поворачиваются вместе с тазом
        to(m.field_3392, k, -1.9f + sway, hipY + off, hipZ, rLeg, 0.08f * c + pelvis, 0.07f * c + roll * 0.4f);
        to(m.field_3397, k, 1.9f + sway, hipY + off, hipZ, lLeg, -0.08f * c + pelvis, -0.07f * c + roll * 0.4f);
        // плечи
        float sy = ny + 2.0f * (float) Math.cos(lean) + off;
        float sz = nz + 2.0f * (float) Math.sin(lean);
        // лёгкое покачивание рук на месте, на ходу затухает
        float idle = motion ? 0.03f * (float) Math.cos(s.field_53328 * 0.09f) * (1.0f - spd) : 0.0f;
        // The right arm is at x −5 and the left at +5; the shoulder twist shifts them in opposite
        // Z directions.
        arm(m.field_3401, s, class_1306.field_6183, k, -5.0f + sway, sy, sz + tz, rArm, 0.06f + idle + 0.08f * c - armIn * 0.3f, -armIn);
        arm(m.field_27433, s, class_1306.field_6182, k, 5.0f + sway, sy, sz - tz, lArm, -0.06f - idle - 0.08f * c + armIn * 0.3f, armIn);

    }

    /**
     * Рука: свободная получает полную позу, занятая — только позицию.
     */
    private static void arm(class_630 p, class_10055 s, class_1306 side, float k,
                            float x, float y, float z, float xr, float zr, float yaw) {
        class_572.class_573 pose = side == class_1306.field_6183 ? s.field_55304 : s.field_55306;
        // The side currently swinging an attack always counts as busy.
        boolean attacking = s.field_63604 > 0.0f && s.field_53408 == side;
        boolean free = !attacking && (pose == class_572.class_573.field_3409 || pose == class_572.class_573.field_3410);

        if (!free) {
            pos(p, k, x, y, z);        // занятая рука: только позиция, поворот не трогаем
            return;
        }
        if (pose == class_572.class_573.field_3410) {
            // Halves the swing and tilts the arm forward by π/10 (18°).
            xr = xr * 0.5f - 0.3141592653589793f;   // рука с предметом держится чуть вперёд
        }
        to(p, k, x, y, z, xr, yaw, zr);
    }
}
