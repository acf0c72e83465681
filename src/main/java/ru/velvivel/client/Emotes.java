/*
 * Plays short lobby emotes on player models: a key press starts one locally and broadcasts it
 * through Lobby.send, while received starts the ones other players send. tick must run every
 * client tick. It advances clock, drops finished or interrupted emotes from playing, and polls the
 * three configured keys. apply is called while a model is posed. It looks up the entity's entry in
 * playing (kind and start age) and blends arm and head angles toward the emote's targets with a
 * weight that fades in and out. All state is static and shared across players.
 */
package ru.velvivel.client;

/** Эмоции в лобби: помахать, похлопать, поклониться. */
public final class Emotes {
    private Emotes() {}

    /**
     * Kind values index NAMES and LEN directly; slot 0 is a placeholder, so valid kinds are 1..3.
     */
    static final int WAVE = 1, CLAP = 2, BOW = 3;
    private static final String[] NAMES = { "", "wave", "clap", "bow" };
    /**
     * Durations in ticks, compared with the difference between the entity's age and its recorded
     * start age.
     */
    private static final int[] LEN = { 0, 30, 40, 30 }; // тиков эмоции

    /** Играющие эмоции: id сущности → {тип, тик начала}. */
    private static final java.util.Map<Integer, int[]> playing = new java.util.HashMap<>();
    /**
     * Previous poll state per key, so an emote fires only on the transition from released to
     * pressed.
     */
    private static final boolean[] down = new boolean[4];
    private static int clock = 0;
    /**
     * The far-negative start lets the first press pass the cooldown check; reset restores it.
     */
    private static int cooldownUntil = -100000;

    public static void reset() {
        playing.clear();
        cooldownUntil = -100000;
    }

    static boolean placeOk() {
        if (!Lobby.active() || MatchHud.active()) return false;
        String p = Lobby.str("place", "");
        return p.equals("hub") || p.equals("lobby") || p.equals("garden");
    }

    public static void tick(net.minecraft.class_310 mc) {
        clock++;
        if (mc.field_1724 == null || mc.field_1687 == null) {
            playing.clear();
            return;
        }
        // Эмоции гаснут сами: время вышло, либо игрок побежал, присел или ушёл.
        playing.entrySet().removeIf(e -> {
            net.minecraft.class_1297 ent = mc.field_1687.method_8469(e.getKey());
            if (!(ent instanceof net.minecraft.class_1657 p)) return true;
            // An entry also ends when the entity's age is below the start (the age counter
            // restarted), when the value read from field_42108 exceeds 0.1 (the same check press
            // makes), or when method_18276 is true.
            return !Locomotion.isEligible(e.getKey())
                    || p.field_6012 - e.getValue()[1] >= LEN[e.getValue()[0]]
                    || p.field_6012 < e.getValue()[1]
                    || p.field_42108.method_48566() > 0.1f
                    || p.method_18276();
        });

        // Index matches the kind; a code of 0 or less means no key, and such a key is never
        // polled.
        int[] keys = { 0, Hints.emoteWave, Hints.emoteClap, Hints.emoteBow };
        boolean ok = placeOk() && !Hints.capturing && screenOk(mc);
        for (int i = 1; i <= 3; i++) {
            boolean d = keys[i] > 0 && net.minecraft.class_3675
                    .method_15987(mc.method_22683(), keys[i]);
            // With no screen open, a key that is also bound to a game key mapping is ignored, so
            // emotes don't fire on normal controls; on an allowed screen it fires regardless.
            if (d && !down[i] && ok
                    && (mc.field_1755 != null || !boundInGame(mc, keys[i])))
                press(mc, i);
            // down is updated even when ok is false, so a key held across a state change does not
            // trigger later.
            down[i] = d;
        }
    }

