/*
 * Shows the match queue screen. Each frame, method_25394 reads the shared Lobby.state values
 * (phase, queue, need, max, countdown, queued, maps, myVote). From them it lays out a title, a
 * countdown or waiting line, one player model per queued name, a map-pick box during the
 * countdown, and a leave-queue button. Clickable areas are rebuilt into boxes on every frame and
 * consulted by method_25402, so clicks hit whatever was laid out last. method_25393 runs per tick:
 * it makes some queued players swing and opens the chat screen that key handling deferred. A
 * boolean option on field_22787.field_1690 is forced to true in method_25426 and restored in
 * method_25432.
 */
package ru.velvivel.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1268;
import net.minecraft.class_156;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4050;
import net.minecraft.class_408;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_490;

/** Экран очереди матча: обратный отсчёт, мини-модели игроков, выбор карты. */
public class QueueScreen extends class_437 {
    /**
     * Hit areas from the latest frame only; cleared at the start of each method_25394 call and
     * refilled as controls are laid out.
     */
    private final List<Box> boxes = new ArrayList<>();
    /**
     * Millisecond timestamp taken at construction; method_25394 uses the time elapsed since then
     * for a 300 ms fade-in overlay.
     */
    private final long opened = class_156.method_658();
    /**
     * hudSaved makes sure the option's value is captured once, so a repeated method_25426 call
     * never records the forced value true as the one to restore.
     */
    private boolean hudSaved;
    private boolean hudWasHidden;
    /**
     * Chat prefix requested by a key press, applied on the next tick rather than inside
     * method_25404; null means nothing is pending.
     */
    private String pendingChat;
    private int ticks;

    /**
     * Rectangle plus its click action; in() counts the left and top edges as inside and the right
     * and bottom as outside, so x=10, w=20 accepts 10 up to just below 30.
     */
    private record Box(int x, int y, int w, int h, Runnable act) {
        boolean in(double mx, double my) { return mx >= x && mx < x + w && my >= y && my < y + h; }
    }

    public QueueScreen() { super(class_2561.method_43470("Очередь")); }

    @Override
    public boolean method_25421() { return false; }

    @Override
    protected void method_25426() {
        if (!hudSaved) { hudWasHidden = field_22787.field_1690.field_1842; hudSaved = true; }
        field_22787.field_1690.field_1842 = true;
    }

    @Override
    public void method_25432() {
        // Restores only if a value was saved, so removal before any setup leaves the option
        // untouched.
        if (hudSaved) field_22787.field_1690.field_1842 = hudWasHidden;
    }

    @Override
    public void method_25419() {
        // While Lobby.inLobby() is true, closing opens a class_433 instead of taking the default
        // close path.
        if (Lobby.inLobby()) field_22787.method_1507(new class_433(true));
        else super.method_25419();
    }

    @Override
    public void method_25393() {
        // раз в 50 тиков часть игроков из очереди взмахивает рукой
        if (++ticks % 50 == 0 && field_22787.field_1687 != null && Lobby.state.has("queued")) {
            // Every 50th tick, each queued name found in the world, other than field_1724, swings
            // when floorMod(nameHash + ticks/50, 3) is 0. The ticks/50 term rotates which names
            // swing each round, e.g. hash 7 at tick 100 gives (7+2) mod 3 = 0. floorMod keeps
            // negative hashes in 0..2.
            for (JsonElement e : Lobby.state.getAsJsonArray("queued")) {
                class_1657 p = find(e.getAsString());
                if (p != null && p != field_22787.field_1724 && Math.floorMod(p.method_5477().getString().hashCode() + ticks / 50, 3) == 0)
                    p.method_6104(class_1268.field_5808);
            }
        }
        if (pendingChat != null) {
            // Copied and cleared before switching screens so the request is consumed exactly once.
            String t = pendingChat;
            pendingChat = null;
            field_22787.method_1507(new class_408(t, false));
        }
    }

