/*
 * Spawns ambient particles around the camera on each client tick of a match: drifting particles in
 * a box around the camera, periodic wind gusts blown in from the upwind side, and dust under
 * moving players. tick checks the match flag and the client state, reads the level and intensity
 * from CbdFxSettings, then runs air and steps. The wind direction is shared state: a gust replaces
 * windX/windZ, and the new values steer all drift velocities until the next gust. The walked map
 * carries each player's last position and distance across ticks; reset clears it and any running
 * gust.
 */
package ru.velvivel.client;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2464;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3481;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_9381;

/**
 * Атмосферные частицы во время матча: летящие в воздухе листья, снег или пыль,
 * порывы ветра и пыль из-под ног идущих игроков.
 */
final class Atmosphere {
    private Atmosphere() {}

    private static final Random R = new Random();
    /**
     * Keyed by entity id; values are the last x, the last z and the distance covered since the
     * last footprint, and steps purges stale ids every 200 ticks.
     */
    private static final Map<Integer, double[]> walked = new HashMap<>(); // id → x,z,пройдено
    /**
     * Tick counter: it halves spawn attempts at level 1 and schedules the purge of walked.
     */
    private static int t;

    private static int gustLeft;
    /**
     * Counts down only while air runs, so only while both the level and the intensity are
     * positive.
     */
    private static int nextGust = 200;
    /**
     * Starts at (1, 0.3) until the first gust replaces it with the cos/sin of a random angle.
     */
    private static double windX = 1, windZ = 0.3;

    static void reset() {
        walked.clear();
        gustLeft = 0;
    }

    static void tick(class_310 mc, boolean match) {
        if (!match || mc.field_1687 == null || mc.field_1724 == null || mc.method_1493()) return;
        int q = CbdFxSettings.atmosphereLevel();
        // Intensity as a fraction: 100 gives 1.0, and each spawn then passes the R.nextDouble() >
        // k check with probability k.
        double k = CbdFxSettings.intensity() / 100.0;
        t++;
        class_638 lv = mc.field_1687;
        class_243 cam = mc.field_1773.method_19418().method_71156();

        if (q > 0 && k > 0) air(lv, cam, q, k);
        // Footprints do not depend on the level; with level 0 they use budget 3 and 2 particles.
        if (CbdFxSettings.footprints() && k > 0) steps(mc, lv, cam, q, k);
    }

    // === ВОЗДУХ ===
    private static void air(class_638 lv, class_243 cam, int q, double k) {
        // Level 1 alternates between 1 and 0 attempts (one every two ticks), level 2 makes 2
        // attempts and higher levels make 4.
        int tries = (q == 1) ? (t % 2 == 0 ? 1 : 0) : (q == 2 ? 2 : 4);
        class_2338 here = class_2338.method_49638(cam);
        boolean cold = lv.method_23753(here).comp_349().method_8712() < 0.15f;

        for (int i = 0; i < tries; i++) {
            if (R.nextDouble() > k) continue;
            // x and z fall within ±12 of the camera; the 0.3 shift puts y between 3 below and 7
            // above it.
            double x = cam.field_1352 + (R.nextDouble() - 0.5) * 24;
            double y = cam.field_1351 + (R.nextDouble() - 0.3) * 10;
            double z = cam.field_1350 + (R.nextDouble() - 0.5) * 24;
            class_2338 p = class_2338.method_49637(x, y, z);
            class_2680 bs = lv.method_8320(p);
            if (!bs.method_26215()) continue;

            // When the tag matches but the 1-in-3 roll fails, control falls through to the cold
            // and warm branches.
            if (lv.method_8320(p.method_10086(2)).method_26164(class_3481.field_15503)
                    && R.nextInt(3) == 0) {
                lv.method_8406(class_9381.method_58256(
                                class_2398.field_55880, 0xFF4E6B2C),
                        x, y, z, windX * 0.02, -0.02, windZ * 0.02);
            } else if (cold) {
                lv.method_8406(class_2398.field_28013,
                        x, y + 4, z, windX * 0.03, -0.05, windZ * 0.03);
            } else if (R.nextInt(3) == 0) {
                lv.method_8406(class_2398.field_23956,
                        x, y, z, windX * 0.01, 0, windZ * 0.01);
            }
        }

        // порыв ветра — раз в 200..500 тиков, новое направление, 40 тиков частиц с наветренной стороны.
        if (--nextGust <= 0) {
            // R.nextInt(300) gives 0..299, so the next gust comes in 200..499 ticks.
            nextGust = 200 + R.nextInt(300);
            double a = R.nextDouble() * Math.PI * 2;
            windX = Math.cos(a);
            windZ = Math.sin(a);
            gustLeft = 40;
        }
        if (gustLeft > 0) {
            gustLeft--;
            int n = q == 1 ? 1 : (q == 2 ? 2 : 4);
            for (int i = 0; i < n; i++) {
                if (R.nextDouble() > k) continue;
                // The spawn point is 8 blocks upwind, shifted by up to ±8 along the perpendicular
                // (-windZ, windX); for wind (1, 0) particles appear at camera x−8 with z spread ±8
                // and fly downwind at 0.35.
                double off = (R.nextDouble() - 0.5) * 16;
                double x = cam.field_1352 - windX * 8 - windZ * off;
                double z = cam.field_1350 - windZ * 8 + windX * off;
                double y = cam.field_1351 - 1 + R.nextDouble() * 2.5;
                if (!lv.method_8320(class_2338.method_49637(x, y, z)).method_26215()) continue;
                lv.method_8406(cold ? class_2398.field_28013
                                : class_2398.field_23956,
                        x, y, z, windX * 0.35, 0.01, windZ * 0.35);
            }
        }
    }

