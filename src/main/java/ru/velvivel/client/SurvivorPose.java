package ru.velvivel.client;

import net.minecraft.class_10055;
import net.minecraft.class_3532;
import net.minecraft.class_572;
import net.minecraft.class_630;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Applies the current survivor activity (SurvivorLook anim) to the model —
 *  kneeling work poses, turning toward the point of interest, recovery rises
 *  and the hooked/dying limb motion. */
public final class SurvivorPose {
    private static final float PI = (float) Math.PI;
    private SurvivorPose() {}

    /**
     * Order matters: the activity poses run first, face() then turns whatever they produced,
     * recover() adds offsets on top, and hooked/dying run last so they override everything else.
     * Weights at or below .001 skip a pose entirely.
     */
    public static void apply(class_572<?> m, class_10055 state) {
        SurvivorLook.Anim an = SurvivorLook.pose(state.field_53528);
        if (an == null) return;
        float[] w = an.a;
        boolean anim = Style.motion();
        if (w[SurvivorLook.REPAIR] > .001f) repair(m, state, w[SurvivorLook.REPAIR], anim);
        if (w[SurvivorLook.SEARCH] > .001f) search(m, state, w[SurvivorLook.SEARCH], anim);
        if (w[SurvivorLook.HEAL] > .001f) heal(m, state, w[SurvivorLook.HEAL], an.low, anim);
        if (w[SurvivorLook.MEDKIT] > .001f) medkit(m, state, w[SurvivorLook.MEDKIT], anim);
        if (w[SurvivorLook.GATE] > .001f) gate(m, state, w[SurvivorLook.GATE], anim);
        // turn toward the point of interest; faded out while hooked or dying
        face(m, state, an);
        // rescue / self-unhook: rise from the down/hitch pose upright
        if (an.recoverKind != 0) recover(m, state, an, anim);
        if (w[SurvivorLook.HOOK] > .001f) hooked(m, state, w[SurvivorLook.HOOK], an.hookAge, anim);
        if (w[SurvivorLook.DYING] > .001f) dying(m, state, w[SurvivorLook.DYING], anim);
    }

    // ---- shared helpers ----
    /** Common kneeling stance: hips dropped on one (or both) knees, legs
     *  folded underneath, torso leaning. Returns the neck anchor point
     *  (y, z) in model space, where the arms hang from. */
    private static float[] kneel(class_572<?> m, float k, float lean, float bob,
                                 float sway, boolean oneKnee) {
        float legX = .28f, legLen = 6.5f;
        // Hips sit where a leg of length 6.5 tilted by legX reaches the ground at y=24. For
        // example 24 - 6.5*cos(.28) - 2*sin(.28) ≈ 24 - 6.25 - 0.55 ≈ 17.2, plus bob.
        float hipY = 24 - legLen * (float) Math.cos(legX) - 2.0f * (float) Math.sin(legX) + bob;
        float hipZ = .8f;
        // Neck is 12 units from the hip along the lean angle. With lean .3, neckY ≈ hipY - 11.46
        // and neckZ ≈ .8 - 3.55.
        float neckY = hipY - 12f * (float) Math.cos(lean);
        float neckZ = hipZ - 12f * (float) Math.sin(lean);
        to(m.field_3391, k, 0, neckY, neckZ, lean, .04f * sway, .03f * sway);   // body
        to(m.field_3392, k, -1.9f, hipY, hipZ, legX, .06f, .03f);
        if (oneKnee) to(m.field_3397, k, 1.9f, hipY, hipZ, -.75f, -.1f, -.05f);
        else to(m.field_3397, k, 1.9f, hipY, hipZ, legX, -.06f, -.03f);
        return new float[]{neckY, neckZ};
    }

    /** Arm to a point near the body's neck (shoulder is 5 to the side, 2 along the torso). */
    private static void arm(class_630 p, float k, float side, float[] neck,
                            float lean, float xr, float yr, float zr) {
        // The arm pivot is placed 2 units from the neck along the same lean, so the arms follow
        // the torso when it tilts.
        to(p, k, side * 5f, neck[0] + 2f * (float) Math.cos(lean),
                neck[1] + 2f * (float) Math.sin(lean), xr, yr, zr);
    }

