/*
 * Draws the in-match HUD from the "match" object in Lobby.state. It shows a row of up to four slot
 * boxes at the bottom right with perk and status chips above them. At the bottom left it shows a
 * trap counter for the killer role, or heart segments and a boost bar for any other role.
 * Countdown fields (cd, active, boost) count down from the moment received() stamps stateAt, and
 * render subtracts the time elapsed since then. pressed() stamps per-slot press times that drive a
 * shake effect. Static hit and boost fields carry animation state from one frame to the next.
 */
package ru.velvivel.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_156;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9334;

public final class MatchHud {

    private MatchHud() {
    }

    /**
     * Clock reading taken when the latest state arrived; every remaining-time field in the match
     * JSON is measured from here.
     */
    private static long stateAt;

    /**
     * Call this whenever a new state is stored; otherwise elapsed time keeps counting from an
     * older arrival and countdowns read shorter than sent.
     */
    static void received() {
        stateAt = class_156.method_658();
    }

    /**
     * One press timestamp per visible slot index 0..3; presses for other indices are dropped,
     * matching the four-slot cap in render.
     */
    private static final long[] pressedAt = new long[4];

    static void pressed(final int slot) {
        if (slot >= 0 && slot < 4) {
            pressedAt[slot] = class_156.method_658();
        }
    }

    /**
     * Returns null when the key is absent or not an object, so callers must null-check.
     */
    static JsonObject match() {
        return Lobby.state.has("match") && Lobby.state.get("match").isJsonObject() ? Lobby.state.getAsJsonObject("match") : null;
    }

    /**
     * A match counts as active only when it has a role field whose value is not "none".
     */
    public static boolean active() {
        JsonObject m = match();
        return m != null && m.has("role") && !"none".equals(m.get("role").getAsString());
    }

    /**
     * Known ability ids map to fixed vanilla items; a null id is switched on as "" and falls to
     * default. Any other id gets the placeholder item, with its model component pointed at the
     * "maniacnight" namespace when a model name is given.
     */
    private static class_1799 icon(final String model, final String abilityId) {
        class_1792 vanilla = switch (abilityId == null ? "" : abilityId) {
            case "weapon" -> class_1802.field_8475;
            case "dash" -> class_1802.field_8153;
            case "u_shield" -> class_1802.field_8255;
            case "u_hunt" -> class_1802.field_8606;
            case "u_blood" -> class_1802.field_8725;
            case "u_echo" -> class_1802.field_38746;
            case "u_sand" -> class_1802.field_8858;
            case "u_lag" -> class_1802.field_8634;
            case "u_scream" -> class_1802.field_39057;
            default -> null;
        };
        if (vanilla != null) {
            return new class_1799(vanilla);
        }
        // No vanilla item for this ability: use a placeholder item with the custom model
        class_1799 st = new class_1799(class_1802.field_8407);
        if (model != null && !model.isEmpty()) {
            st.method_57379(class_9334.field_54199, class_2960.method_60655("maniacnight", model));
        }
        return st;
    }

