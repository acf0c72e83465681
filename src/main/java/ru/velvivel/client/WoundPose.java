/*
 * Poses the player model for the wounded and dying states by changing its parts in place. apply
 * fetches a two-value context from CbdFx.pose for the id in state.field_53528. It returns early on
 * a null context, on several state flags and on two class_4050 poses; otherwise it blends the
 * values with state.field_53403 into separate wound and dying weights. injured shifts and tilts
 * the parts, raises the arm opposite to field_55303 unless that arm is busy, and passes the same
 * busy flags to idleHurt, which adds breathing and periodic flinches only while field_53451 is
 * near zero. dying lerps the parts toward a fixed seated target, and since most changes add to or
 * lerp from current values, the result builds on whatever the parts hold when apply is called.
 */
package ru.velvivel.client;

import net.minecraft.class_10055;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_4050;
import net.minecraft.class_572;
import net.minecraft.class_630;

public final class WoundPose {
    private WoundPose() {}

    /**
     * Накладывает позы ранения и умирания на модель игрока; в особых состояниях и позах ничего не делает.
     */
    public static void apply(class_572<?> model, class_10055 state) {
        // A null context means CbdFx has nothing for this id, so the model is left untouched;
        // index 0 feeds the wound weight and index 1 the dying weight.
        float[] ctx = CbdFx.pose(state.field_53528);
        if (ctx == null) return;
        if (state.field_53413) return;
        if (state.field_53411) return;
        if (state.field_53459) return;
        if (state.method_62613(class_4050.field_18078)) return;
        if (state.method_62613(class_4050.field_18080)) return;

        float wound = ctx[0];
        float fatal = ctx[1];
        float swimV = state.field_53403;

        // Умирание вытесняет ранение; плавание гасит оба состояния.
        float dyingLvl = fatal * (1f - swimV);
        // Example with wound 1, fatal 0.4 and swimV 0: dyingLvl is 0.4 and woundLvl is 1 × 1 × 0.6
        // = 0.6. With swimV 1 both become 0, and with fatal 1 the wound weight is 0.
        float woundLvl = wound * (1f - swimV) * (1f - fatal);

        // Weights at or below 0.001 are skipped; when both pass, dying runs second and lerps the
        // parts from the already wounded pose.
        if (woundLvl > 0.001f) injured(model, state, woundLvl);
        if (dyingLvl > 0.001f) dying(model, state, dyingLvl);
    }

    /**
     * Returns a at t 0 and b at t 1; t is not clamped, so a weight outside 0..1 would extrapolate.
     */
    private static float lerp(float t, float a, float b) {
        return a + (b - a) * t;
    }

