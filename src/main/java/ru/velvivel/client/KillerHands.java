package ru.velvivel.client;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_11659;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_746;
import net.minecraft.class_759;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_9334;

/**
 * Руки убийцы от первого лица: анимированная модель рук из костей bettermodel,
 * с дыханием, ходьбой, замахом атаки и анимацией абилити.
 */
public final class KillerHands {
    private KillerHands() {}

    /** Один пиксель модели в блоках. */
    private static final float PX = 1F / 16F;

    /** Смещения суставов в пикселях: локоть, кисть, оружие. */
    private static final float[] FOREARM = {0.25F, -7.25F, 0f};
    private static final float[] HAND = {0f, -9.75f, 0f};
    private static final float[] WEAPON = {0f, -2.25f, 0f};

    /** У этих моделей нет отдельной кости оружия. */
    private static final Set<String> NO_WEAPON_BONE =
            Set.of("maniac", "knight");

    /**
     * Keyed by "model_bone" and emptied by reset(), so stacks are rebuilt after a reset.
     */
    private static final Map<String, class_1799> stacks = new HashMap<>();

    private static final int ABILITY_TICKS = 16;
    /**
     * -100000 means no ability has played yet. render() checks for this exact value.
     */
    private static int abilityAt = -100000;

    public static void reset() {
        stacks.clear();
        abilityAt = -100000;
    }

    /** Запускает анимацию абилити с текущего тика. */
    public static void ability() { abilityAt = clock; }

    private static int clock;

    public static void tick() { clock++; }

    /** Модель для рук: принудительная из свойства maniac.hands либо модель убийцы в матче, иначе null. */
    static String model() {
        // The system property wins over match state, even outside a lobby.
        String force = System.getProperty("maniac.hands");
        if (force != null && !force.isEmpty()) return force;
        if (!Lobby.active()) return null;
        JsonObject m = MatchHud.match();
        if (m == null || !m.has("role") || !m.get("role").getAsString().equals("killer"))
            return null;
        return m.has("killer") ? m.get("killer").getAsString() : null;
    }

