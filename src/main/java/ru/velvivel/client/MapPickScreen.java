/*
 * Shows a grid of map cards built from the lobby JSON state, lets the player vote for a map or, in
 * custom mode, lets the lobby host set it, and offers a back button. Each draw pass in
 * method_25394 rebuilds the parallel lists boxes and ids from the cards it lays out. method_25402
 * hit-tests a click against those lists, so clicks act on the layout of the last draw. Index 0 of
 * both lists is the back button, marked by an empty id. Scroll is clamped while drawing, not when
 * the wheel changes it.
 */
package ru.velvivel.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/** Полноэкранный выбор карты: превью, легенда, голоса.
 *  custom=true — выбор карты хостом кастомного лобби. */
public class MapPickScreen extends class_437 {
    private final class_437 back;
    private final boolean custom;          // пикер кастомного лобби (только хост)
    /**
     * Start time for the slide-in: a card's progress is elapsed/300 - k*0.04, so card 5 starts
     * moving at 60 ms and is in place at 360 ms.
     */
    private final long opened = class_156.method_658();
    /**
     * Each entry is {x, y, width, height} of a clickable area, matched by index with ids.
     */
    private final List<int[]> boxes = new ArrayList<>();
    private final List<String> ids = new ArrayList<>();
    private int scroll, maxScroll;

    public MapPickScreen(class_437 back) { this(back, false); }
    public MapPickScreen(class_437 back, boolean custom) {
        super(class_2561.method_43470("Выбор карты"));
        this.back = back;
        this.custom = custom;
    }

    public boolean isCustom() { return custom; }

    private JsonObject customState() {
        // A missing "custom" object yields an empty one, so later lookups fall back to their
        // defaults instead of failing.
        return Lobby.state.has("custom") ? Lobby.state.getAsJsonObject("custom") : new JsonObject();
    }

    /** Может ли игрок менять выбор: кастом — только хост, обычный — любой. */
    private boolean canPick() {
        if (!custom) return true;
        JsonObject c = customState();
        // An absent host flag counts as not host.
        return c.has("isHost") && c.get("isHost").getAsBoolean();
    }

    @Override public boolean method_25421() { return false; }
    @Override public void method_25419() { field_22787.method_1507(back); }