    // ---- repair: working on the machine — kneeling, head nodding while
    // the arms work a panel in front ----
    private static void repair(class_572<?> m, class_10055 s, float k, boolean anim) {
        // Each activity scales field_53528 by its own factor (3.7 here), so the cycles of
        // different activities don't line up. With motion off every oscillator below is 0 and the
        // pose is static.
        float t = s.field_53328 + s.field_53528 * 3.7f;
        float n1 = anim ? (float) Math.sin(t * .35f) : 0;
        float n2 = anim ? (float) Math.sin(t * .55f + 1.3f) : 0;
        float bob = anim ? .25f * (float) Math.sin(t * .7f) : 0;
        float lean = .3f + .03f * n1;
        float[] n = kneel(m, k, lean, bob, n1, false);
        // head bowed over the work with small nods
        to(m.field_3398, k, 0, n[0], n[1], .62f + .05f * n2, .06f * n1, 0);
        arm(m.field_3401, k, -1, n, lean, -1.22f - .14f * n1, -.38f + .06f * n2, .05f);
        arm(m.field_27433, k, 1, n, lean, -1.22f + .14f * n1, .38f + .06f * n2, -.05f);
    }

    // ---- search: scanning/rifling while kneeling — arms sweeping low,
    // head turning slightly, body still low ----
    private static void search(class_572<?> m, class_10055 s, float k, boolean anim) {
        float t = s.field_53328 + s.field_53528 * 2.9f;
        float nod = anim ? (float) Math.sin(t * .6f) : 0;   // scanning sweep
        float low = anim ? (float) Math.cos(t * .45f) : 0;
        float lean = .4f;
        float[] n = kneel(m, k, lean, anim ? .2f * low : 0, .5f * nod, false);
        // the arms root at the body's neck so they stay attached while
        // digging/poking
        to(m.field_3398, k, 0, n[0], n[1], .75f, .1f * low, 0);
        arm(m.field_3401, k, -1, n, lean, -.95f - .22f * nod, -.25f + .15f * low, .05f);
        arm(m.field_27433, k, 1, n, lean, -.95f + .22f * nod, .25f + .15f * low, -.05f);
    }

    // ---- heal: by hand ----
    private static void heal(class_572<?> m, class_10055 s, float k, boolean low, boolean anim) {
        float t = s.field_53328 + s.field_53528 * 4.3f;
        float c = anim ? (float) Math.sin(t * .3f) : 0;
        float b = anim ? (float) Math.sin(t * .47f + .7f) : 0;   // head check tilts
        float lean;
        // The low branch returns early, so lean is only assigned in the standing branch.
        if (low) {
            // patient on the ground: deep kneeling crouch
            float prone = .55f + .04f * c;
            float n1 = anim ? .3f * Math.max(0, c) : 0;          // gentle pumps
            float[] nk = kneel(m, k, prone, n1, .3f * b, false);
            to(m.field_3398, k, 0, nk[0], nk[1], .85f, .05f * b, 0);
            arm(m.field_3401, k, -1, nk, prone, -.62f - .12f * c, -.3f, .04f);
            arm(m.field_27433, k, 1, nk, prone, -.62f + .12f * c, .3f, -.04f);
            return;
        } else {
            // standing, leaning forward, arms working the patient
            lean = .22f;
            // Standing pose: the neck is pinned and the hips hang 12 below it. With lean .22, hipY
            // ≈ 1.2 + 12*.976 ≈ 12.9.
            float neckY = 1.2f, neckZ = -1.2f;
            float hipY = neckY + 12f * (float) Math.cos(lean);
            float hz = neckZ + 12f * (float) Math.sin(lean);
            to(m.field_3391, k, 0, neckY, neckZ, lean, .03f * c, 0);
            to(m.field_3398, k, 0, neckY, neckZ, .45f, .05f * b, 0);
            to(m.field_3392, k, -1.9f, hipY, hz, -.12f, .05f, .03f);
            to(m.field_3397, k, 1.9f, hipY, hz, .18f, -.05f, -.03f);
            float[] nk = new float[]{neckY, neckZ};
            arm(m.field_3401, k, -1, nk, lean, -1.3f - .1f * c, -.35f + .08f * b, .04f);
            arm(m.field_27433, k, 1, nk, lean, -1.3f + .1f * c, .35f - .08f * b, -.04f);
        }
    }