    /** Руки рисуются только от первого лица, не в режиме наблюдателя. */
    public static boolean active() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || !mc.field_1690.method_31044().method_31034()
                || mc.field_1724.method_7325()) return false;
        return model() != null;
    }

    /** Предмет-носитель модели кости, кэшируется по имени. */
    private static class_1799 bone(String model, String bone) {
        return stacks.computeIfAbsent(model + "_" + bone, k -> {
            class_1799 s = new class_1799(class_1802.field_8407);
            s.method_57379(class_9334.field_54199,
                    class_2960.method_60655("bettermodel", "c/" + k));
            return s;
        });
    }

    public static void render(class_759 r, float pt, class_4587 pose, class_11659 out,
                              class_746 p, int light) {
        String model = model();
        if (model == null) return;
        float t = clock + pt;
        boolean motion = Style.motion();
        float swing = p.method_6055(pt);
        /* Замах в первых 30% анимации, затем удар со сглаживанием. */
        float wind = swing < 0.3F ? swing / 0.3F : 1F;
        float strike = swing < 0.3F ? 0F : Math.min(1F, (swing - 0.3F) / 0.35F);
        strike = strike * strike * (3F - 2F * strike);
        /* Возврат в исходную позу после 65% анимации. */
        float recover = swing < 0.65F ? 0F : (swing - 0.65F) / 0.35F;
        float atk = swing <= 0F ? 0F : 1F - recover;
        /* Абилити: плавный взмах на ABILITY_TICKS тиков с выпадом во второй половине. */
        float ab = Math.max(0F, Math.min(1F, (t - abilityAt) / ABILITY_TICKS));
        float abOn = abilityAt > -100000 && t - abilityAt < ABILITY_TICKS
                ? (float) Math.sin(Math.PI * ab) : 0F;
        float abThrust = ab > 0.55F && abOn > 0F ? (ab - 0.55F) / 0.45F : 0F;
        // With Style.motion() false, breathing and walk bob are zero and the arms stay still.
        float breathe = motion ? (float) Math.sin(t * 0.08F) : 0F;
        float walk = Math.min(1F, p.field_42108.method_48570(pt) * 1.5F);
        float bob = motion ? (float) Math.sin(p.field_42108.method_48572(pt) * 0.6662F) * walk : 0F;

        float xb = class_3532.method_16439(pt, p.field_3914, p.field_3916);
        float yb = class_3532.method_16439(pt, p.field_3931, p.field_3932);
        // A tenth of the angle gap, so a 20° gap tilts the arms by 2°.
        float lagX = (p.method_5695(pt) - xb) * 0.1F;
        float lagY = (p.method_5705(pt) - yb) * 0.1F;

        // The outer push is matched by the pop at the end. Each arm has its own push and pop so
        // its rotations do not carry into the other arm.
        pose.method_22903();
        /* Руки слегка отстают от поворотов взгляда. */
        pose.method_22907(class_7833.field_40714.rotationDegrees(lagX));
        pose.method_22907(class_7833.field_40716.rotationDegrees(lagY));

        /* Правая рука: замах, удар и абилити, с костью оружия. */
        pose.method_22903();
        pose.method_46416(0.40F, -0.62F + 0.012F * breathe + 0.02F * bob, 0.10F);
        pose.method_22907(class_7833.field_40716.rotationDegrees(-8F + 22F * wind * (1F - strike) - 30F * strike * atk));
        pose.method_22907(class_7833.field_40714.rotationDegrees(64F + 3F * bob
                + 30F * wind * (1F - strike) * atk - 34F * strike * atk
                + 40F * abOn - 60F * abThrust));
        pose.method_22907(class_7833.field_40718.rotationDegrees(4F + 25F * strike * atk - 20F * abOn));
        arm(r, pose, out, p, light, model, "r", 1F, -18F - 30F * strike * atk + 15F * wind * (1F - strike) * atk, true);
        pose.method_22909();

        /* Левая рука, зеркально, без оружия. */
        pose.method_22903();
        pose.method_46416(-0.42F, -0.66F + 0.012F * breathe - 0.02F * bob, 0.12F);
        pose.method_22907(class_7833.field_40716.rotationDegrees(10F - 18F * strike * atk + 25F * abOn));
        pose.method_22907(class_7833.field_40714.rotationDegrees(55F - 3F * bob - 10F * atk + 55F * abOn
                - 60F * abThrust));
        pose.method_22907(class_7833.field_40718.rotationDegrees(-6F + 18F * abOn));
        arm(r, pose, out, p, light, model, "l", -1F, -22F, false);
        pose.method_22909();

        /* Предмет в руке рисуем, только если выбран не первый слот. */
        class_1799 held = p.method_6047();
        if (!held.method_7960() && p.method_31548().method_67532() != 0) {
            pose.method_22903();
            pose.method_46416(-0.5F, -0.48F, -0.78F);
            pose.method_22907(class_7833.field_40714.rotationDegrees(-20F * atk + 15F * abOn));
            r.method_3233(p, held, class_811.field_4321, pose, out, light);
            pose.method_22909();
        }
        pose.method_22909();
    }

    /** Рисует руку по костям: плечо, предплечье после сгиба в локте, кисть и при необходимости оружие. */
    private static void arm(class_759 r, class_4587 pose, class_11659 out,
                            class_746 p, int light, String model, String side,
                            float mirror, float elbow, boolean weapon) {
        draw(r, pose, out, p, light, bone(model, "upper_arm_" + side));
        // Each joint offset is applied after the previous bone is drawn, so it is relative to that
        // bone. Rotating after the translate makes the forearm pivot at the elbow.
        pose.method_46416(FOREARM[0] * mirror * PX, FOREARM[1] * PX, FOREARM[2] * PX);
        pose.method_22907(class_7833.field_40714.rotationDegrees(-elbow));
        draw(r, pose, out, p, light, bone(model, "forearm_" + side));
        pose.method_46416(HAND[0] * PX, HAND[1] * PX, HAND[2] * PX);
        draw(r, pose, out, p, light, bone(model, "hand_" + side));
        if (weapon && !NO_WEAPON_BONE.contains(model)) {
            pose.method_46416(WEAPON[0] * PX, WEAPON[1] * PX, WEAPON[2] * PX);
            draw(r, pose, out, p, light, bone(model, "weapon"));
        }
    }

    private static void draw(class_759 r, class_4587 pose, class_11659 out,
                             class_746 p, int light, class_1799 s) {
        r.method_3233(p, s, class_811.field_4315, pose, out, light);
    }
}