    @Override
    public boolean method_25404(class_11908 e) {
        // The first key binding opens chat empty, the second with a leading slash; both consume
        // the event and defer the switch to the tick.
        if (field_22787.field_1690.field_1890.method_1417(e)) { pendingChat = ""; return true; }
        if (field_22787.field_1690.field_1845.method_1417(e)) { pendingChat = "/"; return true; }
        return super.method_25404(e);
    }

    @Override
    public void method_25420(class_332 g, int mx, int my, float pt) {
        // Two gradient bands darken the top and bottom thirds and leave the middle third as it is.
        g.method_25296(0, 0, field_22789, field_22790 / 3, 0xB0000000, 0);
        g.method_25296(0, field_22790 * 2 / 3, field_22789, field_22790, 0, 0xC0000000);
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float pt) {
        // Cleared before anything is drawn so only controls laid out in this frame can be clicked.
        boxes.clear();
        super.method_25394(g, mx, my, pt);
        // Time in seconds as a double; every animation below derives from it, not from the tick
        // counter.
        double t = class_156.method_658() / 1000.0;
        String phase = Lobby.str("phase", "waiting");
        int q = Lobby.num("queue", 0);
        int need = Lobby.num("need", 2);
        int max = Lobby.num("max", 4);
        // Defaults apply when Lobby lacks a value: phase waiting, need 2, max 4, and countdown -1,
        // which means no countdown is running.
        int left = Lobby.num("countdown", -1);

        // заголовок
        g.method_51448().pushMatrix();
        g.method_51448().translate(field_22789 / 2f, 12);
        g.method_51448().scale(1.6f, 1.6f);
        g.method_25300(field_22793, "§lБЫСТРАЯ ИГРА", 0, 0, LobbyScreen.ORANGE);
        g.method_51448().popMatrix();

        // обратный отсчёт
        int dots = (int) (t * 2) % 4;
        // dots above cycles 0..3 twice a second because the cast binds before %, e.g. t=1.7 gives
        // 3. A negative countdown falls through to the waiting view even in the countdown phase.
        if (phase.equals("countdown") && left >= 0) {
            // pulse stays within 1.0..1.12; the negative half of the sine is clamped to 0, so the
            // digit rests at normal scale for half of every second.
            float pulse = 1.0f + 0.12f * (float) Math.max(0, Math.sin(t * Math.PI * 2.0)); // «дышит» ровно, без тряски
            // Five seconds or fewer switches both the text colour and the glow to the red set.
            int col = left <= 5 ? LobbyScreen.RED : LobbyScreen.GREEN;
            Gfx.glow(g, field_22789 / 2, 48, 40, left <= 5 ? 0xE0473A : 0x3AE06A, 70);
            g.method_51448().pushMatrix();
            g.method_51448().translate(field_22789 / 2f, 40);
            g.method_51448().scale(3.2f * pulse, 3.2f * pulse);
            g.method_25300(field_22793, "§l" + left, 0, -4, col);
            g.method_51448().popMatrix();
            // Once q reaches max, an extra note says the start is immediate.
            g.method_25300(field_22793, "§fстарт через " + left + " с  ·  игроков " + q + "/" + max
                    + (q >= max ? "  §a(полная — старт сразу)" : ""), field_22789 / 2, 64, LobbyScreen.TEXT);
        } else if (phase.equals("match")) {
            g.method_25300(field_22793, "§cКатка уже идёт — вы в очереди на следующую" + ".".repeat(dots), field_22789 / 2, 36, LobbyScreen.TEXT);
        } else {
            // ожидание игроков
            g.method_25300(field_22793, "§fЖдём игроков" + ".".repeat(dots) + "  §e" + q + "/" + need + "  §7(до " + max + ")", field_22789 / 2, 36, LobbyScreen.TEXT);
            g.method_25300(field_22793, "§7Как только наберётся " + need + " — пойдёт таймер 40 с, при " + max + " — старт сразу", field_22789 / 2, 48, LobbyScreen.TEXT);
            // ряд полосок — сколько слотов заполнено
            int sw = 14, total = max * (sw + 4) - 4, sx = field_22789 / 2 - total / 2;
            // Slots are 14 px wide with 4 px gaps and centred: for max 4, total = 4*18-4 = 68, so
            // sx starts 34 px left of centre; the first q slots are filled.
            for (int k = 0; k < max; k++) {
                boolean on = k < q;
                g.method_25294(sx + k * (sw + 4), 60, sx + k * (sw + 4) + sw, 64, on ? LobbyScreen.ORANGE : 0x60FFFFFF);
            }
        }

        // модели игроков, по очереди подсвечиваем «убийцу»
        List<String> names = new ArrayList<>();
        // Names come from the queued array; if it is missing or empty, only the own player's name
        // from field_1724 is shown.
        if (Lobby.state.has("queued"))
            for (JsonElement e : Lobby.state.getAsJsonArray("queued")) names.add(e.getAsString());
        if (names.isEmpty() && field_22787.field_1724 != null) names.add(field_22787.field_1724.method_5477().getString());

        int n = names.size();
        // slotW is the width share of n slots clamped to 60..110, and max(1,n) guards the
        // division; e.g. width 400 with n 3 gives 360/3 = 120, clamped to 110.
        int slotW = Math.max(60, Math.min(110, (field_22789 - 40) / Math.max(1, n)));
        int top = 80, bottom = field_22790 - 70;
        // size is at least 24 and otherwise the smaller of half the vertical span minus 6 and half
        // a slot; e.g. height 300 gives top 80, bottom 230, 150/2-6 = 69, and with slotW 110 the
        // result is 55.
        int size = Math.max(24, Math.min((bottom - top) / 2 - 6, slotW / 2));
        // x0 centres all n slots; slot k's centre is x0 + k*slotW + slotW/2.
        int x0 = field_22789 / 2 - n * slotW / 2;
        // подсветка перебирает игроков и к концу отсчёта ускоряется
        double speed = phase.equals("countdown") && left >= 0 ? 2.0 + (40 - Math.min(40, left)) * 0.25 : 1.2;
        // speed is 1.2 steps per second outside a countdown, otherwise 2.0 plus 0.25 per second
        // below 40, so left 40 gives 2.0 and left 0 gives 12.0. pick = floor(t*speed) mod n, and
        // it is -1 with no names.
        int pick = n == 0 ? -1 : (int) Math.floor(t * speed) % n;
        for (int k = 0; k < n; k++) {
            int cx = x0 + k * slotW + slotW / 2;
            boolean marked = k == pick;
            if (marked) Gfx.glow(g, cx, bottom - size, size + 10, 0xE0302A, 80);
            Gfx.oval(g, cx, bottom, Math.max(10, size * 2 / 3), Math.max(3, size / 6), 0x90000000);
            class_1657 p = find(names.get(k));
            // Names with no matching player in the world get a fallback icon instead of a model.
            if (p != null) model(g, p, cx, top, bottom, slotW, size, k, t);
            else Icons.draw(g, Icons.PERSON, cx - 18, bottom - 44, 4, 0xFFB08868);
            String nm = names.get(k);
            g.method_25300(field_22793, (marked ? "§c" : "§f") + nm, cx, bottom + 6, LobbyScreen.TEXT);
            // знак «кто убийца» пляшет над головой
            int my2 = top - 2 + (int) (Math.sin(t * 2 + k) * 2);
            g.method_25300(field_22793, marked ? "§c§l☠ ?" : "§7?", cx, my2, LobbyScreen.TEXT);
        }
        g.method_25300(field_22793, "§7Один из вас станет §cманьяком§7…", field_22789 / 2, bottom + 20, LobbyScreen.TEXT);

        // выбор карты в окошке
        if (phase.equals("countdown")) {
            // label keeps its default when myVote is empty or matches no id in maps; with
            // duplicate ids the last match wins.
            String mine = Lobby.str("myVote", "");
            String label = "Случайная";
            if (Lobby.state.has("maps"))
                for (JsonElement e : Lobby.state.getAsJsonArray("maps")) {
                    JsonObject m = e.getAsJsonObject();
                    if (m.get("id").getAsString().equals(mine)) label = m.get("name").getAsString();
                }
            int mw = 200, mxx = field_22789 / 2 - mw / 2, myy = field_22790 - 44;
            boolean mh = LobbyScreen.in(mx, my, mxx, myy, mw, 18);
            // рамка выбора карты пульсирует
            double pulse = 0.5 + 0.5 * Math.sin(t * 3);
            // pulse runs 0..1, so the glow strength swings between 25 and 55.
            Gfx.glow(g, field_22789 / 2, myy + 9, mw / 2, 0xFFC34A, (int) (25 + 30 * pulse));
            g.method_25296(mxx, myy, mxx + mw, myy + 18, mh ? 0xF0503010 : 0xE0302008, 0xE0180C04);
            Gfx.border(g, mxx, myy, mw, 18, mh ? LobbyScreen.ORANGE : LobbyScreen.GOLD);
            g.method_25300(field_22793, "🗺 Выбрать карту  §7(сейчас: §f" + label + "§7)", field_22789 / 2, myy + 5, LobbyScreen.TEXT);
            // Clicking opens MapPickScreen and passes this screen to it.
            boxes.add(new Box(mxx, myy, mw, 18, () -> field_22787.method_1507(new MapPickScreen(this))));
        }

        // выйти из очереди
        int bw = 150, bx = field_22789 / 2 - bw / 2, bby = field_22790 - 20;
        boolean bh = LobbyScreen.in(mx, my, bx, bby, bw, 16);
        g.method_25294(bx, bby, bx + bw, bby + 16, bh ? 0xE046200A : 0xC0241008);
        Gfx.border(g, bx, bby, bw, 16, bh ? LobbyScreen.ORANGE : 0xFF6A4A30);
        g.method_25300(field_22793, "✖ Выйти из очереди", field_22789 / 2, bby + 4, bh ? LobbyScreen.ORANGE : LobbyScreen.TEXT);
        // Leaving sends ready=0 through Lobby; this screen is not closed here.
        boxes.add(new Box(bx, bby, bw, 16, () -> Lobby.send("ready", "0")));

        // fade grows from 0 to 1 over the first 300 ms and the overlay alpha falls from 180 to 0,
        // e.g. at 150 ms the alpha is 90.
        float fade = Math.min(1f, (class_156.method_658() - opened) / 300f);
        if (fade < 1f) g.method_25294(0, 0, field_22789, field_22790, Gfx.alpha(0, (int) (180 * (1f - fade))));
    }

