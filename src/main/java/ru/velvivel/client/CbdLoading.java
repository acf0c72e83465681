/*
 * Draws the branded connecting and world-loading screens and tracks resource-pack download toasts
 * for them. onConnect resets the shared timer and pack state and builds the target label. onToast
 * records pack progress, which packActive treats as current for 4000 ms. connect maps the status
 * key to one of four stages and a text line, and a live pack toast overrides both; level always
 * shows the last stage. Both pass their text to card over the same background and finish with the
 * promo footer. The static fields are shared by every call, so onConnect has to run before connect
 * for the timer and target to refer to this connection.
 */
package ru.velvivel.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_639;
import net.minecraft.class_642;

/**
 * Branded "connecting / loading" screens: one card (logo, staged track, current step, timer, progress line) over the
 * shared {@link Backdrop}, plus the {@link CbdPromo} footer. Resource-pack toasts are tracked so their percentages
 * can be shown while connecting.
 */
public final class CbdLoading {
    private CbdLoading() {}

    /**
     * Label shown under the card heading; it stays empty until onConnect sets it.
     */
    private static String target = "";
    /**
     * method_658 reading taken at connect time; connect divides the elapsed difference by 1000 to
     * get the seconds for the timer.
     */
    private static long connectStart = class_156.method_658();
    /**
     * Time of the last pack toast. It starts, and is reset, far in the past, so packActive reports
     * false until a pack toast arrives.
     */
    private static long packAt = -100_000;
    /**
     * Percentage from the latest pack toast, 0..100, or -1 when that toast carried none.
     */
    private static int packPercent = -1;
    private static String packMsg = "";
    private static boolean packFailed;

    /** Fired on connect: drop the stale resource-pack state and remember what we are connecting to. */
    public static void onConnect(class_639 addr, class_642 data) {
        connectStart = class_156.method_658();
        packAt = -100_000;
        String name = data == null || data.field_3752 == null ? "" : data.field_3752.trim();
        // The port is appended only when it differs from 25565, the default port, e.g. host:25566.
        String host = addr == null ? "" : addr.method_2952() + (addr.method_2954() == 25565 ? "" : ":" + addr.method_2954());
        // A blank server name, or one equal to the host, shows just the host; otherwise the name
        // comes first and the host follows in grey §8 parentheses.
        target = name.isEmpty() || name.equals(host) ? host : name + "  §8(" + host + ")";
    }

    /** A toast arrived; only the resource-pack download ones are kept (with their percentage, if any). */
    public static void onToast(class_2561 title, class_2561 msg) {
        // Only translatable titles whose key begins with download.pack get past this check. tc
        // stays bound after the negated test because the method returns when the test fails.
        if (!(title != null && title.method_10851() instanceof class_2588 tc && tc.method_11022().startsWith("download.pack"))) return;
        packAt = class_156.method_658();
        // Each pack toast replaces the earlier state, so a progress toast arriving after a failure
        // toast clears the failure flag.
        packFailed = tc.method_11022().equals("download.pack.failed");
        packPercent = -1;
        packMsg = msg == null ? "" : msg.getString();
        // The percentage comes from the first argument of a translatable message whose key ends in
        // percent, clamped so 137 becomes 100 and -5 becomes 0. Any other message leaves -1, and
        // only its text is kept.
        if (msg != null && msg.method_10851() instanceof class_2588 m && m.method_11022().endsWith("percent")
            && m.method_11023().length > 0 && m.method_11023()[0] instanceof Number n) packPercent = Math.max(0, Math.min(100, n.intValue()));
    }

    public static boolean packActive() {
        // A toast counts as current for 4000 ms after it arrived, so the pack stage lapses four
        // seconds after the last toast.
        return class_156.method_658() - packAt < 4000;
    }

    public static void background(class_332 g, int w, int h) {
        Backdrop.scene(g, w, h, Style.time(), false);
        g.method_25296(0, 0, w, h, 0x900B0C10, 0xC8060708);
    }

    // ---------- the connecting flow (login, configuration, joining the world) ----------