    /**
     * GardenHud takes over the whole HUD when active, so none of the match overlay is drawn in
     * that case.
     */
    public static void render(final class_332 g) {
        class_310 mc = class_310.method_1551();
        if (GardenHud.active()) {
            GardenHud.render(g);
            return;
        }
        if (mc.field_1724 == null || mc.field_1690.field_1842 || !active()) {
            return;
        }
        JsonObject m = match();
        int w = g.method_51421();
        int h = g.method_51443();
        // t is in seconds and feeds the sine animations; since is in milliseconds and is
        // subtracted from every countdown.
        double t = class_156.method_658() / 1000.0;
        long since = class_156.method_658() - stateAt;
        boolean killer = "killer".equals(m.get("role").getAsString());

        // The killer reads "abilities" and other roles read "slots"; if that array is missing,
        // nothing at all is drawn, including the header.
        JsonArray arr = killer ? m.getAsJsonArray("abilities") : m.getAsJsonArray("slots");
        if (arr == null) {
            return;
        }
        int size = 30;
        int gap = 6;
        // Only the first four entries are drawn. With n = 4 the row is 4*30 + 3*6 = 138 px wide
        // and ends 10 px from the right edge.
        int n = Math.min(4, arr.size());
        int rowW = n * size + (n - 1) * gap;
        int x0 = w - rowW - 10;
        int y0 = h - size - 22;

        g.method_51433(mc.field_1772, killer ? "§c§lДЕЙСТВИЯ МАНЬЯКА" : "§e§lПРЕДМЕТЫ", x0, y0 - 11, -1, true);
        perks(g, mc, m, x0 + rowW, y0 - 25, w);
        for (int i = 0; i < n; i++) {
            JsonObject s = arr.get(i).getAsJsonObject();
            boolean empty = !s.has("model") && !s.has("id");
            // Remaining cooldown is the sent value minus elapsed time, floored at 0; cd 5000
            // received 1200 ms ago gives 3800. total is at least 1 because slot divides by it.
            long cd = s.has("cd") ? Math.max(0, s.get("cd").getAsLong() - since) : 0L;
            long total = s.has("cdTotal") ? Math.max(1, s.get("cdTotal").getAsLong()) : 1L;
            long activeLeft = s.has("active") ? Math.max(0, s.get("active").getAsLong() - since) : 0L;
            slot(g, mc, x0 + i * (size + gap), y0, size, i, s, empty, cd, total, activeLeft, killer, t);
        }

        int bx = 8;
        int by = h - 30;
        if (killer) {
            JsonObject trap = null;
            // The first entry whose id is "trap" supplies the trap count; without one, the bar and
            // the remaining-trap line are skipped.
            for (int ti = 0; ti < arr.size(); ti++) {
                JsonObject o = arr.get(ti).getAsJsonObject();
                if (o.has("id") && "trap".equals(o.get("id").getAsString())) {
                    trap = o;
                    break;
                }
            }
            // count defaults to 0 and max to 5, and the bar lights max - count segments: max 5
            // with count 2 lights 3.
            int count = trap != null && trap.has("count") ? trap.get("count").getAsInt() : 0;
            int max = m.has("maxTraps") ? m.get("maxTraps").getAsInt() : 5;
            String who = m.has("killer") ? m.get("killer").getAsString() : "";
            g.method_51433(mc.field_1772, "§c☠ МАНЬЯК §7· " + who, bx, by - 12, -1, true);
            if (trap != null) {
                segments(g, bx, by, 120, 8, max, max - count, Style.DANGER, 0xFF5A1A14, t);
            }
            // Width is capped at 260 px or half the screen minus 20, whichever is smaller.
            EventFeed.render(g, bx, by - 14, Math.min(260, w / 2 - 20));
            if (trap != null) {
                g.method_51433(mc.field_1772, "§7капканов осталось: §f" + (max - count) + "/" + max, bx, by + 11, -1, true);
            }
            return;
        }

        int hits = hits(mc, m);
        String head = "§f❤ ВЫЖИВШИЙ";
        g.method_51433(mc.field_1772, head, bx, by - 12, -1, true);
        String st = stateLabel(m, hits);
        if (!st.isEmpty()) {
            // The label is placed after the header's visible width, measured on the translated
            // text with § colour codes stripped out.
            g.method_51433(mc.field_1772, st, bx + mc.field_1772.method_1727(Tr.t(head).replaceAll("§.", "")) + 6, by - 12, -1, true);
        }

        health(g, bx, by - 1, 130, 10, hits, t);
        EventFeed.render(g, bx, by - 14, Math.min(260, w / 2 - 20));
        // boostMax holds the largest remaining time seen during the current boost, so the bar
        // shows the fraction left: first seen 3000, now 1500 gives half a bar. It resets at zero
        // so the next boost is scaled on its own.
        long boost = m.has("boost") ? Math.max(0, m.get("boost").getAsLong() - since) : 0L;
        if (boost <= 0) {
            boostMax = 0;
        } else if (boost > boostMax) {
            boostMax = boost;
        }
        float k = boostMax <= 0 ? 0f : (float) boost / boostMax;
        g.method_25294(bx, by + 11, bx + 130, by + 16, 0xC0101830);
        g.method_25296(bx, by + 11, bx + (int) (130 * Math.min(1f, k)), by + 16, 0xFF5AB4FF, 0xFF2A6AD0);
        Gfx.border(g, bx - 1, by + 10, 132, 7, 0xFF203050);
        if (boost > 0) {
            g.method_51433(mc.field_1772, "§bускорение " + String.format("%.1f", boost / 1000f) + " с", bx + 134, by + 10, -1, true);
        }
        return;
    }