    private static void injured(class_572<?> model, class_10055 state, float wound) {
        float p = state.field_53450;
        // Capped at 1 so the stride-dependent drop and bob below never exceed their full
        // amplitude.
        float ls = Math.min(1f, state.field_53451);
        boolean sneak = state.field_53410;

        // swing stays in -1..1 and changes sign over a stride; the drop below uses only its
        // negative half.
        float swing = (float) Math.cos(p * 0.6662f);
        // Sneaking cuts the extra tilt from 0.32 to 0.1 and the base droop from 1.4 to 0.4 per
        // unit of wound, and also skips the field_3655 shift of both legs.
        float injury = sneak ? 0.1f : 0.32f;

        float chestPitch = wound * injury;
        float droop = wound * (sneak ? 0.4f : 1.4f);

        model.field_3391.field_3654 += chestPitch;
        model.field_3398.field_3654 += wound * 0.12f;
        if (!sneak) {
            model.field_3392.field_3655 += wound * 3f;
            model.field_3397.field_3655 += wound * 3f;
        }
        // Scales the existing angle rather than setting it: at wound 1 it is halved, and at wound
        // 0.5 it keeps 75%.
        model.field_3392.field_3654 *= (1f - wound * 0.5f);

        // Example, not sneaking, with wound 1, ls 1 and swing -1: drop = 1.4 + 1 × 1 × 1 × 1.5 =
        // 2.9; with swing positive it stays at 1.4.
        float drop = droop + wound * ls * Math.max(0f, -swing) * 1.5f;
        // Peaks at ±0.08 × wound and follows the sign of swing, so field_3391 and field_3398 rock
        // to alternate sides each stride.
        float bob = wound * ls * swing * 0.08f;

        model.field_3391.field_3656 += drop;
        model.field_3398.field_3656 += drop * 1.1f;
        model.field_3401.field_3656 += drop;
        model.field_27433.field_3656 += drop;
        model.field_3391.field_3674 += bob;
        model.field_3398.field_3674 += bob * 0.5f;

        // Вторая рука = НЕ основная: ею держимся за рану.
        boolean rightMain = state.field_55303 == class_1306.field_6183;
        // If field_55303 is field_6183, ourSide is field_6182; otherwise ourSide is field_6183.
        class_1306 ourSide = rightMain ? class_1306.field_6182 : class_1306.field_6183;
        // field_6182 maps to field_27433 and field_6183 to field_3401; poseBusy and dir use the
        // same side test.
        class_630 arm = (ourSide == class_1306.field_6182) ? model.field_27433 : model.field_3401;

        // A swing counts against this arm only when field_53409 is field_5810.
        boolean swingBusy = state.field_53414 && state.field_53409 == class_1268.field_5810;
        // Вторая рука занята использованием предмета — не перехватываем её.
        boolean useBusy = state.field_63604 > 0f && state.field_53408 == ourSide;
        // У второй руки особая поза — тоже не трогаем.
        boolean poseBusy = ourSide == class_1306.field_6182
                ? state.field_55306 != class_572.class_573.field_3409
                : state.field_55304 != class_572.class_573.field_3409;
        // A busy arm keeps its own pose and gets only a small additive tilt.
        boolean busy = swingBusy || useBusy || poseBusy;
        // dir flips the sign of the field_3675 and field_3674 targets, so the two sides get
        // mirrored values.
        float dir = ourSide == class_1306.field_6182 ? 1f : -1f;
        if (!busy) {
            // At wound 1 the arm lands exactly on the target, e.g. -0.8 + 0.32 × 0.5 = -0.64 when
            // not sneaking; smaller wounds stop part way.
            arm.field_3654 = lerp(wound, arm.field_3654, -0.8f + chestPitch * 0.5f);
            arm.field_3675 = lerp(wound, arm.field_3675, 0.6f * dir);
            arm.field_3674 = lerp(wound, arm.field_3674, 0.12f * dir);
        } else {
            arm.field_3654 += wound * 0.2f;
        }

        class_630 other = (arm == model.field_27433) ? model.field_3401 : model.field_27433;
        // Основная рука — противоположная второй; свободную чуть опускаем.
        class_1306 main = (ourSide == class_1306.field_6182) ? class_1306.field_6183 : class_1306.field_6182;
        // Unlike swingBusy, any field_53414 marks the main arm busy regardless of field_53409.
        boolean mainUseBusy = state.field_53414 || (state.field_63604 > 0f && state.field_53408 == main);
        if (!mainUseBusy) other.field_3654 += wound * 0.18f;

        // Passing busy and mainUseBusy keeps idleHurt from moving arms that this method chose to
        // leave alone.
        idleHurt(model, state, wound, ls, sneak, arm, other, busy, mainUseBusy, dir);
    }

    /**
     * Раненый стоит на месте: дышит корпусом и изредка вздрагивает, оседая вперёд.
     */
    private static void idleHurt(class_572<?> model, class_10055 state, float wound, float ls,
            boolean sneak, class_630 arm, class_630 other, boolean busy, boolean mainUseBusy,
            float dir) {
        // hurt fades as ls rises: ls 0 gives the full wound, ls 0.025 gives half of it, and ls
        // 0.05 or more gives zero; sneaking always gives zero.
        float hurt = wound * Math.max(0f, Math.min(1f, 1f - ls * 20f)) * (sneak ? 0f : 1f);
        if (hurt < 0.001f) return;
        boolean fx = Style.motion();
        float t = state.field_53328 + state.field_53528 * 3.7f; // фаза сдвинута по id, чтобы игроки не дышали в такт
        // Покачивание от дыхания. Без FX — амплитуда 1/3.
        float breath = ((float) Math.sin(t * 0.52f) + 0.35f * (float) Math.sin(t * 1.04f + 1.1f))
                * (fx ? 1f : 0.33333334f);
        // Грудь дышит наклоном.
        model.field_3391.field_3654 += 0.10f * hurt + 0.04f * breath * hurt;
        // Корпус, руки и голова смещаются вместе.
        model.field_3391.field_3656 += 0.40f * breath * hurt;
        model.field_3401.field_3656 += 0.40f * breath * hurt;
        model.field_27433.field_3656 += 0.40f * breath * hurt;
        model.field_3398.field_3656 += 0.45f * breath * hurt;
        // Same busy rule as in injured: only a free arm breathes and has its field_3675 scaled up,
        // by 10% at full hurt.
        if (!busy) {
            arm.field_3654 += 0.05f * breath * hurt;
            arm.field_3675 *= 1f + 0.10f * hurt;
        }

        // Pulls field_3392's field_3654 toward -0.06 in proportion to hurt, overriding the earlier
        // wound scaling as hurt nears 1.
        model.field_3392.field_3654 = lerp(hurt, model.field_3392.field_3654, -0.06f);

        // Without motion effects the breathing stays but the flinches are skipped.
        if (!fx) return;
        // Time t is cut into windows of 140 units, and each window holds one flinch of 12 units
        // followed by a nod of 4.
        int rEach = 140, rDur = 12;
        int slot = (int) Math.floor(t / rEach);
        // idRem offsets the flinch inside its window per id and window; for a non-negative hash it
        // lies below 124, so flinch plus nod (16 units) end before the window does.
        float idRem = ExtraAnim.hash(state.field_53528, slot) % (rEach - 16);
        // Example with t 290, slot 2 and idRem 10: u = (290 - 280 - 10) / 12 = 0, the flinch
        // start, and u reaches 1 at t 302.
        float u = (t - slot * (float) rEach - idRem) / rDur;

        if (u >= 0f && u < 1f) {
            // Вздрагивание: оседает и клонится вперёд.
            float env = (float) Math.sin(Math.PI * u) * hurt;
            // env is a half sine over the flinch, zero at both ends and equal to hurt at u 0.5.
            ExtraAnim.drop(model, 1.0f * env);
            ExtraAnim.lean(model, 0.25f * env);
            model.field_3398.field_3654 += 0.3f * env;
            // Занятую основную руку не тянем.
            if (!mainUseBusy) other.field_3654 = lerp(env, other.field_3654, -0.55f);
        } else if (u >= 1f && u < 1.3333334f) {
            // Короткий обратный кивок головой после вздрагивания.
            float v = (u - 1f) * 3f;
            // v runs 0..1 over the 4 units after the flinch, giving one short dip of at most 0.15
            // × hurt.
            model.field_3398.field_3654 -= 0.15f * (float) Math.sin(Math.PI * v) * hurt;
        }
    }