    /** stage: 0..3 (connection / login / server resources / world). */
    public static void connect(class_332 g, int w, int h, class_327 font, class_2561 status) {
        background(g, w, h);
        // A null or non-translatable status gives an empty key, which falls through to the default
        // branch.
        String key = status != null && status.method_10851() instanceof class_2588 tc ? tc.method_11022() : "";
        int stage;
        String line;
        float prog = -1;
        switch (key) {
            case "connect.authorizing" -> { stage = 1; line = Style.L("Вход в аккаунт", "Logging in"); }
            case "connect.encrypting" -> { stage = 1; line = Style.L("Защищённое соединение", "Encrypting the connection"); }
            case "connect.joining" -> { stage = 3; line = Style.L("Вход в мир", "Joining the world"); }
            case "connect.transferring" -> { stage = 0; line = Style.L("Переход на другой сервер", "Transferring to another server"); }
            case "connect.connecting" -> { stage = 0; line = Style.L("Подключение к серверу", "Connecting to the server"); }
            // Unknown keys are treated as the login stage and show the status text as it is.
            default -> {
                stage = 1;
                line = status == null ? "" : status.getString();
            }
        }
        // A live pack toast overrides whatever the status said. The stage becomes 2 and the line
        // shows the failure text, the percentage, or the raw toast message.
        if (packActive()) {
            stage = 2;
            if (packFailed) line = "§c" + Style.L("Ресурс-пак не скачался", "Resource pack download failed");
            else {
                line = Style.L("Загрузка ресурс-пака", "Downloading resource pack")
                    + (packPercent >= 0 ? "  §e" + packPercent + "%" : packMsg.isEmpty() ? "" : "  §7" + packMsg);
                // Only a known percentage fills the progress line; otherwise prog stays -1 and the
                // line is drawn in its indefinite style.
                if (packPercent >= 0) prog = packPercent / 100f;
            }
        }
        long sec = (class_156.method_658() - connectStart) / 1000;
        // Shows minutes and zero-padded seconds, e.g. 65 s gives 1:05 and 605 s gives 10:05.
        String timer = sec / 60 + ":" + (sec % 60 < 10 ? "0" : "") + sec % 60;
        // The card's bottom may not pass h / 4 + 124, e.g. 244 for h = 480; level lets it reach h
        // - 26 instead.
        card(g, w, h, font, Style.L("ПОДКЛЮЧЕНИЕ", "CONNECTING"), target, line, stage, prog, timer, h / 4 + 132 - 8);
        promo(g, w, h, font);
    }

    // ---------- initial level receive ----------

    public static void level(class_332 g, int w, int h, class_327 font, boolean hasProgress, float progress) {
        // Progress is shown as a rounded percentage, e.g. 0.456 becomes 46%.
        String line = Style.L("Получение мира", "Receiving the world") + (hasProgress ? "  §e" + Math.round(progress * 100) + "%" : "");
        // The target label is kept only within 180 000 ms of the last onConnect, so a world load
        // long after connecting shows no server line.
        boolean fresh = class_156.method_658() - connectStart < 180_000;
        // Always stage 3 and no timer; the progress line is indefinite when no progress is known.
        card(g,
            w,
            h,
            font,
            Style.L("ЗАГРУЗКА МИРА", "LOADING WORLD"),
            fresh ? target : "",
            line,
            3,
            hasProgress ? progress : -1,
            null,
            h - 26);
        promo(g, w, h, font);
    }

    // ---------- the card itself ----------

    private static final String[][] STEPS = {
        {"Связь", "Connect"}, {"Вход", "Log in"}, {"Ресурсы", "Resources"}, {"Мир", "World"}
    };