    /**
     * Peak boost time for the current boost; 0 when no boost is running.
     */
    private static long boostMax;
    /**
     * -1 means no value has been seen yet, so the first frame sets a baseline without starting a
     * change animation.
     */
    private static int lastHits = -1;
    /**
     * Hit count before the latest change, used to tell which segment is growing or shrinking.
     */
    private static int prevHits = 2;
    /**
     * Time of the latest hit-count change, which times the grow and shrink animations.
     */
    private static long hitsAt;

    /**
     * Returns 2, 1 or 0 remaining hits. A recognised server state decides the result. Otherwise
     * CbdFx sets are used when CbdFx is active, and failing that the health ratio is used (above
     * 0.6 gives 2, above 0.25 gives 1). For example, 10 of 20 health is 0.5 and gives 1. These
     * fallbacks read the player, so mc.field_1724 must be non-null.
     */
    static int hits(class_310 mc, JsonObject m) {
        String st = m.has("state") && m.get("state").isJsonPrimitive() ? m.get("state").getAsString() : "";
        switch (st) {
            case "HEALTHY": case "ESCAPED":
                return 2;
            case "INJURED":
                return 1;
            case "DYING": case "HOOKED": case "CARRIED": case "DEAD": case "SACRIFICED": case "KILLED":
                return 0;
            default:
                break;
        }
        UUID id = mc.field_1724.method_5667();
        if (CbdFx.active) {
            return CbdFx.dying.contains(id) ? 0 : CbdFx.injured.contains(id) ? 1 : 2;
        }
        // Max health is floored at 1 so the ratio never divides by zero.
        float k = mc.field_1724.method_6032() / Math.max(1f, mc.field_1724.method_6063());
        return k > 0.6f ? 2 : k > 0.25f ? 1 : 0;
    }

    /**
     * HOOKED overrides the hit-based label; every other state is labelled from hits alone.
     */
    private static String stateLabel(JsonObject m, int hits) {
        String st = m.has("state") && m.get("state").isJsonPrimitive() ? m.get("state").getAsString() : "";
        if (st.equals("HOOKED")) {
            return "§4НА КРЮКЕ";
        }
        return hits >= 2 ? "§aЗДОРОВ" : hits == 1 ? "§eРАНЕН" : "§cСБИТ С НОГ";
    }

