/*
 * Runs one timed repair mini-game at a time on the client: a server JSON packet opens it, and the
 * client answers with a "qte" message of the form id:0 or id:1. received builds the single screen
 * instance, and setup randomises the board for one of five kinds. The render override draws the
 * panel, timer and board each frame, and the mouse overrides change the board state. Every ending
 * goes through finish, which records the result once through doneAt and sends it once through the
 * sent flag. After a result the overlay stays for about 650 ms, then the render pass closes the
 * screen.
 */
package ru.velvivel.client;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

/** Быстрые квик-тайм события. 5 мини-игр со своей механикой:
 *  0 провода · 1 предохранители · 2 лампы подряд · 3 давление · 4 рубильники.
 *  Результат уходит на сервер как "qte" id:0|1. */
public class QteScreen extends class_437 {

    /**
     * Both text arrays are indexed by kind, so each must keep exactly five entries in kind order;
     * the text goes through Tr.t only when drawn.
     */
    private static final String[] TITLES = {
        "ПОЧИНИ ПРОВОДКУ", "ЗАМЕНИ ПРЕДОХРАНИТЕЛИ", "ПОВТОРИ ПОРЯДОК", "ДЕРЖИ ДАВЛЕНИЕ", "ВЫСТАВЬ РУБИЛЬНИКИ"
    };
    private static final String[] HINTS = {
        "Перетащи каждый провод к клемме того же цвета",
        "Нажми на все сгоревшие предохранители",
        "Запомни, как мигнут лампы, и повтори",
        "Зажми ЛКМ и держи стрелку в зелёной зоне",
        "Лампа горит — рубильник вверх"
    };

    /**
     * Cable colours, indexed by left cable number; the right terminals pick from the same table
     * through right[], so cable i fits terminal j exactly when right[j] == i.
     */
    private static final int[] WIRE = {0xFFE5484D, 0xFF3E8BFF, 0xFFF5C542, 0xFF46C46E};
    /**
     * received sets this, and the removal override clears it only while it still points at that
     * same instance; qte_end compares its id against this instance's id.
     */
    private static QteScreen open; // синглтон: одно квик-тайм событие за раз

    /**
     * kind is folded into 0..4 by floorMod, so any server value picks a valid game: 7 becomes 2
     * and -1 becomes 4.
     */
    private final int id, kind;
    /**
     * start is the open time, used by the timer, the lamp playback and the entry slide; ms is the
     * time limit, raised to at least 3000.
     */
    private final long start, ms;
    private final Random rnd = new Random();
    /**
     * doneAt stays 0 while playing and holds the end time afterwards; ok is the win flag; sent
     * means the server already has an answer, so no second message goes out.
     */
    private long doneAt;
    private boolean ok, sent;

    /**
     * Panel rectangle, computed in the init override; the input handlers rebuild the play area
     * from these values without the shake or slide offsets.
     */
    private int px, py, pw, ph;

    // тряска панели при провале
    private float shake;

    // 0 — провода
    private final int[] right = {0, 1, 2, 3}; // клемма справа j окрашена в цвет кабеля right[j]
    /**
     * linked[i] is the right terminal that cable i is attached to, or -1 while it is free; drag is
     * the cable currently held, or -1.
     */
    private final int[] linked = {-1, -1, -1, -1}; // левый кабель -> клемма справа
    private int drag = -1;

    // 1 — предохранители
    private final boolean[] burnt = new boolean[9];
    /**
     * Time each fuse was replaced, which drives a 400 ms green flash; 0 means the fuse was never
     * replaced.
     */
    private final long[] fixedAt = new long[9];

    // 2 — лампы
    private final List<Integer> seq = new ArrayList<>();
    /**
     * Number of sequence items already repeated correctly; it is also the index of the next
     * expected lamp.
     */
    private int typed;
    /**
     * End of the playback phase, during which lamp clicks are ignored.
     */
    private long showUntil;
    /**
     * Last click time per lamp; starting far in the past keeps the 300 ms click flash at zero
     * until the first click.
     */
    private final long[] flashAt = {-9999, -9999, -9999, -9999};