    /**
     * Можно ли ловить клавиши эмоций на текущем экране: без экрана — да,
     * в полях ввода и служебных окнах — нет.
     */
    private static boolean screenOk(net.minecraft.class_310 mc) {
        net.minecraft.class_437 sc = mc.field_1755;
        if (sc == null) return true;
        if (sc instanceof net.minecraft.class_408
                || sc instanceof AdminScreen
                || sc instanceof TutorialScreen
                || sc instanceof WelcomeScreen
                || sc instanceof BugReportScreen) return false;
        // Lobby, hub and queue screens allow emotes unless their focused element is a class_342.
        if (sc instanceof HubScreen || sc instanceof LobbyScreen
                || sc instanceof QueueScreen)
            return !(sc.method_25399()
                    instanceof net.minecraft.class_342);
        // Every other screen blocks emote keys.
        return false;
    }

    private static boolean boundInGame(net.minecraft.class_310 mc,
            int key) {
        // Compares by key name, not code: the pressed key's name is matched against each mapping's
        // bound key name.
        String name = net.minecraft.class_3675.class_307.field_1668
                .method_1447(key).method_1441();
        for (net.minecraft.class_304 km : mc.field_1690.field_1839)
            if (name.equals(km.method_1428())) return true;
        return false;
    }

    private static void press(net.minecraft.class_310 mc, int kind) {
        // A press is accepted at most once per 40 ticks: accepted at clock 100, the next can come
        // at clock 140. Rejected presses do not extend the cooldown.
        if (clock < cooldownUntil) return;
        // Presses made while moving or during method_18276 are dropped without starting the
        // cooldown.
        if (mc.field_1724.field_42108.method_48566() > 0.1f
                || mc.field_1724.method_18276()) return;
        cooldownUntil = clock + 40;
        Lobby.send("emote", NAMES[kind]); // своё эхо отсекается в received()
        // Starts locally at once with the player's own id and age; the server's echo is then
        // dropped by the p == field_1724 check in received.
        play(mc.field_1724.method_5628(), kind, mc.field_1724.field_6012);
    }

    static void play(int id, int kind, int start) {
        playing.put(id, new int[] { kind, start });
    }

    static void received(com.google.gson.JsonObject o) {
        try {
            net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
            if (mc.field_1687 == null || !placeOk()) return;
            // The packet needs "e" (emote name) and "u" (player UUID); a missing field or a bad
            // UUID throws and is swallowed below.
            String e = o.get("e").getAsString();
            int kind = -1;
            for (int i = 1; i < NAMES.length; i++)
                if (NAMES[i].equals(e)) kind = i;
            if (kind < 0) return;
            net.minecraft.class_1657 p = mc.field_1687.method_18470(
                    java.util.UUID.fromString(o.get("u").getAsString()));
            // Players not present in the current world and the local player are skipped.
            if (p == null || p == mc.field_1724) return;
            play(p.method_5628(), kind, p.field_6012);
        } catch (Exception ignored) {
            // битый пакет эмоции просто игнорируем
        }
    }

    private static float lerp(float k, float a, float b) {
        return a + (b - a) * k;
    }