    /**
     * Compares hits with the value from the previous call to detect a change. hitsAt is stamped
     * only when an earlier value existed, so the first call never animates.
     */
    private static void health(class_332 g, int x, int y, int w, int h, int hits, double t) {
        long now = class_156.method_658();
        if (hits != lastHits) {
            if (lastHits >= 0) {
                prevHits = lastHits;
                hitsAt = now;
            }
            lastHits = hits;
        }
        long since = now - hitsAt;
        // beat swings between 0 and 1, faster at 0 hits (rate 7) than otherwise (rate 5), and
        // pulses the heart and edges.
        double beat = 0.5 + 0.5 * Math.sin(t * (hits == 0 ? 7 : 5));
        int heart = hits == 0 ? Gfx.mix(0xFF6A1A14, 0xFFFF3A2A, beat) : hits == 1 ? Gfx.mix(Style.DANGER, 0xFFFF8A7A, beat * 0.5) : Style.DANGER;
        Icons.draw(g, Icons.HEART, x, y + (h - 8) / 2, 1, heart);

        int gap = 4;
        int sx0 = x + 13;
        // Two segments share the width after the 13 px heart and a 4 px gap: w = 130 gives (130 -
        // 13 - 4) / 2 = 56 px each.
        int sw = (w - 13 - gap) / 2;
        for (int i = 0; i < 2; i++) {
            int sx = sx0 + i * (sw + gap);
            boolean lit = i < hits;
            g.method_25294(sx - 1, y - 1, sx + sw + 1, y + h + 1, 0xC0000000);
            g.method_25296(sx, y, sx + sw, y + h, 0xFF2A0E0C, 0xFF160605);
            if (lit) {
                int fw = sw;
                // Segment regained recently: grow it in over 600 ms
                boolean healed = prevHits < hits && i >= prevHits && since < 600;
                if (healed) {
                    fw = Math.max(1, (int) (sw * since / 600f));
                }
                int top = 0xFFF0584A, bot = 0xFF9A1E14;
                if (hits == 1) {
                    top = Gfx.mix(top, 0xFFFF9A8A, beat * 0.35);
                }
                g.method_25296(sx, y, sx + fw, y + h, top, bot);
                g.method_25294(sx, y, sx + fw, y + 1, 0x70FFFFFF);
                g.method_25294(sx, y + h - 2, sx + fw, y + h, 0x40000000);
                if (healed) {
                    g.method_25294(sx, y, sx + fw, y + h, Gfx.alpha(0x7BE06A, (int) (120 * (1 - since / 600f))));
                }
                Gfx.border(g, sx - 1, y - 1, sw + 2, h + 2, healed ? Style.OK : 0xFF5A1A14);
            } else {
                // Segment lost recently: shrink it out over 700 ms
                boolean lost = prevHits > hits && i < prevHits && since < 700;
                if (lost) {
                    float k = since / 700f;
                    int rw = (int) (sw * (1 - k));
                    g.method_25296(sx + sw - rw, y, sx + sw, y + h, 0xFFF0584A, 0xFF9A1E14);
                    g.method_25294(sx, y, sx + sw, y + h, Gfx.alpha(0xFFFFFF, (int) (170 * (1 - k))));
                }
                for (int px = sx + 2; px < sx + sw - 1; px += 5) {
                    g.method_25294(px, y + h - 3, px + 2, y + h - 2, 0x40FFFFFF);
                }
                int edge = hits == 0 ? Gfx.mix(0xFF5A1A14, 0xFFFF3020, beat) : 0xFF3A1A16;
                Gfx.border(g, sx - 1, y - 1, sw + 2, h + 2, edge);
            }
        }
    }

    /**
     * Draws n equal segments with the first filled of them lit, and the last lit one pulsing
     * toward white; n must be positive because it is a divisor. w = 120 with n = 5 gives (120 - 8)
     * / 5 = 22 px segments.
     */
    private static void segments(class_332 g, int x, int y, int w, int h, int n, int filled, int on, int off, double t) {
        int gap = 2;
        int sw = (w - gap * (n - 1)) / n;
        for (int i = 0; i < n; i++) {
            int sx = x + i * (sw + gap);
            boolean lit = i < filled;
            int col = lit ? on : off;
            if (lit && i == filled - 1) {
                col = Gfx.mix(on, -1, 0.15 + 0.15 * Math.sin(t * 5));
            }
            g.method_25294(sx, y, sx + sw, y + h, 0xC0000000);
            g.method_25296(sx + 1, y + 1, sx + sw - 1, y + h - 1, col, Gfx.mix(col, 0xFF000000, 0.35));
        }
    }

