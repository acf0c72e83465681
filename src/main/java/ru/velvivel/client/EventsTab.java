/*
 * Draws the lobby's events tab from the JSON object stored under "events" in Lobby.state. It shows
 * an optional gold "alpha" panel with a grid of free killer cards, then one card per season event
 * with quest progress bars and a reward column. render lays everything out top to bottom, starting
 * at top minus scroll, inside a scissor region. It then uses the height it reached to update the
 * shared static scroll and max fields and to draw a scrollbar. Buttons call Lobby.send with
 * "alpha_claim" plus the killer id, or "event_select" plus the event key.
 */
package ru.velvivel.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;

/** Таб «Ивенты»: альфа-раздача убийц и ивент-сезоны (квесты с наградами). */
final class EventsTab {
    private EventsTab() {}

    /**
     * Pixel offset of the content. It is read before layout and clamped to 0..max at the end of
     * each render, so an out-of-range value set between frames is corrected on the next draw.
     */
    static int scroll;
    /**
     * Largest valid scroll, recomputed on every render; 0 when the content fits the view.
     */
    static int max;

    private static final int GOLD = 0xFFFFC34A;
    private static final int GREEN = 0xFF7BD08A;
    private static final int PURPLE = 0xFFB98CFF;

    /**
     * Returns "" for a missing key or a JSON null, so callers test isEmpty instead of null.
     */
    private static String getString(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    /**
     * A missing key counts as false.
     */
    private static boolean getBool(JsonObject o, String k) {
        return o.has(k) && o.get(k).getAsBoolean();
    }

    static void render(LobbyScreen screen, class_332 g, class_327 f, int mx, int my, int cx, int top, int cw, int bottom) {
        if (!Lobby.state.has("events") || !Lobby.state.get("events").isJsonObject()) {
            g.method_51433(f, Tr.t("§7Ивенты загружаются… (нужен основной сервер)"), cx, top + 4, LobbyScreen.TEXT, false);
            return;
        }
        JsonObject events = Lobby.state.getAsJsonObject("events");
        // Time in seconds, used for the sine pulses of the glows.
        double t = class_156.method_658() / 1000.0;
        boolean motion = !Style.reduceMotion;
        int view = bottom - top;
        // Clips all drawing to the tab area until method_44380 below, so scrolled-off cards are
        // cut at the edges.
        g.method_44379(cx - 2, top, cx + cw + 2, bottom);
        int y = top - scroll;

        // ── Альфа ──
        JsonObject alpha = events.has("alpha") ? events.getAsJsonObject("alpha") : new JsonObject();
        if (getBool(alpha, "on")) {
            JsonArray killers = alpha.has("killers") ? alpha.getAsJsonArray("killers") : new JsonArray();
            // Column count is cw/120 kept within 2..4. For example, cw 400 gives 3 columns and kw
            // = (400-16-12)/3 = 124.
            int cols = Math.max(2, Math.min(4, cw / 120));
            int gap = 6;
            int kw = (cw - 16 - gap * (cols - 1)) / cols;
            int kh = 48;
            // Ceiling division: 7 killers in 3 columns need 3 rows.
            int rows = (killers.size() + cols - 1) / cols;
            List<class_5481> descLines = f.method_1728(class_2561.method_43470(Tr.t(getString(alpha, "desc"))), cw - 16);
            // Panel height is a 30 px header, 10 px per description line, kh+gap per row and 4 px
            // padding. For example, 2 lines and 3 rows give 30+20+162+4 = 216.
            int bh = 30 + descLines.size() * 10 + rows * (kh + gap) + 4;
            // Glow alpha swings between 20 and 60, or stays at 46 when reduced motion is on.
            int glow = motion ? (int) (40 + 20 * Math.sin(t * 1.8)) : 46;
            Gfx.glow(g, cx + cw / 2, y + 16, cw / 2, GOLD & 0xFFFFFF, glow);
            g.method_25296(cx, y, cx + cw, y + bh, 0xF0302410, 0xF0120E08);
            Gfx.border(g, cx, y, cw, bh, GOLD);
            g.method_25294(cx + 1, y + 1, cx + cw - 1, y + 3, 0xC0FFC34A);
            if (Style.newYear()) Style.snowCap(g, cx + 1, y, cw - 2, 5);
            Icons.draw(g, Icons.STAR, cx + 8, y + 9, 1, GOLD);
            g.method_51433(f, "§l" + Tr.t(getString(alpha, "title")).toUpperCase(), cx + 22, y + 10, GOLD, false);
            String badge = Tr.t("§8БЕСПЛАТНО");
            // The badge is right-aligned, so § colour codes are stripped before measuring its
            // width.
            g.method_51433(f, badge, cx + cw - 8 - f.method_1727(badge.replaceAll("§.", "")), y + 10, 0xFFFFFFFF, false);
            int ty = y + 24;
            for (class_5481 ln : descLines) {
                g.method_51430(f, ln, cx + 8, ty, 0xFFE8DCC0, false);
                ty += 10;
            }
            ty += 2;
            for (int i = 0; i < killers.size(); i++) {
                JsonObject k = killers.get(i).getAsJsonObject();
                int kx = cx + 8 + (i % cols) * (kw + gap);
                int ky = ty + (i / cols) * (kh + gap);
                boolean got = getBool(k, "have") || getBool(k, "claimed");
                // Hover also needs the mouse inside the visible band, because a card can lie
                // partly outside the clip.
                boolean hov = LobbyScreen.in(mx, my, kx, ky, kw, kh) && my >= top && my < bottom;
                g.method_25294(kx, ky, kx + kw, ky + kh,
                        got ? 0xD0142016 : hov ? 0xE0281E10 : 0xD01A1610);
                Gfx.border(g, kx, ky, kw, kh, got ? Gfx.alpha(GREEN & 0xFFFFFF, 160) : hov ? GOLD : 0xFF5A4420);
                // Falls back to "name" when "display" is empty or missing.
                String title = getString(k, "display").isEmpty() ? getString(k, "name") : getString(k, "display");
                g.method_51433(f, screen.fit(title, kw - 8), kx + 5, ky + 5, 0xFFFFFFFF, false);
                String desc = getString(k, "desc");
                // Only the first line of the description fits on a card. A newline at index 0 is
                // not treated as a break.
                int nl = desc.indexOf('\n');
                g.method_51433(f, screen.fit(Tr.t(nl > 0 ? desc.substring(0, nl) : desc), kw - 8),
                        kx + 5, ky + 16, LobbyScreen.MUTED, false);
                int by = ky + kh - 17;
                // The button is drawn, and so made clickable, only when it lies fully inside the
                // visible band.
                if (by >= top && by + 14 <= bottom) {
                    String kid = getString(k, "id");
                    if (got) {
                        screen.button(g, mx, my, kx + 4, by, kw - 8, 14, "§a✔ " + Tr.t("У вас"), GREEN, () -> {});
                    } else
                        screen.button(g, mx, my, kx + 4, by, kw - 8, 14, "✦ " + Tr.t("Забрать"), GOLD,
                                () -> Lobby.send("alpha_claim", kid));
                }
            }
            // 10 px gap before the season list.
            y += bh + 10;
        }

        // ── Ивент-сезоны ──
        JsonArray list = events.has("list") ? events.getAsJsonArray("list") : new JsonArray();
        // The section header appears only when there is at least one event.
        if (!list.isEmpty()) {
            g.method_51433(f, Tr.t("§7§lИВЕНТЫ СЕЗОНА §8· выберите один — задания идут вместо обычного PASS"), cx, y, LobbyScreen.TEXT, false);
            y += 13;
        }
        for (JsonElement el : list) {
            JsonObject ev = el.getAsJsonObject();
            boolean on = getBool(ev, "on");
            boolean done = getBool(ev, "done");
            // Done wins over selected; unselected events get a muted violet.
            int col = done ? GREEN : (on ? PURPLE : 0xFF8A7AA8);
            JsonArray quests = ev.has("quests") ? ev.getAsJsonArray("quests") : new JsonArray();
            // Newlines are flattened and the text is wrapped 130 px narrower, leaving room for the
            // reward column on the right.
            List<class_5481> descLines = f.method_1728(class_2561.method_43470(Tr.t(getString(ev, "desc").replace("\n", " "))), cw - 130);
            // Card height is at least 56. For example, 3 description lines and 2 quests give
            // 24+30+32+8 = 94.
            int eh = Math.max(56, 24 + descLines.size() * 10 + quests.size() * 16 + 8);
            if (on && motion) Gfx.glow(g, cx + cw / 2, y + eh / 2, cw / 2, col & 0xFFFFFF, (int) (26 + 14 * Math.sin(t * 2)));
            g.method_25296(cx, y, cx + cw, y + eh,
                    Gfx.mix(0xF0161220, 0xF0000000 | (col & 0xFFFFFF), on ? 0.16 : 0.06), 0xF00C0A10);
            Gfx.border(g, cx, y, cw, eh, on ? col : Gfx.mix(0xFF000000 | (col & 0xFFFFFF), 0xFF202228, 0.5));
            g.method_25294(cx + 1, y + 1, cx + 3, y + eh - 1, col);
            g.method_51433(f, screen.fit("§l" + Tr.t(getString(ev, "title")), cw - 130), cx + 9, y + 7, 0xFFFFFFFF, false);
            int ty = y + 20;
            for (class_5481 ln : descLines) {
                g.method_51430(f, ln, cx + 9, ty, LobbyScreen.MUTED, false);
                ty += 10;
            }
            ty += 2;
            for (JsonElement qe : quests) {
                JsonObject q = qe.getAsJsonObject();
                // "have" and "target" are read without a presence check. target is forced to at
                // least 1, so the bar fraction below never divides by zero.
                int have = q.get("have").getAsInt(), target = Math.max(1, q.get("target").getAsInt());
                boolean qdone = have >= target;
                g.method_51433(f, screen.fit((qdone ? "§a✔ " : "§7• ") + Tr.t(getString(q, "desc")), cw - 190), cx + 9, ty, LobbyScreen.TEXT, false);
                String cnt = have + "/" + target;
                int bw = 50, bx = cx + cw - 128 - bw;
                g.method_25294(bx, ty + 2, bx + bw, ty + 6, Style.BTN);
                // The fill is capped at the full width. With bw 50, have 2 and target 5 give 20
                // px, and have 7 and target 5 give the full 50.
                g.method_25294(bx, ty + 2, bx + (int) (bw * Math.min(1f, have / (float) target)), ty + 6, qdone ? GREEN : col);
                // The count is right-aligned just left of the bar.
                g.method_51433(f, "§8" + cnt, bx - f.method_1727(cnt) - 4, ty, LobbyScreen.TEXT, false);
                ty += 16;
            }
            int rx = cx + cw - 118;
            String reward = getString(ev, "reward");
            g.method_51433(f, Tr.t("§8Награда:"), rx, y + 8, LobbyScreen.TEXT, false);
            // An empty reward means the event pays PASS XP; otherwise the reward is shown as a
            // killer.
            g.method_51433(f, screen.fit(reward.isEmpty() ? "§bPASS XP" : "§6" + Tr.t("маньяк") + " §f" + reward, 110),
                    rx, y + 19, LobbyScreen.TEXT, false);
            int by = y + eh - 20;
            if (by >= top && by + 15 <= bottom) {
                String key = getString(ev, "key");
                // Precedence is done, then selected, then a clickable "participate" button; only
                // the last one sends anything.
                if (done)
                    screen.button(g, mx, my, rx, by, 110, 15, "§a✔ " + Tr.t("Выполнен"), GREEN, () -> {});
                else if (on)
                    screen.button(g, mx, my, rx, by, 110, 15, "§d★ " + Tr.t("Выбран"), PURPLE, () -> {});
                else
                    screen.button(g, mx, my, rx, by, 110, 15, Tr.t("Участвовать"), LobbyScreen.ORANGE,
                            () -> Lobby.send("event_select", key));
            }
            y += eh + 6;
        }
        g.method_44380();
        // Content height, recovered by undoing the initial top - scroll offset.
        int total = y + scroll - top;
        max = Math.max(0, total - view);
        scroll = Math.max(0, Math.min(max, scroll));
        if (max > 0) {
            // Thumb length is proportional to view/total, with a minimum of 14. For example, view
            // 200 and total 500 give 80.
            int kh = Math.max(14, view * view / Math.max(1, total));
            // Thumb position: with view 200, kh 80, max 300 and scroll 150, ky = top + 120*150/300
            // = top + 60.
            int ky = top + (view - kh) * scroll / max;
            g.method_25294(cx + cw + 3, top, cx + cw + 5, bottom, 0x40FFFFFF);
            g.method_25294(cx + cw + 3, ky, cx + cw + 5, ky + kh, LobbyScreen.ORANGE);
        }
    }
}