    /** Вклад эмоции в позу модели. */
    public static void apply(net.minecraft.class_572<?> m,
            net.minecraft.class_10055 s) {
        if (!Locomotion.isEligible(s.field_53528)) return;
        int[] e = playing.get(s.field_53528);
        if (e == null) return;
        float k = ExtraAnim.gate(s);
        if (k <= 0) return;
        int kind = e[0];
        int len = LEN[kind];
        // tt comes from the render state's age, not from clock, so it matches the entity's own
        // tick count.
        float tt = s.field_53328 - e[1];
        if (tt < 0 || tt >= len) return;
        // Weight rises from the start and falls toward the end, with the smooth arguments reaching
        // 1 at tt = 5 and at tt = len - 5; k from ExtraAnim.gate scales the whole emote.
        float w = ExtraAnim.smooth(tt / 5f)
                * ExtraAnim.smooth((len - tt) / 5f) * k;
        if (w < 0.001f) return;
        boolean motion = Style.motion();

        // rf is false only when field_63604 is positive and field_53408 is field_6183; lf is false
        // only for field_6182. Since field_53408 can match just one, at most one arm is left
        // alone.
        boolean rf = !(s.field_63604 > 0.0F) || s.field_53408 != net.minecraft.class_1306.field_6183;
        boolean lf = !(s.field_63604 > 0.0F) || s.field_53408 != net.minecraft.class_1306.field_6182;
        switch (kind) {
            case WAVE -> { // WAVE: махание
                if (rf) {
                    m.field_3401.field_3654 = lerp(w, m.field_3401.field_3654, -2.6f);
                    m.field_3401.field_3675 = lerp(w, m.field_3401.field_3675, 0f);
                    // With motion on, roll swings by ±0.3 around -0.35; otherwise it holds at
                    // -0.45.
                    m.field_3401.field_3674 = lerp(w, m.field_3401.field_3674,
                            -0.35f + (motion ? 0.3f
                                    * (float) Math.sin(tt * 0.95f) : -0.1f));
                }
                m.field_3398.field_3674 += 0.08f * w; // голову к руке
                m.field_3391.field_3674 -= 0.04f * w;
            }
            case CLAP -> { // CLAP: хлоп перед грудью
                // Clap spread c swings between 0.35 and 0.6 with motion, or stays at 0.5; the two
                // arms use -c and c to mirror each other.
                float c = motion
                        ? 0.35f + 0.25f * Math.abs((float) Math.sin(tt * 0.63f)) : 0.5f;
                if (rf) {
                    m.field_3401.field_3654 = lerp(w, m.field_3401.field_3654, -1.25f);
                    m.field_3401.field_3675 = lerp(w, m.field_3401.field_3675, -c);
                    m.field_3401.field_3674 = lerp(w, m.field_3401.field_3674, 0f);
                }
                if (lf) {
                    m.field_27433.field_3654 = lerp(w, m.field_27433.field_3654, -1.25f);
                    m.field_27433.field_3675 = lerp(w, m.field_27433.field_3675, c);
                    m.field_27433.field_3674 = lerp(w, m.field_27433.field_3674, 0f);
                }
                m.field_3398.field_3654 -= 0.1f * w; // вскинуть взгляд
                if (motion)
                    ExtraAnim.drop(m, 0.25f
                            * (float) Math.abs(Math.sin(tt * 0.63f)) * w);
            }
            case BOW -> { // BOW: поклон в пояс
                float u = tt / len;
                // u runs from 0 to 1 over the emote, so env peaks at mid-bow: for a 30-tick bow at
                // tt = 15, env = w.
                float env = (float) Math.sin(Math.PI * u) * w; // вниз-вверх
                // The same z offset goes to all six parts, so the model moves as one piece while
                // ExtraAnim.lean tilts it.
                float hz = 2.4f * env; // корпус к зрителю
                m.field_3398.field_3655 += hz;
                m.field_3391.field_3655 += hz;
                m.field_3401.field_3655 += hz;
                m.field_27433.field_3655 += hz;
                m.field_3392.field_3655 += hz;
                m.field_3397.field_3655 += hz;
                ExtraAnim.lean(m, 0.55f * env);
                // sin(u·4π) adds two nod cycles over the bow on top of the main head dip.
                m.field_3398.field_3654 += 0.35f * env
                        + (motion ? 0.15f * (float) Math.sin(u * 4 * Math.PI) * env : 0f);
                if (lf) {
                    m.field_27433.field_3654 = lerp(w, m.field_27433.field_3654, -1.1f);
                    m.field_27433.field_3675 = lerp(w, m.field_27433.field_3675, 0.6f);
                }
                if (rf) {
                    m.field_3401.field_3654 = lerp(w, m.field_3401.field_3654, 0.15f);
                    m.field_3401.field_3675 = lerp(w, m.field_3401.field_3675, 0f);
                }
            }
            default -> { }
        }
    }
}