    @Override public void method_25420(class_332 g, int mx, int my, float d) {
        method_57728(g, d);
        LobbyScreen.overlay(g, field_22789, field_22790, class_156.method_658() / 1000.0);
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float d) {
        super.method_25394(g, mx, my, d);
        boxes.clear();
        ids.clear();
        double t = class_156.method_658() / 1000.0;

        // заголовок
        g.method_51448().pushMatrix();
        g.method_51448().translate(field_22789 / 2f, 10f);
        g.method_51448().scale(1.6f, 1.6f);
        g.method_25300(field_22793, "§lВЫБОР КАРТЫ", 0, 0, LobbyScreen.ORANGE);
        g.method_51448().popMatrix();

        // статус голоса/выбора + список карт
        String mine;
        List<JsonObject> maps = new ArrayList<>();
        if (custom) {
            JsonObject c = customState();
            // With no chosen map the state counts as "random", which then highlights the card
            // whose id is "random".
            mine = c.has("map") ? c.get("map").getAsString() : "random";
            if (c.has("maps")) for (JsonElement e : c.getAsJsonArray("maps")) maps.add(e.getAsJsonObject());
            g.method_25300(field_22793, canPick()
                ? "§7Хост выбирает карту для своего лобби. Не выбрали — §eслучайная§7."
                : "§7Карту выбирает хост лобби.", field_22789 / 2, 28, LobbyScreen.TEXT);
        } else {
            mine = Lobby.str("myVote", "");
            // The default -1 hides the countdown suffix below.
            int left = Lobby.num("countdown", -1);
            g.method_25300(field_22793, (mine.isEmpty() ? "§7Не выбрали — будет §eслучайная§7." : "§aВаш голос принят.")
                + (left >= 0 ? "  §7Старт через §f" + left + " с" : ""), field_22789 / 2, 28, LobbyScreen.TEXT);
            if (Lobby.state.has("maps")) for (JsonElement e : Lobby.state.getAsJsonArray("maps")) maps.add(e.getAsJsonObject());
        }
        if (maps.isEmpty()) {
            g.method_25300(field_22793, "§7Карты появятся, когда начнётся отсчёт", field_22789 / 2, field_22790 / 2, LobbyScreen.TEXT);
        }

        int top = 44, bottom = field_22790 - 34;
        // Example with width 500: 460/4-10 = 105, within [90,150], so cw=105, ch=63+14=77, and up
        // to 480/115 = 4 columns.
        int cw = Math.max(90, Math.min(150, (field_22789 - 40) / 4 - 10));
        int ch = cw * 3 / 5 + 14;
        // The outer max keeps cols at 1 or more, so the row count below never divides by zero on
        // an empty list or a narrow screen.
        int cols = Math.max(1, Math.min(maps.size(), (field_22789 - 20) / (cw + 10)));
        int rows = (maps.size() + cols - 1) / cols;
        // Grid height minus visible height: 3 rows give 3*87-10 = 251, and with a height of 300
        // the visible area is 222, so maxScroll is 29.
        maxScroll = Math.max(0, rows * (ch + 10) - 10 - (bottom - top));
        // This also pulls back values pushed out of range by method_25401.
        scroll = Math.max(0, Math.min(maxScroll, scroll));
        int x0 = field_22789 / 2 - (cols * (cw + 10) - 10) / 2;
        // Paired with method_44380 after the loop, so the cards are drawn between the two.
        g.method_44379(0, top - 4, field_22789, bottom + 4);   // контейнер
        for (int k = 0; k < maps.size(); k++) {
            JsonObject m = maps.get(k);
            String id = m.get("id").getAsString();
            int x = x0 + (k % cols) * (cw + 10);
            float in = Math.max(0f, Math.min(1f, (class_156.method_658() - opened) / 300f - k * 0.04f));
            int y = top + (k / cols) * (ch + 10) - scroll + (int)((1f - in) * 16);
            if (y + ch < top - 4 || y > bottom + 4) continue;   // вне видимой зоны
            // An empty vote highlights the "random" card.
            boolean sel = id.equals(mine) || (mine.isEmpty() && id.equals("random"));
            // The top/bottom check stops hover on card parts scrolled outside the grid area.
            boolean hov = canPick() && mx >= x && mx < x + cw && my >= y && my < y + ch && my >= top && my <= bottom;
            int ih = ch - 14;
            if (sel || hov) Gfx.glow(g, x + cw / 2, y + ch / 2, cw / 2 + 10, sel ? 0x3AE06A : 0xFF7A18, hov ? 70 : 45);
            MapImages.draw(g, field_22793, x, y - (hov ? 2 : 0), cw, ih, m, t, !custom);
            Gfx.border(g, x, y - (hov ? 2 : 0), cw, ih, sel ? LobbyScreen.GREEN : (hov ? LobbyScreen.ORANGE : 0xFF6A4A30));
            g.method_25294(x, y + ih, x + cw, y + ch, 0xE0140806);
            int votes = m.has("votes") ? m.get("votes").getAsInt() : 0;
            g.method_51433(field_22793, (sel ? "§a✔ " : "§f") + m.get("name").getAsString(), x + 4, y + ih + 3, LobbyScreen.TEXT, false);
            if (votes > 0) g.method_51433(field_22793, "§e" + votes + " гол.", x + cw - 4 - field_22793.method_1727(votes + " гол."), y + ih + 3,
                LobbyScreen.TEXT, false);
            // The box is cut to the visible part: a card at y=30 with top=44 gets a box from 44
            // down to y+ch=107, height 63.
            boxes.add(new int[]{x, Math.max(y, top), cw, Math.min(y + ch, bottom + 1) - Math.max(y, top)});   // только видимая часть
            ids.add(id);
        }
        g.method_44380();
        if (!custom && !maps.isEmpty()) MapImages.legend(g, field_22793, 8, field_22790 - 12);

        // назад — кнопка в правом нижнем углу
        int bw = 110, bx = field_22789 - bw - 10, by = field_22790 - 26;
        boolean bh = mx >= bx && mx < bx + bw && my >= by && my < by + 18;
        g.method_25294(bx, by, bx + bw, by + 18, bh ? 0xE046200A : 0xC0241008);
        Gfx.border(g, bx, by, bw, 18, bh ? LobbyScreen.ORANGE : 0xFF6A4A30);
        g.method_25300(field_22793, "← Назад §8[ESC]", bx + bw / 2, by + 5, bh ? LobbyScreen.ORANGE : LobbyScreen.TEXT);
        // Inserted at 0 after the loop so method_25402 tests the back button before any card box.
        boxes.add(0, new int[]{bx, by, bw, 18});
        ids.add(0, "");   // индекс 0 — кнопка назад
    }

    @Override public boolean method_25402(class_11909 e, boolean dbl) {
        for (int i = 0; i < boxes.size(); i++) {
            int[] b = boxes.get(i);
            if (e.comp_4798() < b[0] || e.comp_4798() >= b[0] + b[2] || e.comp_4799() < b[1] || e.comp_4799() >= b[1] + b[3]) continue;
            String id = ids.get(i);
            if (id.isEmpty()) { method_25419(); return true; }
            // Clicks on cards by a non-host are consumed without sending anything.
            if (!canPick()) return true;   // не хост — картой рулит хост
            Lobby.send(custom ? "custom_map" : "vote", id);
            return true;
        }
        return super.method_25402(e, dbl);
    }

    @Override public boolean method_25401(double mx, double my, double sx, double sy) {
        // Each wheel unit moves the grid by 30 px; method_25394 clamps the result on its next
        // draw.
        scroll -= (int)(sy * 30);
        return true;
    }
}