    // ---- medkit: kneeling on one knee, working the open kit ----
    private static void medkit(class_572<?> m, class_10055 s, float k, boolean anim) {
        float t = s.field_53328 + s.field_53528 * 5.7f;
        float c = anim ? (float) Math.sin(t * .4f) : 0;
        float d = anim ? (float) Math.cos(t * .4f) : 0;
        float lean = .2f;
        float[] n = kneel(m, k, lean, 0, .3f * c, true);
        to(m.field_3398, k, 0, n[0], n[1], .85f, .18f, 0);
        // the left arm holds steady; the right arm goes out to work the kit
        arm(m.field_27433, k, 1, n, lean, -.8f, .42f, 0);
        arm(m.field_3401, k, -1, n, lean, -.95f + .1f * c, -.62f + .12f * d, .06f);
    }

    // ---- gate power: arms raised at the panel, feet planted ----
    private static void gate(class_572<?> m, class_10055 s, float k, boolean anim) {
        float t = s.field_53328 + s.field_53528 * 6.1f;
        float w = anim ? (float) Math.sin(t * .22f) : 0;
        float lean = -.04f + .05f * w;
        float neckZ = .3f + .4f * w, legX = -.22f;
        float hipY = 12f * (float) Math.cos(lean);
        float hipZ = neckZ + 12f * (float) Math.sin(lean);
        to(m.field_3391, k, 0, 0, neckZ, lean, 0, 0);
        to(m.field_3398, k, 0, 0, neckZ, .35f, 0, 0);
        to(m.field_3392, k, -1.9f, hipY, hipZ, legX, .05f, .03f);
        to(m.field_3397, k, 1.9f, hipY, hipZ, .25f, -.05f, -.03f);
        float[] n = new float[]{0, neckZ};
        arm(m.field_3401, k, -1, n, lean, -1.45f + .1f * w, -.3f, 0);
        arm(m.field_27433, k, 1, n, lean, -1.35f + .1f * w, .42f, 0);
    }

    /** Turns the whole model about its Y axis toward the anim's target point
     *  (an.ax, an.az), weighted by the activity and faded out while hooked or
     *  dying. */
    private static void face(class_572<?> m, class_10055 s, SurvivorLook.Anim an) {
        // Turning is scaled by the activity weight and drops to 0 as the hook or dying weight
        // reaches 1.
        float k = an.act() * (1 - an.a[SurvivorLook.HOOK]) * (1 - an.a[SurvivorLook.DYING]);
        if (!an.hasAt || k < 0.001f) return;
        double ddx = an.ax - s.field_53325, ddz = an.az - s.field_53327;
        // Skip the turn within about .22 of the target point (sqrt .05), where the atan2 angle
        // swings wildly with tiny moves.
        if (ddx * ddx + ddz * ddz < 0.05) return;
        // atan2 measures from +X; subtracting 90 converts it to the yaw convention used by
        // field_53446.
        float want = (float) (Math.atan2(ddz, ddx) * 180.0 / Math.PI) - 90f;
        // Only a k-weighted share of the yaw difference is applied, converted from degrees to
        // radians.
        float d = class_3532.method_15393(want - s.field_53446) * k * PI / 180f;
        if (Math.abs(d) < 0.001f) return;
        // rotate every part's position (head, body, arms and legs) about the
        // model Y axis
        Quaternionf turn = new Quaternionf().rotationY(d);
        float c = (float) Math.cos(d), si = (float) Math.sin(d);
        Vector3f e = new Vector3f();
        for (class_630 p : new class_630[]{m.field_3398, m.field_3391, m.field_3401, m.field_27433, m.field_3392, m.field_3397}) {
            float x = p.field_3657, z = p.field_3655;
            // This is the same Y rotation as `turn`, so each part's position and its orientation
            // move together.
            p.field_3657 = x * c + z * si; p.field_3655 = -x * si + z * c;
            // also rotate each part's own orientation so the facing holds.
            // field_3654/3675/3674 are X(pitch)/Y(yaw)/Z(roll) applied in ZYX
            // order, so compose and read back in the same order.
            new Quaternionf(turn).mul(new Quaternionf()
                    .rotationZYX(p.field_3674, p.field_3675, p.field_3654)).getEulerAnglesZYX(e);
            p.field_3654 = e.x; p.field_3675 = e.y; p.field_3674 = e.z;
        }
    }