    // 3 — давление
    private float needle = 0.1f, inZone, zoneLo, zoneHi;
    /**
     * holding is set by a press and cleared by a release; lastTick == 0 makes the first pressure
     * tick use dt 0.
     */
    private boolean holding; private long lastTick;

    // 4 — рубильники
    private final boolean[] want = new boolean[5], sw = new boolean[5];
    /**
     * Starts at 0, so the 140 ms lever animation is already complete when the screen opens.
     */
    private final long[] flipAt = new long[5];

    /**
     * Clamps the inputs and randomises the board immediately, so the board is ready before the
     * first frame.
     */
    private QteScreen(int id, int kind, long ms) {
        super(class_2561.method_43470("Генератор"));
        this.id = id; this.kind = Math.floorMod(kind, 5);
        this.ms = Math.max(3000, ms);
        start = class_156.method_658();
        setup();
    }

    // ---- пакет от сервера ----

    static void received(JsonObject o) {
        // Handles both packet types; a missing "type" field makes get return null and the
        // getAsString call throw.
        class_310 mc = class_310.method_1551();
        String type = o.get("type").getAsString(); // qte | qte_end
        if (type.equals("qte_end")) {
            // Closes only when a game is open, the id matches or is absent, and this game is still
            // the screen shown.
            if (open != null && (!o.has("id") || o.get("id").getAsInt() == open.id) && mc.field_1755 == open) {
                // Setting sent before closing keeps the removal override from replying after the
                // server has already ended the event.
                open.sent = true; // сервер уже всё решил — наш ответ не нужен
                mc.method_1507(null);
            }
            return;
        }
        // Defaults: kind 0 (wires) and an 8000 ms limit when these fields are absent.
        int id = o.get("id").getAsInt(), kind = o.has("kind") ? o.get("kind").getAsInt() : 0;
        long ms = o.has("ms") ? o.get("ms").getAsLong() : 8000;
        // With no player present, the event is refused at once with a fail reply, and no screen is
        // built.
        if (mc.field_1724 == null) { Lobby.send("qte", id + ":0"); return; }
        // Replaces any previous instance; the old one's removal override leaves open alone because
        // it no longer matches.
        open = new QteScreen(id, kind, ms);
        mc.method_1507(open);
        mc.field_1724.method_5783(class_3417.field_14793.comp_349(), 0.8f, 1.6f);
    }

    // ---- генерация раунда ----

    private void setup() {
        switch (kind) {
            case 0 -> {
                // Shuffling a permutation puts each colour on exactly one right terminal, so every
                // cable has exactly one valid target.
                List<Integer> l = new ArrayList<>(List.of(0, 1, 2, 3));
                Collections.shuffle(l, rnd);
                for (int i = 0; i < 4; i++) right[i] = l.get(i);
            }
            case 1 -> { // сгорают 3 предохранителя
                int n = 0;
                // Draws again until three distinct fuses are burnt; the loop ends because 9 slots
                // are more than 3.
                while (n < 3) { int k = rnd.nextInt(9); if (!burnt[k]) { burnt[k] = true; n++; } }
            }
            case 2 -> { // запомни 4, потом повтори
                // Values may repeat, so a sequence such as 2,2,0,3 is possible.
                for (int i = 0; i < 4; i++) seq.add(rnd.nextInt(4));
                // A 600 ms lead-in plus 520 ms per lamp; with four lamps, playback ends 2680 ms
                // after start.
                showUntil = start + 600 + seq.size() * 520L;
            }
            case 3 -> { // зона давления: начало 0.45..0.7, ширина 0.18
                // zoneLo falls in [0.45, 0.70), so zoneHi stays below 0.88 and never reaches the
                // red band drawn from 0.9.
                zoneLo = 0.45f + rnd.nextFloat() * 0.25f;
                zoneHi = zoneLo + 0.18f;
            }
            default -> { // рубильники: сцена не должна быть уже решена
                boolean same = true;
                for (int i = 0; i < 5; i++) {
                    want[i] = rnd.nextBoolean(); sw[i] = rnd.nextBoolean();
                    if (want[i] != sw[i]) same = false;
                }
                // If the random levers happen to match every lamp, flipping one of them leaves at
                // least one mismatch to fix.
                if (same) { int k = rnd.nextInt(5); sw[k] = !sw[k]; }
            }
        }
    }