    /** Умирание: оседает на землю, ноги вперёд, руки сведены перед собой и слегка подрагивают. */
    private static void dying(class_572<?> model, class_10055 state, float fatal) {
        float F = fatal;

        // Всё тело опускается (+Y = ниже).
        float drop = 10f * F;
        // At F 1 every part moves down 10 units, on top of any drop already added by injured.
        model.field_3391.field_3656 += drop;
        model.field_3398.field_3656 += drop;
        model.field_27433.field_3656 += drop;
        model.field_3401.field_3656 += drop;
        // Ноги вытянуты вперёд.
        model.field_3397.field_3656 += drop;
        model.field_3392.field_3656 += drop;
        // These lerps overwrite leg values from injured in proportion to F; at F 1 the targets are
        // exact.
        model.field_3397.field_3655 = lerp(F, model.field_3397.field_3655, 0f);
        model.field_3392.field_3655 = lerp(F, model.field_3392.field_3655, 0f);
        model.field_3397.field_3654 = lerp(F, model.field_3397.field_3654, -1.45f);
        model.field_3392.field_3654 = lerp(F, model.field_3392.field_3654, -1.35f);
        // Ноги слегка в стороны.
        model.field_3397.field_3675 = lerp(F, model.field_3397.field_3675, -0.25f);
        model.field_3392.field_3675 = lerp(F, model.field_3392.field_3675, 0.3f);
        model.field_3397.field_3674 = lerp(F, model.field_3397.field_3674, 0f);
        model.field_3392.field_3674 = lerp(F, model.field_3392.field_3674, 0f);

        // Корпус и голова наклонены вперёд.
        model.field_3391.field_3654 = lerp(F, model.field_3391.field_3654, 0.45f);
        model.field_3398.field_3654 = lerp(F, model.field_3398.field_3654, 0.55f);
        model.field_3398.field_3655 = lerp(F, model.field_3398.field_3655, -2.5f);

        // Руки слегка подрагивают в противофазе.
        float tremor = (float) Math.sin(state.field_53328 * 0.15f) * 0.04f; // ±2°

        // tremor is added on field_27433 and subtracted on field_3401, so the arms shake in
        // opposite phase with amplitude 0.04.
        model.field_27433.field_3654 = lerp(F, model.field_27433.field_3654, -0.95f + tremor);
        model.field_27433.field_3675 = lerp(F, model.field_27433.field_3675, 0.7f);
        model.field_27433.field_3674 = lerp(F, model.field_27433.field_3674, 0.1f);

        model.field_3401.field_3654 = lerp(F, model.field_3401.field_3654, -0.85f - tremor);
        model.field_3401.field_3675 = lerp(F, model.field_3401.field_3675, -0.7f);
        model.field_3401.field_3674 = lerp(F, model.field_3401.field_3674, -0.1f);

        // Руки смещены вперёд.
        model.field_27433.field_3655 = lerp(F, model.field_27433.field_3655, -2.0f);
        // Both arms share the same field_3655 target of -2.0.
        model.field_3401.field_3655 = lerp(F, model.field_3401.field_3655, -2.0f);
    }

}