    // пол из блоков: белый бетон и кварц
    private void ground(class_332 g, int from, int to, int bottom, int size, int n, int slotW, double t) {
        // Scale s grows with size/13 but stays at least 1.2; tiles are spaced at 92% of the scaled
        // 16 px width.
        float s = Math.max(1.2f, size / 13f);
        int step = (int) (16 * s * 0.92f);
        int y = bottom + (int) (8 * s * 0.55f);
        for (int x = from; x <= to; x += step) block(g, class_1802.field_8270, x, y, s);
        for (int x = from; x <= to; x += step) block(g, class_1802.field_8831, x, y + (int) (12 * s), s);
        // глоу-точки между участниками
        for (int k = 0; k <= n; k++) {
            // x reduces to from + k*slotW, giving n+1 boundary points. The middle one (k = n/2)
            // gets a distinct item when n > 1, and the others alternate by parity.
            int x = from + slotW / 2 + k * slotW - slotW / 2;
            class_1792 item = (k == n / 2 && n > 1) ? class_1802.field_17346
                    : (k % 2 == 0 ? class_1802.field_8693 : class_1802.field_16539);
            block(g, item, x, y - (int) (12 * s), s * 0.7f);
            // Only field_17346 and field_8693 points get a flickering glow, phase-shifted by k.
            if (item == class_1802.field_17346 || item == class_1802.field_8693)
                Gfx.glow(g, x, y - (int) (12 * s), (int) (14 * s), 0xFF7A18, (int) (40 + 20 * Math.sin(t * 7 + k)));
        }
    }