    /**
     * Returns a at k=0 and b at k=1; a k above 1 would overshoot.
     */
    private static float lerp(float k, float a, float b) { return a + (b - a) * k; }

    /** Interpolate a part toward a target pose at weight k (0=untouched). */
    private static void to(class_630 p, float k,
                           float x, float y, float z, float xr, float yr, float zr) {
        // Every channel blends at the same k, so k=0 leaves the part untouched and k=1 snaps it to
        // the target.
        p.field_3657 = lerp(k, p.field_3657, x);
        p.field_3656 = lerp(k, p.field_3656, y);
        p.field_3655 = lerp(k, p.field_3655, z);
        p.field_3654 = lerp(k, p.field_3654, xr);
        p.field_3675 = lerp(k, p.field_3675, yr);
        p.field_3674 = lerp(k, p.field_3674, zr);
    }

    // ---- recovery: settling after an unhook (recoverKind 1) or rising from
    // the ground to standing. u runs 0→1 over the recovery time. ----
    private static void recover(class_572<?> m, class_10055 s, SurvivorLook.Anim an, boolean anim) {
        boolean hitch = an.recoverKind == SurvivorLook.RECOVER_UNHOOK;
        float dur = hitch ? SurvivorLook.UNHOOK_TICKS : SurvivorLook.GETUP_TICKS;
        // With reduced motion the rise takes half the time.
        if (!anim) dur /= 2f;        // reduced motion: a brisker rise
        float u = (s.field_53328 - an.recoverAge) / dur;
        // Outside the recovery window this adds nothing.
        if (u < 0 || u >= 1f) return;
        if (hitch) {
            // the body straightening as the weight comes off — the hitch
            // offsets decay away
            float e = (1f - u) * (1f - u);         // decays 1 → 0
            float lift = 3.0f * e;
            m.field_3391.field_3656 += lift; m.field_3398.field_3656 += lift;
            m.field_3401.field_3656 += lift; m.field_27433.field_3656 += lift;
            m.field_3392.field_3674 += .2f * e; m.field_3397.field_3674 -= .2f * e;
            ExtraAnim.lean(m, .4f * e);
            // The right arm's pitch blends toward -.9 by e, fully at the start and not at all by
            // the end.
            m.field_3401.field_3654 = lerp(e, m.field_3401.field_3654, -.9f);
        } else {
            // kneeling → on your feet. w is the kneel weight (1 kneeling →
            // 0 standing), held at 1 for the first 40% of the rise.
            float w = u < .4f ? 1f : 1f - (u - .4f) / .6f;
            float lean = .45f;
            float[] n = kneel(m, w, lean, 0, 0, true);
            // head lifting as they come up
            to(m.field_3398, w, 0, n[0], n[1], .35f, 0, 0);
            arm(m.field_3401, w, -1, n, lean, -.6f, -.05f, .05f);
            arm(m.field_27433, w, 1, n, lean, -.25f, .1f, -.08f);
            // Runs after kneel so the crawl pose wins early on. Its weight falls from 1 to 0 over
            // the first 40%; u=.2 gives .5.
            if (u < .4f) dying(m, s, 1f - u / .4f, anim);   // still partly down at the start
        }
    }