    /**
     * i indexes pressedAt, so it must be in 0..3. cd and activeLeft are already reduced by elapsed
     * time.
     */
    private static void slot(class_332 g, class_310 mc, int x, int y, int size, int i, JsonObject s, boolean empty, long cd, long total, long activeLeft, boolean killer, double t) {
        long press = class_156.method_658() - pressedAt[i];
        // Short horizontal shake right after the slot key was pressed
        int shake = press < 200 ? (int) Math.round(Math.sin(press / 16.0) * 2.0 * (1f - press / 200f)) : 0;
        boolean ready = !empty && cd <= 0;
        x += shake;
        // A survivor slot's color takes the low 24 bits of the sent value and forces full alpha;
        // killer slots always use the accent.
        int tint = killer || !s.has("color") ? Style.ACCENT : 0xFF000000 | (s.get("color").getAsInt() & 0xFFFFFF);
        if (activeLeft > 0) {
            Gfx.glow(g, x + size / 2, y + size / 2, size, 0x5AB4FF, 80);
        } else if (ready) {
            Gfx.glow(g, x + size / 2, y + size / 2, size, tint & 0xFFFFFF, (int) (30 + 20 * Math.sin(t * 4 + i)));
        }
        g.method_25296(x, y, x + size, y + size, 0xE0171A20, 0xE00C0D10);
        Gfx.border(g, x, y, size, size, empty ? Style.LINE : ready ? tint : Gfx.mix(tint, 0xFF000000, 0.45));
        if (!empty) {
            class_1799 st = icon(s.has("model") ? s.get("model").getAsString() : "", s.has("id") ? s.get("id").getAsString() : null);
            g.method_51448().pushMatrix();
            g.method_51448().translate(x + size / 2f, y + size / 2f);
            float sc = ready ? 1.35f + 0.05f * (float) Math.sin(t * 4 + i) : 1.25f;
            g.method_51448().scale(sc, sc);
            g.method_51427(st, -8, -8);
            g.method_51448().popMatrix();
        }
        if (cd > 0) {
            // The dark overlay covers the top part in proportion to cd/total: cd 3000 of 12000
            // covers a quarter of 28 px, which is 7 px.
            float k = Math.min(1f, (float) cd / total);
            g.method_25294(x + 1, y + 1, x + size - 1, y + 1 + (int) ((size - 2) * k), 0xB0000000);
            // From 10 s upward whole seconds are shown (12500 gives "12"); below that one decimal
            // (3400 gives "3.4").
            String sec = cd >= 10_000 ? String.valueOf(cd / 1000) : String.format("%.1f", cd / 1000f);
            g.method_25300(mc.field_1772, "§f§l" + sec, x + size / 2, y + size / 2 - 4, -1);
        }
        if (activeLeft > 0) {
            // The active-time bar uses a fixed 10 s full scale, so longer effects show a full bar
            // until they drop below 10 s.
            g.method_25294(x + 1, y + size - 3, x + 1 + (int) ((size - 2) * Math.min(1f, activeLeft / 10_000f)), y + size - 1, 0xFF5AB4FF);
        }
        g.method_25294(x - 2, y - 2, x + 9, y + 9, ready ? Style.ACCENT : 0xFF5A4030);
        g.method_25300(mc.field_1772, "§0§l" + (i + 1), x + 4, y, -1);
        int usesMax = !killer && s.has("usesMax") ? s.get("usesMax").getAsInt() : 0;
        // When usesMax is known, uses is clamped into 0..usesMax. Up to 8 uses are drawn as pips,
        // with width (26 - 3) / 4 = 5 px for usesMax 4; above 8 a proportional bar is drawn
        // instead.
        if (!killer && s.has("uses") && usesMax > 0) {
            int uses = Math.max(0, Math.min(usesMax, s.get("uses").getAsInt()));
            int bx = x + 2, bw = size - 4, by = y + size - 4;
            g.method_25294(bx, by, bx + bw, by + 2, 0xC0000000);
            if (usesMax <= 8) {
                int sw = (bw - (usesMax - 1)) / usesMax;
                for (int k = 0; k < uses; k++) {
                    g.method_25294(bx + k * (sw + 1), by, bx + k * (sw + 1) + sw, by + 2, tint);
                }
            } else {
                g.method_25294(bx, by, bx + bw * uses / usesMax, by + 2, tint);
            }
        } else if (!killer && s.has("uses")) {
            g.method_51433(mc.field_1772, "§e×" + s.get("uses").getAsInt(), x + size - 13, y + size - 9, -1, true);
        }
        if (killer && s.has("count")) {
            g.method_51433(mc.field_1772, "§c" + s.get("count").getAsInt(), x + size - 8, y + size - 9, -1, true);
        }
        String title = empty ? "пусто" : s.has("title") ? s.get("title").getAsString() : "";
        g.method_51448().pushMatrix();
        g.method_51448().translate(x + size / 2f, y + size + 3);
        g.method_51448().scale(0.6f, 0.6f);
        g.method_25300(mc.field_1772, (empty ? "§8" : ready ? "§f" : "§7") + title, 0, 0, -1);
        g.method_51448().popMatrix();
        if (!empty && !killer && s.has("rarity")) {
            g.method_51448().pushMatrix();
            g.method_51448().translate(x + size / 2f, y + size + 9);
            g.method_51448().scale(0.5f, 0.5f);
            g.method_25300(mc.field_1772, s.get("rarity").getAsString(), 0, 0, Gfx.mix(tint, -1, 0.25));
            g.method_51448().popMatrix();
        }
    }