    /**
     * The -8 offset centres the 16 px item on (x, y) before the scale takes effect around that
     * point.
     */
    private void block(class_332 g, class_1792 item, int x, int y, float s) {
        g.method_51448().pushMatrix();
        g.method_51448().translate(x, y);
        g.method_51448().scale(s, s);
        g.method_51427(new class_1799(item), -8, -8);
        g.method_51448().popMatrix();
    }

    /**
     * Linear search of the world's players by exact name; returns null with no world or no match,
     * and the first match if names repeat.
     */
    private class_1657 find(String name) {
        if (field_22787.field_1687 == null) return null;
        for (class_1657 p : field_22787.field_1687.method_18456()) if (p.method_5477().getString().equals(name)) return p;
        return null;
    }

    /** Мини-модель игрока: куда смотрит, какая поза и подпрыгивает ли — зависит от ника. */
    private void model(class_332 g, class_1657 p, int cx, int top, int bottom, int slotW, int size, int k, double t) {
        // style = floorMod(nameHash, 4) is stable per name. lx and ly form the look target passed
        // to class_490.method_2486, offset from the slot centre by multiples of slotW.
        int style = Math.floorMod(p.method_5477().getString().hashCode(), 4);
        float lx = cx;
        float ly = top + size;
        // The pose is saved because case 1 changes it on the live player; the finally block
        // restores it even if drawing throws.
        class_4050 before = p.method_18376();
        switch (style) {
            case 0 -> { // взгляд плавно блуждает
                lx = cx + (float) Math.sin(t * 0.7 + k) * slotW;
                ly = top + size * 0.8f + (float) Math.sin(t * 0.5 + k) * size * 0.3f;
            }
            case 1 -> { // иногда ложится
                // field_18078 is applied only while the sine exceeds 0.3, roughly a third of each
                // cycle.
                if (Math.sin(t * 1.3 + k) > 0.3) p.method_18380(class_4050.field_18078);
                lx = cx + (float) Math.sin(t * 0.4) * slotW * 0.5f;
            }
            case 2 -> { // взгляд мечется туда-сюда
                lx = cx + (float) Math.sin(t * 1.6 + k) * slotW * 2.5f;
                ly = top + size;
            }
            default -> { // смотрит в сторону, иногда подпрыгивает
                lx = cx + (k % 2 == 0 ? slotW : -slotW);
                ly = top + size * 1.1f;
            }
        }
        // bob lifts style-3 models by up to a quarter of size, only while sin(t*1.1+k) > 0.7.
        int bob = style == 3 && Math.sin(t * 1.1 + k) > 0.7 ? (int) (Math.abs(Math.sin(t * 9 + k)) * size * 0.25) : 0;
        try {
            class_490.method_2486(g, cx - slotW / 2, top - bob, cx + slotW / 2, bottom - bob,
                    size, 0.0625f, lx, ly, p);
        } finally {
            p.method_18380(before);
        }
    }

    @Override
    public boolean method_25402(class_11909 e, boolean dbl) {
        // Only button 0 is handled; the first box containing the point runs and consumes the
        // click, otherwise default handling applies.
        if (e.method_74245() == 0) for (Box b : boxes) if (b.in(e.comp_4798(), e.comp_4799())) { b.act().run(); return true; }
        return super.method_25402(e, dbl);
    }
}