    // ---- hooked: hanging on the hook — slow sway, rare twitches, one arm
    // raised overhead, the other hanging ----
    private static void hooked(class_572<?> m, class_10055 s, float k, int hookAge, boolean anim) {
        float t = s.field_53328 + s.field_53528 * 7.3f;
        // slow sway while hanging
        float sway = anim ? (float) Math.sin(t * .045f) : 0;
        // the product of two clipped sines gives short, rare twitches
        float twitch = anim ? (float) Math.max(0, Math.sin(t * .21f))
                * (float) Math.max(0, Math.sin(t * .031f)) : 0;
        float hang = -3.5f;
        float roll = .07f * sway;
        float torsoPitch = .1f;
        to(m.field_3391, k, roll * -4f, hang, .5f, torsoPitch, .08f * sway, roll);
        // head bowed
        to(m.field_3398, k, roll * -4f, hang + .5f, .2f, .62f - .15f * twitch, .25f + .05f * sway, .18f + roll);
        to(m.field_3401, k, -5, hang + 2f, 0, -2.85f + .25f * twitch, -.15f, .22f);
        to(m.field_27433, k, 5, hang + 2f, .3f, .12f + .08f * sway, 0, -.1f - .05f * sway);
        // legs dangling
        to(m.field_3392, k, -1.9f + roll * -8f, hang + 12f, .6f, .1f + .07f * sway, .05f, .04f + roll);
        to(m.field_3397, k, 1.9f + roll * -8f, hang + 12f, .6f, -.05f - .06f * sway, -.08f, -.02f + roll);

        // jolt right after being hooked, decaying over 24 ticks
        float u = (s.field_53328 - hookAge) / 24f;
        // The jolt only plays with motion on and within 24 ticks of hookAge.
        if (!anim || u < 0 || u >= 1f) return;
        // At u=.5 the jolt is .25*k, so the sink is .375*k.
        float jolt = (1f - u) * (1f - u) * k;
        // the whole body drops a little
        float sink = 1.5f * jolt;
        m.field_3391.field_3656 -= sink; m.field_3398.field_3656 -= sink;
        m.field_3401.field_3656 -= sink; m.field_27433.field_3656 -= sink;
        m.field_3392.field_3656 -= sink; m.field_3397.field_3656 -= sink;
        // head snaps up, the free arm reaches up and flails
        m.field_3398.field_3654 -= .7f * jolt;
        m.field_27433.field_3654 = lerp(jolt, m.field_27433.field_3654, -2.2f + .4f * (float) Math.sin(t * 1.5f));
        // legs kicking
        float leg = .5f * jolt * (float) Math.sin(t * 1.2f);
        m.field_3392.field_3654 += leg; m.field_3397.field_3654 -= leg;
    }

    // ---- dying: crawling on the ground, body dragging ----
    private static void dying(class_572<?> m, class_10055 s, float k, boolean anim) {
        float t = s.field_53328 + s.field_53528 * 5.1f;
        float wk = s.field_53450;                        // walk cycle phase
        // Capped at 1 so fast movement doesn't exaggerate the crawl.
        float wa = Math.min(1f, s.field_53451);          // walk amount
        // crawl cycle follows actual movement; when still, a weak idle drag
        float drag = wa > .05f ? (float) Math.sin(wk * .5f) * wa
                : (anim ? (float) Math.sin(t * .06f) * .35f : 0);
        float breathe = anim ? (float) Math.sin(t * .12f) * .25f : 0; // shallow gasps
        // body prone along the ground; gasps = a shallow rise/fall of the torso
        float y = 22f + breathe * .2f;
        // keep a damped share of the current head yaw
        float head = Math.max(-.5f, Math.min(.5f, m.field_3398.field_3675 * .4f));
        // PI/2 pitch lays the torso flat along the ground.
        to(m.field_3391, k, 0, y, -6f, PI / 2f, 0, .04f * drag);     // torso flat
        to(m.field_3398, k, 0, y - 1f, -6.5f, .95f - breathe * .1f, head, 0);
        // arms at the front, pulling the body along
        to(m.field_3401, k, -5, y, -4f + 1.5f * drag, -PI / 2f - .15f - .45f * Math.max(0, drag), .12f + .1f * drag, .1f);
        to(m.field_27433, k, 5, y, -4f - 1.5f * drag, -PI / 2f - .15f - .45f * Math.max(0, -drag), -.12f + .1f * drag, -.1f);
        // legs trailing flat behind, with a slight shuffle
        to(m.field_3392, k, -1.9f, y, 6f, PI / 2f + .08f * drag, .1f, 0);
        to(m.field_3397, k, 1.9f, y, 6f, PI / 2f - .08f * drag, -.1f, 0);
    }
}