    @Override public boolean method_25421() { return false; }

    @Override
    protected void method_25426() {
        // The panel is at most 300 px wide and keeps 15 px of margin on each side in narrow
        // windows.
        pw = Math.min(300, field_22789 - 30);
        ph = 196;
        px = (field_22789 - pw) / 2;
        py = (field_22790 - ph) / 2;
    }

    /**
     * Closing through this override counts as a loss.
     */
    @Override public void method_25419() { finish(false); }

    @Override public void method_25432() {
        // Fallback reply when the screen goes away without having sent one; it reports 1 only for
        // a recorded win.
        if (!sent) { sent = true; Lobby.send("qte", id + ":" + (ok && doneAt > 0 ? 1 : 0)); }
        // Clears the singleton only if it is still this instance, so a newer game opened meanwhile
        // is kept.
        if (open == this) open = null;
    }

    private void finish(boolean win) {
        // The first outcome wins; later timeouts, clicks or key presses cannot change it.
        if (doneAt > 0) return;
        ok = win; doneAt = class_156.method_658();
        if (!sent) { sent = true; Lobby.send("qte", id + ":" + (win ? 1 : 0)); }
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null) mc.field_1724.method_5783(win ? class_3417.field_14709 : class_3417.field_14833, 0.6f, win ? 1.6f : 1.4f);
        // The shake starts at 1 and loses 0.06 per frame, so it fades in about 17 frames.
        if (!win) shake = 1f;
    }

    // ---- рендер ----

    @Override
    public void method_25420(class_332 g, int mx, int my, float pt) {
        g.method_25296(0, 0, field_22789, field_22790, 0x60000000, 0x90000000);
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float pt) {
        super.method_25394(g, mx, my, pt);
        long now = class_156.method_658();
        // The result overlay is shown for 650 ms, then the screen closes; return skips drawing
        // this frame.
        if (doneAt > 0 && now - doneAt > 650) { field_22787.method_1507(null); return; }
        if (doneAt == 0 && now - start > ms) finish(false); // таймаут = провал
        // Pressure physics advance from the render pass, so their speed follows real time through
        // dt, not frame count.
        tickPressure(now);

        shake = Math.max(0, shake - 0.06f);
        // Horizontal jitter of up to 6 px, scaled by the fading shake.
        int ox = (int) (Math.sin(now / 22.0) * 6 * shake);
        // The panel slides down 14 px into place during the first 160 ms.
        float appear = Math.min(1f, (now - start) / 160f);
        int x = px + ox, y = py + (int) ((1f - appear) * 14);

        // Glow colour: amber while playing, green after a win, red after a loss.
        Gfx.glow(g, x + pw / 2, y + ph / 2, pw / 2 + 20, doneAt > 0 ? (ok ? 0x7BD08A : 0xE5484D) : 0xFFC34A, 34);
        g.method_25296(x, y, x + pw, y + ph, 0xF0262A30, 0xF0121418);
        Gfx.border(g, x, y, pw, ph, 0xFF4A4F58);
        g.method_25294(x + 1, y + 1, x + pw - 1, y + 2, 0x30FFFFFF);
        // Four corner screws, each a 4x4 plate with a dark slot.
        for (int[] c : new int[][] {{x + 5, y + 5}, {x + pw - 9, y + 5}, {x + 5, y + ph - 9}, {x + pw - 9, y + ph - 9}}) {
            g.method_25294(c[0], c[1], c[0] + 4, c[1] + 4, 0xFF5A606A);
            g.method_25294(c[0] + 1, c[1] + 2, c[0] + 3, c[1] + 3, 0xFF2A2E34);
        }

        g.method_25300(field_22793, "§l⚡ " + Tr.t(TITLES[kind]), x + pw / 2, y + 10, 0xFFFFC34A);
        g.method_25300(field_22793, "§7" + Tr.t(HINTS[kind]), x + pw / 2, y + 22, 0xFFFFFFFF);

        // таймер
        float left = doneAt > 0 ? 0 : Math.max(0, 1f - (float) (now - start) / ms);
        int tw = pw - 24, tx = x + 12, ty = y + ph - 14;
        g.method_25294(tx, ty, tx + tw, ty + 5, 0xFF0A0B0D);
        // The bar turns amber below half the time and red below a quarter.
        int tc = left > 0.5f ? Style.OK : left > 0.25f ? 0xFFFFC34A : 0xFFE5484D;
        g.method_25294(tx, ty, tx + (int) (tw * left), ty + 5, tc);

        // Play area; the mouse handlers recompute the same numbers, so the two must change
        // together.
        int ax = x + 14, ay = y + 38, aw = pw - 28, ah = ph - 60;
        switch (kind) {
            case 0 -> wires(g, ax, ay, aw, ah, mx, my);
            case 1 -> fuses(g, ax, ay, aw, ah, mx, my, now);
            case 2 -> lamps(g, ax, ay, aw, ah, mx, my, now);
            case 3 -> pressure(g, ax, ay, aw, ah, now);
            default -> switches(g, ax, ay, aw, ah, mx, my, now);
        }

        if (doneAt > 0) {
            // The result tint fades in over 150 ms up to alpha 170.
            float a = Math.min(1f, (now - doneAt) / 150f);
            g.method_25294(x, y, x + pw, y + ph, Gfx.alpha(ok ? 0x0F3A1A : 0x3A0F0F, (int) (a * 170)));
            g.method_25300(field_22793, ok ? "§a§l✔ " + Tr.t("ПОЧИНЕНО") : "§c§l✖ " + Tr.t("ИСКРЫ! −5%"),
                    x + pw / 2, y + ph / 2 - 4, 0xFFFFFFFF);
        }
    }

    // --- провода ---
    private int wy(int ay, int ah, int i) { return ay + 10 + i * (ah - 20) / 3; }

    private void wires(class_332 g, int ax, int ay, int aw, int ah, int mx, int my) {
        int lx = ax + 10, rx = ax + aw - 16;
        for (int i = 0; i < 4; i++) {
            int y = wy(ay, ah, i);
            g.method_25294(ax, y - 4, lx + 6, y + 4, 0xFF33373E); // клемма слева
            g.method_25294(ax + 2, y - 2, lx + 4, y + 2, WIRE[i]);
            g.method_25294(rx, y - 4, ax + aw, y + 4, 0xFF33373E);
            g.method_25294(rx + 2, y - 2, ax + aw - 2, y + 2, WIRE[right[i]]);
            boolean lit = false;
            // A terminal light turns green once any cable is attached to it.
            for (int k = 0; k < 4; k++) if (linked[k] == i) lit = true;
            g.method_25294(ax + aw + 2, y - 2, ax + aw + 5, y + 2, lit ? Style.OK : 0xFF3A1414);
        }
        for (int i = 0; i < 4; i++) {
            int y0 = wy(ay, ah, i);
            // Attached cables run to their terminal; the cable being held follows the mouse
            // instead.
            if (linked[i] >= 0) cable(g, lx + 6, y0, rx, wy(ay, ah, linked[i]), WIRE[i]);
            else if (drag == i) cable(g, lx + 6, y0, mx, my, WIRE[i]);
        }
    }

    private static void cable(class_332 g, int x0, int y0, int x1, int y1, int col) {
        // Sag grows with horizontal span; the curve takes at least 12 samples, or one per 2 px of
        // length.
        double sag = 10 + Math.abs(x1 - x0) * 0.08;
        int n = Math.max(12, (int) (Math.hypot(x1 - x0, y1 - y0) / 2));
        for (int s = 0; s <= n; s++) {
            double t = s / (double) n;
            double x = x0 + (x1 - x0) * t;
            // sin(pi*t) is zero at both ends, so the cable meets its terminals exactly and droops
            // most in the middle.
            double y = y0 + (y1 - y0) * t + Math.sin(Math.PI * t) * sag;
            g.method_25294((int) x - 1, (int) y - 2, (int) x + 2, (int) y + 2, Gfx.mix(0xFF000000 | col, 0xFF000000, 0.35)); // тень
            g.method_25294((int) x - 1, (int) y - 2, (int) x + 2, (int) y, col);
        }
    }

    // --- предохранители ---
    private int[] fuseRect(int ax, int ay, int aw, int ah, int i) {
        // 3x3 grid of 26 px fuses; the gap is split over four spaces and capped at 40. For aw 272
        // the gap is 48, capped to 40, and the grid is centred 57 px in.
        int fw = 26, fh = 38, gx = (aw - 3 * fw) / 4;
        gx = Math.min(gx, 40);
        int x0 = ax + (aw - (3 * fw + 2 * gx)) / 2;
        // Fuse height shrinks so three rows fit; for ah 136 it stays at 38.
        int fhh = Math.min(fh, (ah - 8) / 3 - 2);
        // i % 3 gives the column and i / 3 gives the row.
        return new int[] {x0 + (i % 3) * (fw + gx), ay + 2 + (i / 3) * (fhh + 3), fw, fhh};
    }

    private void fuses(class_332 g, int ax, int ay, int aw, int ah, int mx, int my, long now) {
        for (int i = 0; i < 9; i++) {
            int[] r = fuseRect(ax, ay, aw, ah, i);
            boolean hov = LobbyScreen.in(mx, my, r[0], r[1], r[2], r[3]);
            g.method_25294(r[0], r[1], r[0] + r[2], r[1] + r[3], 0xFF1C1F24); // корпус
            g.method_25294(r[0] + 8, r[1] + 1, r[0] + r[2] - 8, r[1] + 4, 0xFF8A8F98); // торцы
            g.method_25294(r[0] + 8, r[1] + r[3] - 4, r[0] + r[2] - 8, r[1] + r[3] - 1, 0xFF8A8F98);
            int gx0 = r[0] + 6, gx1 = r[0] + r[2] - 6, gy0 = r[1] + 5, gy1 = r[1] + r[3] - 5;
            if (burnt[i]) {
                // Adding i to the phase keeps burnt fuses from pulsing in step.
                float pulse = (float) (0.5 + 0.5 * Math.sin(now / 160.0 + i));
                g.method_25294(gx0, gy0, gx1, gy1, Gfx.mix(0xFF4A1C14, hov ? 0xFF7A2A18 : 0xFF5E2216, pulse));
                int cx0 = (gx0 + gx1) / 2;
                g.method_25294(cx0, gy0 + 1, cx0 + 1, gy0 + (gy1 - gy0) / 2 - 3, 0xFF8A7A50); // трещина
                g.method_25294(cx0, gy0 + (gy1 - gy0) / 2 + 3, cx0 + 1, gy1 - 1, 0xFF8A7A50);
                g.method_25294(gx0 + 1, gy0 + (gy1 - gy0) / 2 - 2, gx1 - 1, gy0 + (gy1 - gy0) / 2 + 2, 0xFF0C0605);
                // A spark appears on one 90 ms step in five, and its x position cycles every 40
                // ms.
                if ((now / 90 + i) % 5 == 0) g.method_25294(gx0 + 3 + (int) ((now / 40) % 6), gy0 + 1, gx0 + 5 + (int) ((now / 40) % 6), gy0 + 3, 0xFFFFE08A); // искра
                if (hov) Gfx.border(g, r[0], r[1], r[2], r[3], 0xFFFFC34A);
            } else {
                float glow = fixedAt[i] > 0 ? Math.max(0, 1f - (now - fixedAt[i]) / 400f) : 0;
                g.method_25294(gx0, gy0, gx1, gy1, Gfx.mix(0xFF2E5E3A, 0xFFB8FFC8, glow));
                g.method_25294((gx0 + gx1) / 2, gy0 + 1, (gx0 + gx1) / 2 + 1, gy1 - 1, 0xFFE8D8A0);
            }
        }
    }

    // --- лампы ---
    private static final int[] LAMP = {0xFFE5484D, 0xFF46C46E, 0xFF3E8BFF, 0xFFF5C542};

    private int[] lampRect(int ax, int ay, int aw, int ah, int i) {
        // Lamps are at most 46 px wide with five equal gaps; for aw 272 the size is 46 and each
        // gap is 17.
        int s = Math.min(46, (aw - 30) / 4), gap = (aw - 4 * s) / 5;
        return new int[] {ax + gap + i * (s + gap), ay + (ah - s) / 2, s, s};
    }

    private void lamps(class_332 g, int ax, int ay, int aw, int ah, int mx, int my, long now) {
        boolean showing = now < showUntil;
        int lit = -1;
        if (showing) {
            // Playback timeline: lamp k owns the window 600+520k to 600+520(k+1) ms and is lit for
            // its first 360 ms.
            long t = now - start - 600;
            if (t >= 0) { int k = (int) (t / 520); if (k < seq.size() && t % 520 < 360) lit = seq.get(k); }
        }
        for (int i = 0; i < 4; i++) {
            int[] r = lampRect(ax, ay, aw, ah, i);
            // A click flash fades out over 300 ms.
            float f = Math.max(0, 1f - (now - flashAt[i]) / 300f);
            boolean on = lit == i || f > 0;
            // Hover highlighting is off during playback, matching the click handler.
            boolean hov = !showing && LobbyScreen.in(mx, my, r[0], r[1], r[2], r[3]);
            if (on) Gfx.glow(g, r[0] + r[2] / 2, r[1] + r[3] / 2, r[2], LAMP[i] & 0xFFFFFF, 90);
            g.method_25294(r[0], r[1], r[0] + r[2], r[1] + r[3], 0xFF16181C); // патрон
            g.method_25294(r[0] + 4, r[1] + 4, r[0] + r[2] - 4, r[1] + r[3] - 4,
                    on ? LAMP[i] : Gfx.mix(0xFF000000 | LAMP[i], 0xFF101114, hov ? 0.55 : 0.75));
            if (on) g.method_25294(r[0] + 7, r[1] + 7, r[0] + 13, r[1] + 10, 0x90FFFFFF); // блик
            Gfx.border(g, r[0], r[1], r[2], r[3], hov ? 0xFFFFFFFF : 0xFF3A3E46);
        }
        String st = showing ? "§e" + Tr.t("Запоминай…") : "§f" + typed + "§7/" + seq.size();
        g.method_25300(field_22793, st, ax + aw / 2, ay + ah - 8, 0xFFFFFFFF);
    }

    // --- давление ---
    private void tickPressure(long now) {
        // For other kinds, or after the end, only the clock is refreshed, so resuming never sees a
        // large gap.
        if (kind != 3 || doneAt > 0) { lastTick = now; return; }
        // dt is capped at 0.1 s, so a stalled frame cannot jump the needle.
        float dt = lastTick == 0 ? 0 : Math.min(0.1f, (now - lastTick) / 1000f);
        lastTick = now;
        // The needle rises at 0.62 per second while held and falls at 0.48 otherwise, plus a
        // wobble of up to 0.12 per second.
        needle += (holding ? 0.62f : -0.48f) * dt + (float) Math.sin(now / 130.0) * 0.12f * dt;
        needle = Math.max(0, Math.min(1, needle));
        // Time inside the zone adds up across visits and is not reset on leaving.
        if (needle >= zoneLo && needle <= zoneHi) inZone += dt;
        // Overpressure is checked before the win, so reaching 0.98 loses even on the tick that
        // would complete the time.
        if (needle >= 0.98f) { finish(false); return; } // стрелка упёрлась в красное — разнос
        // 2.4 s in the zone wins.
        if (inZone >= 2.4f) finish(true);
    }

    private void pressure(class_332 g, int ax, int ay, int aw, int ah, long now) {
        int bx = ax + 20, bw = aw - 40, by = ay + ah / 2 - 8, bh = 16;
        g.method_25294(bx - 2, by - 2, bx + bw + 2, by + bh + 2, 0xFF0A0B0D);
        g.method_25296(bx, by, bx + bw, by + bh, 0xFF2A2E34, 0xFF1A1D22);
        int zx0 = bx + (int) (bw * zoneLo), zx1 = bx + (int) (bw * zoneHi);
        g.method_25294(zx0, by, zx1, by + bh, 0xA046C46E); // зелёная зона
        g.method_25294(bx + (int) (bw * 0.9f), by, bx + bw, by + bh, 0x90E5484D); // красная
        int nx = bx + (int) (bw * needle);
        g.method_25294(nx - 1, by - 6, nx + 2, by + bh + 6, 0xFFFFFFFF); // стрелка
        // The progress bar fills to 2.4 s of zone time.
        g.method_25294(bx, by + bh + 12, bx + (int) (bw * Math.min(1, inZone / 2.4f)), by + bh + 16, Style.OK); // прогресс
        g.method_25294(bx, by + bh + 12, bx + bw, by + bh + 13, 0x30FFFFFF);
        g.method_25300(field_22793, holding ? "§a" + Tr.t("Качаю…") : "§7" + Tr.t("Зажми ЛКМ"), ax + aw / 2, by - 18, 0xFFFFFFFF);
    }

    // --- рубильники ---
    private int[] switchRect(int ax, int ay, int aw, int ah, int i) {
        // Five 24 px levers with six equal gaps; for aw 272 each gap is 25.
        int w = 24, gx = (aw - 5 * w) / 6;
        return new int[] {ax + gx + i * (w + gx), ay + 26, w, ah - 34};
    }

    private void switches(class_332 g, int ax, int ay, int aw, int ah, int mx, int my, long now) {
        for (int i = 0; i < 5; i++) {
            int[] r = switchRect(ax, ay, aw, ah, i);
            int lx = r[0] + r[2] / 2;
            boolean match = want[i] == sw[i];
            // The lamp above each lever shows the required position: lit means up.
            if (want[i]) Gfx.glow(g, lx, ay + 8, 12, 0xFFC34A, 70);
            g.method_25294(lx - 5, ay + 3, lx + 5, ay + 13, want[i] ? 0xFFFFC34A : 0xFF2A2C30); // лампочка-образец
            g.method_25294(lx - 1, ay + 15, lx + 1, ay + 18, match ? Style.OK : 0xFFE5484D); // ✓/✗
            boolean hov = LobbyScreen.in(mx, my, r[0], r[1], r[2], r[3]);
            g.method_25294(r[0], r[1], r[0] + r[2], r[1] + r[3], hov ? 0xFF2C3036 : 0xFF202328);
            Gfx.border(g, r[0], r[1], r[2], r[3], hov ? 0xFF8A8F98 : 0xFF3A3E46);
            // тумблер
            float k = Math.min(1f, (now - flipAt[i]) / 140f);
            float pos = sw[i] ? k : 1f - k;
            int track = r[3] - 18;
            int hy = r[1] + 4 + (int) ((1f - pos) * track);
            g.method_25294(lx - 1, r[1] + 4, lx + 1, r[1] + r[3] - 4, 0xFF101114); // направляющая
            g.method_25294(r[0] + 4, hy, r[0] + r[2] - 4, hy + 10, sw[i] ? 0xFFE8E2D0 : 0xFF8A8F98);
            g.method_25294(r[0] + 4, hy, r[0] + r[2] - 4, hy + 2, 0x60FFFFFF);
        }
    }

    // ---- ввод ----

    @Override
    public boolean method_25402(class_11909 e, boolean doubleClick) {
        // Input is ignored after the end and for any event whose method_74245 is not 0; the event
        // is still consumed.
        if (doneAt > 0 || e.method_74245() != 0) return true;
        double x = e.comp_4798(), y = e.comp_4799();
        // Same play area as the render pass, but without the shake and slide offsets.
        int ax = px + 14, ay = py + 38, aw = pw - 28, ah = ph - 60;
        long now = class_156.method_658();
        switch (kind) {
            case 0 -> {
                for (int i = 0; i < 4; i++) {
                    int wy = wy(ay, ah, i);
                    // A cable can only be grabbed near the left terminals while free; if grab
                    // zones overlap, the higher index wins.
                    if (linked[i] < 0 && x >= ax - 4 && x <= ax + 30 && Math.abs(y - wy) <= 8) {
                        drag = i;
                        click(1.2f);
                    }
                }
            }
            case 1 -> { // попал по сгоревшему
                for (int i = 0; i < 9; i++) {
                    int[] r = fuseRect(ax, ay, aw, ah, i);
                    if (burnt[i] && LobbyScreen.in((int) x, (int) y, r[0], r[1], r[2], r[3])) {
                        // Only burnt fuses react; the game is won once none is left.
                        burnt[i] = false; fixedAt[i] = now; click(1.5f);
                        boolean all = true; for (boolean b : burnt) if (b) all = false;
                        if (all) finish(true);
                    }
                }
            }
            case 2 -> {
                // Clicks during playback are swallowed so they do not count as answers.
                if (now < showUntil) return true;
                for (int i = 0; i < 4; i++) {
                    int[] r = lampRect(ax, ay, aw, ah, i);
                    if (LobbyScreen.in((int) x, (int) y, r[0], r[1], r[2], r[3])) {
                        flashAt[i] = now;
                        // A wrong lamp ends the game at once; a right one advances typed.
                        if (seq.get(typed) == i) {
                            // Pitch rises with each correct step.
                            typed++; click(1.0f + typed * 0.15f);
                            if (typed >= seq.size()) finish(true);
                        } else finish(false);
                    }
                }
            }
            // Any qualifying press in pressure mode starts pumping until release.
            case 3 -> holding = true;
            default -> {
                for (int i = 0; i < 5; i++) {
                    int[] r = switchRect(ax, ay, aw, ah, i);
                    if (LobbyScreen.in((int) x, (int) y, r[0], r[1], r[2], r[3])) {
                        // Each lever can be toggled freely; the game is won at the moment all five
                        // match.
                        sw[i] = !sw[i]; flipAt[i] = now; click(0.8f);
                        boolean all = true;
                        for (int k = 0; k < 5; k++) if (want[k] != sw[k]) all = false;
                        if (all) finish(true);
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean method_25406(class_11909 e) {
        // Any release stops pumping, whatever the kind.
        holding = false;
        if (kind == 0 && drag >= 0 && doneAt == 0) {
            int ax = px + 14, ay = py + 38, aw = pw - 28, ah = ph - 60;
            int hit = -1;
            for (int j = 0; j < 4; j++) {
                // Drop zone around the right terminals; if zones overlap, the last matching row
                // wins.
                if (e.comp_4798() >= ax + aw - 34 && e.comp_4798() <= ax + aw + 6 && Math.abs(e.comp_4799() - wy(ay, ah, j)) <= 9) hit = j;
            }
            if (hit >= 0) {
                boolean taken = false;
                for (int k = 0; k < 4; k++) if (linked[k] == hit) taken = true;
                // A cable attaches only to a free terminal of its own colour; a drop on a taken
                // terminal does nothing, and the held cable is let go either way.
                if (!taken && right[hit] == drag) {
                    linked[drag] = hit; click(1.6f);
                    boolean all = true; for (int k : linked) if (k < 0) all = false;
                    if (all) finish(true);
                } else if (!taken) {
                    // A wrong colour gives a half shake and a low click but no penalty.
                    shake = 0.6f; click(0.6f); // не тот цвет — плюнуло искрой
                }
            }
            // Every release ends the drag, including a release outside any terminal.
            drag = -1;
        }
        return true;
    }

    @Override
    public boolean method_25403(class_11909 e, double dx, double dy) {
        // Drag events are consumed; the held cable tracks the mouse position given to the render
        // pass.
        return true;
    }

    @Override
    public boolean method_25404(class_11908 e) {
        // Escape counts as giving up and sends a loss; every key is consumed, so the base class
        // gets no key handling here.
        if (e.comp_4795() == GLFW.GLFW_KEY_ESCAPE) finish(false); // ESC = сдался
        return true;
    }

    /**
     * Feedback click, played only when a player exists; pitch varies by action.
     */
    private void click(float pitch) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null) mc.field_1724.method_5783(class_3417.field_14791, 0.5f, pitch);
    }
}