    // === СЛЕД — ПЫЛЬ ===
    private static void steps(class_310 mc, class_638 lv, class_243 cam, int q, double k) {
        int budget = q <= 1 ? 3 : 6; // следов за тик
        for (class_742 p : lv.method_18456()) {
            if (budget <= 0) break;
            // Removing the entry makes a returning player start fresh instead of inheriting an old
            // position.
            if (p.method_5767() || p.method_7325() || !p.method_24828()
                    || p.method_5707(cam) > 24 * 24) {
                walked.remove(p.method_5628());
                continue;
            }
            // The entry is skipped before walked is touched, so after a view switch the stored
            // position may be far behind and the d > 3 rule discards that jump.
            if (p == mc.field_1724 && mc.field_1690.method_31044().method_31034()) continue; // от первого лица свои следы не показываем

            // On first sight the current position is stored, so d starts at 0.
            double[] w = walked.computeIfAbsent(p.method_5628(),
                    id -> new double[]{p.method_23317(), p.method_23321(), 0});
            double dx = p.method_23317() - w[0], dz = p.method_23321() - w[1];
            double d = Math.sqrt(dx * dx + dz * dz);
            w[0] = p.method_23317();
            w[1] = p.method_23321();
            if (d > 3) { w[2] = 0; continue; } // телепорт — следов нет
            // Without sprinting, moves under 0.2 per tick add nothing; at 0.25 per tick a
            // footprint comes every 7 ticks (1.75 ≥ 1.6).
            if (!p.method_5624() && d < 0.2) continue; // медленный шаг без бега — без следов
            w[2] += d;
            if (w[2] < 1.6) continue; // след каждые 1.6 блока
            w[2] = 0;
            // The distance is already cleared, so a failed intensity roll drops this footprint
            // instead of retrying on the next tick.
            if (R.nextDouble() > k) continue;

            class_2338 floor = p.method_23312();
            class_2680 bs = lv.method_8320(floor);
            if (bs.method_26215() || bs.method_26217() == class_2464.field_11455) continue;
            // Budget is spent only once a footprint passes every check.
            budget--;

            int n = q == 3 ? 4 : 2;
            // The floor state tints the dust, except that field_10491 and field_10477 are both
            // replaced by the default state of field_10491.
            class_2388 dust = new class_2388(
                    class_2398.field_11217,
                    !bs.method_27852(class_2246.field_10491) && !bs.method_27852(class_2246.field_10477)
                            ? bs : class_2246.field_10491.method_9564());
            for (int i = 0; i < n; i++) {
                lv.method_8406(dust,
                        p.method_23317() + (R.nextDouble() - 0.5) * 0.4, p.method_23318() + 0.05,
                        p.method_23321() + (R.nextDouble() - 0.5) * 0.4,
                        (R.nextDouble() - 0.5) * 0.1, 0.08, (R.nextDouble() - 0.5) * 0.1);
            }
        }
        // Entries for players who leave the player list are never removed above, so ids the world
        // no longer resolves are dropped here.
        if (t % 200 == 0) walked.keySet().removeIf(id -> lv.method_8469(id) == null);
    }
}