    /** @param prog 0..1 fill for the thin bottom line, or negative for indefinite. */
    private static void card(class_332 g, int w, int h, class_327 font, String head, String sub, String line, int stage, float prog, String timer, int limit) {
        double t = Style.time();
        // The card is 82 px high and at most 300 px wide, centred, with at least 12 px margins on
        // narrow screens.
        int ch = 82, cw = Math.min(300, w - 24), cx = w / 2, x = cx - cw / 2;

        // The logo above the card, fitted to whatever vertical room is left above `limit`; skipped when too small.
        int top0 = Math.max(6, h / 14);
        // The logo height is the room between top0 and the card's highest position, capped at 64
        // px. For example, limit 244 with top0 34 gives min(64, 118) = 64.
        int lh = Math.max(0, Math.min(64, limit - ch - 10 - top0));
        if (lh >= 18) {
            // Style.logo returns the height it actually drew, and the card is placed below that
            // height.
            lh = Style.logo(g, cx, top0, Math.min(w - 40, 260), lh, 1f);
        } else {
            lh = 0;
        }
        float in = Style.ease(Style.screenAge() / Style.dur(320));
        // The card sits 10 px under the logo unless that would cross limit. It starts up to 8 px
        // lower and rises as the eased screen age reaches 1.
        int y = Math.min(limit - ch, top0 + lh + 10) + (int) ((1 - in) * 8);
        Style.panel(g, x, y, cw, ch);
        g.method_51433(font, "§l" + head, x + 10, y + 8, Style.ACCENT, true);
        // The timer is right-aligned inside the 10 px padding.
        if (timer != null) g.method_51433(font, timer, x + cw - 10 - font.method_1727(timer), y + 8, Style.MUTED, false);
        if (sub != null && !sub.isEmpty()) g.method_51433(font, fit(font, sub, cw - 20), x + 10, y + 20, Style.TEXT, false);
        // The animated ellipsis cycles through 0 to 3 dots at 2.5 steps per second; with motion
        // off it stays at three. The line is fitted 14 px narrower than the subtitle to leave room
        // for the dots.
        int dots = Style.motion() ? (int) (t * 2.5) % 4 : 3;
        g.method_51433(font, fit(font, line, cw - 34) + "§7" + ".".repeat(dots), x + 10, y + 34, Style.TEXT, false);

        // step track: dots between the stages
        int sx0 = x + 22, sx1 = x + cw - 22, sy = y + 52;
        // Four nodes are evenly spaced. With cw = 300 the span is 256 px, so integer division puts
        // the nodes at 0, 85, 170 and 256 px from sx0.
        for (int i = 0; i < 4; i++) {
            int nx = sx0 + (sx1 - sx0) * i / 3;
            if (i < 3) {
                int nx2 = sx0 + (sx1 - sx0) * (i + 1) / 3;
                // Connector i turns accent once the stage has passed node i; it stops 4 px short
                // of each node.
                g.method_25294(nx + 4, sy, nx2 - 4, sy + 1, i < stage ? Style.ACCENT : Style.LINE);
            }
            boolean done = i < stage, cur = i == stage;
            // Past stages are accent, the current one is the hot accent with a pulsing glow, and
            // future ones are grey.
            int col = done ? Style.ACCENT : cur ? Style.ACCENT_HOT : 0xFF3A3F4B;
            if (cur && Style.motion()) Gfx.glow(g, nx, sy, 8, 0xF2B33D, (int) (40 + 30 * Math.sin(t * 4)));
            // Each node is a dark 7 px frame with a 5 px colour fill on top; future nodes also get
            // a dark 3 px centre so they read as hollow.
            g.method_25294(nx - 3, sy - 3, nx + 4, sy + 4, 0xFF0B0C10);
            g.method_25294(nx - 2, sy - 2, nx + 3, sy + 3, col);
            if (!done && !cur) g.method_25294(nx - 1, sy - 1, nx + 2, sy + 2, 0xFF0B0C10);
            String lbl = Style.L(STEPS[i][0], STEPS[i][1]);
            // Label colour: the current stage is bright, done stages are muted and future stages
            // are a dimmer grey.
            g.method_25300(font, lbl, nx, sy + 7, cur ? Style.TEXT : done ? Style.MUTED : 0xFF5E626C);
        }
        Style.progress(g, x + 10, y + ch - 7, cw - 20, 2, prog, t);
    }

    // ---------- promo footer ----------

    private static void promo(class_332 g, int w, int h, class_327 font) {
        // The list is copied so lines can be removed while fitting.
        List<String> lines = new ArrayList<>(CbdPromo.lines());
        // Nothing is drawn, not even the strip, when no promo field is set.
        if (lines.isEmpty()) return;
        String sep = "   §8·§7   ";
        String joined = String.join(sep, lines);
        // Lines are dropped one at a time until the joined text fits w - 16 or only one line
        // remains; fit then truncates that last line.
        while (font.method_1727(joined) > w - 16 && lines.size() > 1) {
            // keep the server line; drop the last of the other ones
            String server = Style.L("Сервер: ", "Server: ");
            // Falls back to the last line when every line is a server line.
            int drop = lines.size() - 1;
            for (int i = lines.size() - 1; i >= 0; i--) {
                if (!lines.get(i).startsWith(server)) {
                    drop = i;
                    break;
                }
            }
            lines.remove(drop);
            joined = String.join(sep, lines);
        }
        // Draws a dark 16 px strip along the bottom with a one-pixel rule on top.
        g.method_25294(0, h - 16, w, h, 0xC0060708);
        g.method_25294(0, h - 16, w, h - 15, Style.LINE);
        g.method_25300(font, "§7" + fit(font, joined, w - 16), w / 2, h - 11, Style.TEXT);
    }

    private static String fit(class_327 font, String s, int maxW) {
        // Characters are cut from the end until the text plus the ellipsis fits, but never below
        // two characters. On a very narrow maxW the result therefore keeps three glyphs even if
        // they exceed it.
        if (font.method_1727(s) <= maxW) return s;
        while (s.length() > 2 && font.method_1727(s + "…") > maxW) s = s.substring(0, s.length() - 1);
        return s + "…";
    }
}