    /**
     * Entries with a title become perk chips; entries with only a status become status chips one
     * row (12 px) higher. Non-object entries are skipped, and a row may take at least 120 px or
     * 55% of the screen.
     */
    private static void perks(class_332 g, class_310 mc, JsonObject m, int right, int y, int screenW) {
        JsonArray arr = m.has("perks") && m.get("perks").isJsonArray() ? m.getAsJsonArray("perks") : null;
        if (arr == null || arr.isEmpty()) {
            return;
        }
        List<String> perks = new ArrayList<>();
        List<String> status = new ArrayList<>();
        for (JsonElement e : arr) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject o = e.getAsJsonObject();
            if (o.has("title")) {
                perks.add(o.get("title").getAsString());
            } else if (o.has("status")) {
                status.add(o.get("status").getAsString());
            }
        }
        int maxW = Math.max(120, (int) (screenW * 0.55f));
        chips(g, mc, perks, right, y, maxW, false);
        if (!status.isEmpty()) {
            chips(g, mc, status, right, y - 12, maxW, true);
        }
    }

    /**
     * Chips are placed leftward from right, starting with the last item, and each takes its scaled
     * text width plus 8 px and a 2 px gap.
     */
    private static void chips(class_332 g, class_310 mc, List<String> items, int right, int y, int maxW, boolean status) {
        float sc = 0.75f;
        int x = right;
        int used = 0;
        // Lay chips out right to left; whatever doesn't fit collapses into a "+N" chip
        for (int k = items.size() - 1; k >= 0; k--) {
            String text = (status ? "● " : "") + items.get(k);
            int cw = (int) (mc.field_1772.method_1727(text) * sc) + 8;
            if (used + cw > maxW) {
                // k + 1 is how many earlier items remain undrawn: with 5 items where 3 fit, the
                // overflow hits at k = 1 and shows "+2".
                String more = "+" + (k + 1);
                int mw = (int) (mc.field_1772.method_1727(more) * sc) + 6;
                g.method_25294(x - mw, y, x, y + 10, 0xC0121419);
                g.method_51448().pushMatrix();
                g.method_51448().translate(x - mw + 3, y + 2);
                g.method_51448().scale(sc, sc);
                g.method_51433(mc.field_1772, more, 0, 0, Style.MUTED, false);
                g.method_51448().popMatrix();
                break;
            }
            x -= cw;
            used += cw + 2;
            g.method_25294(x, y, x + cw, y + 10, status ? 0xD0241B0E : 0xC0121419);
            Gfx.border(g, x, y, cw, 10, status ? Style.ACCENT_DIM : Style.LINE);
            g.method_25294(x + 1, y + 1, x + 2, y + 9, status ? Style.ACCENT_HOT : Style.ACCENT);
            g.method_51448().pushMatrix();
            g.method_51448().translate(x + 5, y + 2);
            g.method_51448().scale(sc, sc);
            g.method_51433(mc.field_1772, text, 0, 0, status ? Style.ACCENT_HOT : Style.TEXT, false);
            g.method_51448().popMatrix();
            x -= 2;
        }
    }

    /**
     * Picks the same array as render for the current role and returns "" when there is no match,
     * no array, or i is past its end.
     */
    static String title(int i) {
        JsonObject m = match();
        if (m == null) {
            return "";
        }
        JsonArray arr = m.get("role").getAsString().equals("killer") ? m.getAsJsonArray("abilities") : m.getAsJsonArray("slots");
        if (arr == null || i >= arr.size()) {
            return "";
        }
        JsonElement e = arr.get(i).getAsJsonObject().get("title");
        return e == null ? "" : e.getAsString();
    }

}
