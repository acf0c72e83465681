package ru.velvivel.client;

import net.minecraft.class_12076;
import net.minecraft.class_2874;
import net.minecraft.class_310;

/**
 * Pulls the sky colors toward a day/dusk/night palette, adds a sunset glow and raises the star
 * brightness at night — only when the real sky look is on and for the matching sky type.
 */
public final class SkyLook {

    private SkyLook() {}

    private static final int DAY = 0x5B97E3, DUSK = 0x6A6FA8, NIGHT = 0x0B1630, RAIN = 0x7A8494;

    public static void apply(class_12076 state) {
        Style.ensureLook();
        // The state is left untouched unless the look is on and the sky type matches.
        if (!Style.realSky || state.field_64464 != class_2874.class_12326.field_64386) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) return;
        // Zone weights from the game's clock: dayCos > 0 = day-side, < 0 = night-side.
        double time = (mc.field_1687.method_8532() % 24_000L + 24_000L) % 24_000L;
        // dayCos is 1 at time 6000, -1 at 18000, and 0 at 0 and 12000.
        double dayCos = Math.cos((time - 6_000.0) / 24_000.0 * 2.0 * Math.PI);
        // dayK is 0 below dayCos -0.05 and 1 above 0.35.
        float dayK = smooth(-0.05, 0.35, dayCos);
        // duskK peaks at 1 at dayCos 0.02 and is 0 outside -0.26..0.30.
        float duskK = (float) Math.max(0.0, 1.0 - Math.abs(dayCos - 0.02) / 0.28);
        // nightK rises from 0 to 1 as dayCos falls from 0.05 to -0.25.
        float nightK = smooth(0.05, -0.25, dayCos);

        int target = mix(mix(NIGHT, DUSK, 1.0f - nightK), DAY, dayK);
        target = mix(target, DUSK, duskK * 0.55f);
        // Pull the vanilla tint toward our palette instead of replacing it, then toward grey in rain.
        int sky = mix(state.field_63097 & 0xFFFFFF, target, 0.70f);
        // With field_63093 at 1 there is no grey pull. At 0, the sky moves 60% toward RAIN.
        sky = mix(sky, RAIN, (1.0f - state.field_63093) * 0.6f);
        state.field_63097 = sky;

        // Sunset glow around dusk, weaker in rain; never lowers the existing alpha.
        if (duskK > 0.0f) {
            int glow = mix(0xFF9A3C, 0xE04A2A, smooth(0.15, -0.08, dayCos));
            int alpha = (int) (235.0f * duskK * (1.0f - (1.0f - state.field_63093) * 0.7f));
            // RGB is replaced by the glow color. The alpha byte becomes the larger of the new and
            // existing values, and >>> 24 reads it unsigned.
            state.field_63095 = Math.max(alpha, state.field_63095 >>> 24) << 24 | glow;
        }

        // Stars at night, dimmed by rain.
        state.field_63094 = Math.max(state.field_63094, nightK * 0.95f * state.field_63093);
    }

    /** 0..1 smooth ramp; handles both edge orders (dayK rises with dayCos, nightK falls). */
    private static float smooth(double edge0, double edge1, double x) {
        // Swapped edges also work: the division changes sign, so the ramp falls instead of rising.
        double t = Math.max(0.0, Math.min(1.0, (x - edge0) / (edge1 - edge0)));
        return (float) (t * t * (3.0 - 2.0 * t));
    }

    /**
     * Each channel is mixed linearly and truncated, with t clamped to 0..1. Bits 24–31 of the
     * result are always zero.
     */
    private static int mix(int from, int to, float t) {
        t = Math.max(0.0f, Math.min(1.0f, t));
        int ar = from >> 16 & 0xFF, ag = from >> 8 & 0xFF, ab = from & 0xFF;
        int br = to >> 16 & 0xFF, bg = to >> 8 & 0xFF, bb = to & 0xFF;
        return (int) (ar + (br - ar) * t) << 16
                | (int) (ag + (bg - ag) * t) << 8
                | (int) (ab + (bb - ab) * t);
    }
}
