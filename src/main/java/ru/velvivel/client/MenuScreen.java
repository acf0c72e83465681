/*
 * Draws a server container menu as a set of cards instead of the usual slot grid. It picks one of
 * four layouts from the uppercased title and from the place read once from Lobby: a garden panel,
 * a pass track, a maniac showcase with statue models, or a sized grid that also handles perk
 * menus. On every frame method_25394 rebuilds `shown` (the server slots that are not filler) and
 * `boxes` (hit rectangles holding an index into `shown`, or -1/-2 for close and hub), and
 * method_25402 reads those same lists, so clicks act on what the last frame drew. Card clicks are
 * passed on as slot clicks through method_2383 with the real slot and its number, perk swaps span
 * several frames through static pending fields, and the HUD flag is saved in method_25426 and put
 * back in method_25432.
 */
package ru.velvivel.client;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_5481;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

/** Окна-меню сервера (сундуки) в стиле лобби или сада. */
public class MenuScreen extends class_465<class_1707> {
    /**
     * Upper bounds for a card's width and height in the plain grid, plus the gap between cards;
     * the grid shrinks cards below these bounds but never under 30 px.
     */
    private static final int CW = 64, CH = 80, GAP = 6;
    /**
     * Clock value taken when the screen object is created; the time elapsed since then drives the
     * 250 ms fade-in and the 380 ms icon grow in card and gardenCard.
     */
    private final long opened = class_156.method_658(); // для выезда карточек

    /**
     * Pixel offset for the showcase and the track. The wheel changes it without limits, and those
     * two layouts clamp it to 0..maxScroll when they draw; the grid and garden layouts ignore it.
     */
    private double scroll;    // скролл карусели
    /**
     * Set only by showcase and track, as their content size minus the visible span.
     */
    private int maxScroll;

    /**
     * Rebuilt on every draw. The fifth value is an index into `shown`, not a slot number. Close
     * and hub boxes are inserted at index 0, so the click loop meets them before any card that
     * overlaps them.
     */
    private final List<int[]> boxes = new ArrayList<>(); // x,y,w,h,idx (-1 — Назад, -2 — В хаб)
    /** Видимые (не декоративные) слоты меню. */
    private final List<Entry> shown = new ArrayList<>();
    /**
     * Set by each layout; method_25402 forwards a card click only when its y lies in [gridTop,
     * gridBottom].
     */
    private int gridTop, gridBottom; // видимая область сетки — пустота не кликабельна

    /**
     * Only the showcase sets it. While it is 0 or more, showcase draws detailCard over the grid
     * and method_25402 sends every click to detailBtns. Because `shown` is rebuilt each frame, the
     * index points at whatever entry holds that position after the rebuild.
     */
    private int detail = -1; // индекс открытой карточки (индекс в shown)
    /**
     * Refilled by btn during detailCard; each entry holds x, y, w, h and an action, 1 for choose
     * and 0 for back.
     */
    private final List<int[]> detailBtns = new ArrayList<>();
    /**
     * Recomputed in method_25394 before a layout is chosen; the garden branch sets it false, so a
     * click there never opens a detail card.
     */
    private boolean showcaseMode; // меню маньяков: карточка-витрина с лором
    /**
     * Set from the title on the plain-grid path; card, the hover tooltip and the left-click swap
     * in method_25402 check it.
     */
    private boolean perkMode;     // меню перков: счётчик слотов и смысл клика
    /**
     * Counted on each perk-menu frame over slots from PERK_FIRST on. perkPending waits for it to
     * reach zero, and the hover texts switch to replace wording while it is above zero.
     */
    private int perkSelected;     // на скольких карточках уже стоит «✔ Выбрано»
    /**
     * Slot number of the card the grid loop is drawing, set just before card() and reset to -1
     * after it. card reads it so that only perk slots use perkState; showcase and track call card
     * while it is -1, so they use state.
     */
    private int cardIdx = -1;

    @Override public boolean method_25421() { return false; }

    // Фон НЕ рисуем отдельным заходом — он рисуется в рендере экрана.
    @Override protected void method_2389(class_332 g, float a, int mx, int my) {}
    @Override protected void method_2388(class_332 g, int mx, int my) {}

    @Override
    public void method_25420(class_332 g, int mx, int my, float a) {
        // method_57728 runs first, then the place's own backdrop is drawn over the full width and
        // height, with clock/1000 passed as seconds for animation.
        method_57728(g, a);
        // свой фон экрана: сад или лобби
        if (garden) GardenUi.backdrop(g, field_22789, field_22790,
                class_156.method_658() / 1000.0);
        else LobbyScreen.overlay(g, field_22789, field_22790,
                class_156.method_658() / 1000.0);
    }

    /**
     * Decided once in the constructor; a later change of the Lobby place does not switch the
     * layout of an open screen.
     */
    private boolean garden; // меню открыто в саду
    /**
     * Guards the save in method_25426 so that only its first run captures the player's setting. A
     * second run would otherwise read the value this screen had forced to true, and method_25432
     * would then leave the HUD hidden.
     */
    private boolean hudSaved;
    private boolean hudWasHidden; // предпочтение игрока запоминаем, а не затираем

    public MenuScreen(class_1707 menu, class_1661 inv, class_2561 title) {
        super(menu, inv, title);
        // Lobby.str falls back to "" when no place is stored, and that counts as the lobby.
        garden = Lobby.str("place", "").equals("garden");
    }

    @Override protected void method_25426() {
        super.method_25426();
        if (!hudSaved) { hudWasHidden = field_22787.field_1690.field_1842; hudSaved = true; }
        // HUD прячем на время меню; при закрытии возвращаем как было.
        field_22787.field_1690.field_1842 = true;
    }

    @Override public void method_25432() {
        // Restores the flag only when a value was captured, so closing a screen whose method_25426
        // never ran leaves the flag untouched.
        if (hudSaved) field_22787.field_1690.field_1842 = hudWasHidden;
        super.method_25432();
    }

    /**
     * Pairs the slot, which is used for clicks and supplies the slot number, with the stack read
     * from it on the same frame.
     */
    private record Entry(class_1735 slot, class_1799 stack) {}

    /** Пустые и декоративные слоты (стекло без лора, безымянные) не показываем. */
    private static boolean filler(class_1799 s) {
        // An empty stack is always filler.
        if (s.method_7960()) return true;
        // Glass panes are hidden only when they carry no lore, so a pane used as a labelled button
        // still gets a card.
        String id = s.method_7909().toString().toLowerCase(java.util.Locale.ROOT);
        if (id.contains("glass_pane") && lore(s).isEmpty()) return true;
        String name = class_124.method_539(s.method_7964().getString()).trim();
        // The name is stripped of formatting and trimmed; a blank name, a lone "?" or a lone "•"
        // marks decoration.
        return name.isEmpty() || name.equals("?") || name.equals("•");
    }

    private static List<class_2561> lore(class_1799 s) {
        class_9290 l = s.method_58694(class_9334.field_49632);
        // A missing lore component becomes an empty list, so every caller can loop without a null
        // check.
        return l == null ? List.of() : l.comp_2400();
    }
    /**
     * Gives the plain, lowercased text of one lore line, the form the matchers in state expect.
     */
    private static String plain(class_2561 c) { return class_124.method_539(c.getString()).toLowerCase(java.util.Locale.ROOT); }
    /** 0 — доступно, 1 — выбрано, 2 — закрыто. */
    private static int state(class_1799 s) {
        // Lines are checked in order, and the first line that matches either group decides. For
        // example, lore "Купить за 500" yields 2, while "✔ Выбрано" yields 1 even if a later line
        // says the item is locked.
        for (class_2561 c : lore(s)) {
            String t = plain(c).trim();
            if (t.startsWith("✔") || t.startsWith("выбран") || t.startsWith("selected") || t.startsWith("активен")
                    || t.contains("[выбран") || t.contains("текущий выбранный")) return 1;
            // "купить за" counts as closed, so items still for sale are drawn as locked.
            if (t.contains("заблок") || t.contains("недоступ") || t.contains("locked") || t.contains("купить за")) return 2;
        }
        // When no line matches, method_7942 or a TRUE value in component field_49641 marks the
        // stack as chosen; anything else is available.
        return s.method_7942() || Boolean.TRUE.equals(s.method_58694(class_9334.field_49641)) ? 1 : 0;
    }

    // ---------- рендер ----------

    @Override
    public void method_25394(class_332 g, int mx, int my, float a) {
        // Outside the garden the background pass runs here, before the cards; in the garden this
        // method does not call it.
        if (!garden) method_25420(g, mx, my, a);
        // Both lists start empty on each frame, so every box and every index refers to this
        // rebuild.
        boxes.clear();
        shown.clear();
        // Только слоты сервера, без инвентаря игрока.
        int serverRows = field_2797.method_17388() * 9;
        // Only the first rows*9 slots belong to the server menu, so the player's inventory slots
        // after them are never shown; the size check keeps the loop inside a shorter list.
        for (int i = 0; i < serverRows && i < field_2797.field_7761.size(); i++) {
            class_1735 sl = field_2797.field_7761.get(i);
            if (!filler(sl.method_7677())) shown.add(new Entry(sl, sl.method_7677()));
        }
        // Fade-in from 0 to 1 over the first 250 ms; for example, 125 ms after opening gives 0.5.
        float fade = Math.min(1f, (class_156.method_658() - opened) / 250f);
        // Seconds value used for bobbing, pulsing and the moving highlight.
        double t = class_156.method_658() / 1000.0;
        // Uppercased title with formatting removed; the mode checks below only test substrings of
        // it.
        String title = class_124.method_539(method_25440().getString()).trim().toUpperCase(java.util.Locale.ROOT);
        // In the garden the panel layout is used unless the title asks for the pass track or for
        // maniacs; a title that has both МАНЬЯК and АРТЕФАКТ still gets the panel.
        if (garden && !title.contains("PASS")
                && (!title.contains("МАНЬЯК") || title.contains("АРТЕФАКТ"))) {
            showcaseMode = false;
            gardenView(g, mx, my, t, fade);
            return;
        }
        // Header strip 34 px tall across the full width, drawn before the layout branches so the
        // track, the showcase and the grid share it.
        g.method_25296(0, 0, field_22789, 34, 0xE0121419, 0x140806);
        g.method_51448().pushMatrix();
        // The title is drawn at 0,0 after moving to the centre and then scaling by 1.5, so the
        // scale does not shift it off centre.
        g.method_51448().translate(field_22789 / 2f, 10);
        g.method_51448().scale(1.5f, 1.5f);
        g.method_25300(field_22793, (garden ? "§l🌱 " : "§l") + title, 0, 0,
                garden ? LobbyScreen.GREEN : LobbyScreen.ORANGE);
        g.method_51448().popMatrix();

        // The pass track takes precedence over the showcase and perk rules; it is also reached in
        // the garden, because the garden check lets PASS titles through.
        if (title.contains("PASS")) {
            track(g, mx, my, t, fade);
            return;
        }
        // Витрина — для меню маньяков, но не для артефактов.
        showcaseMode = title.contains("МАНЬЯК") && !title.contains("АРТЕФАКТ");
        if (showcaseMode) {
            showcase(g, mx, my, t, fade);
            return;
        }

        perkMode = title.contains("ПЕРК") || title.contains("PERK");
        if (perkMode) {
            perkSelected = 0;
            // Slots below PERK_FIRST are the control row and are not counted; perkState reads the
            // last lore line of each perk.
            for (Entry e : shown) if (e.slot().field_7874 >= PERK_FIRST && perkState(e.stack()) == 1) perkSelected++;
            // Runs after the count so it can see whether the server has already cleared the
            // current perk.
            perkPending();
            g.method_25300(field_22793, "§7Один перк на роль — клик по другому перку заменит текущий.",
                    field_22789 / 2, 27, LobbyScreen.TEXT);
        }

        // Размер карточек подстраивается под окно.
        int rowsN = Math.max(1, field_2797.method_17388());
        int y0 = 40, bottom = field_22790 - 40;
        gridTop = y0; gridBottom = bottom;
        // Fits nine columns into the width minus 40 px. A width of 400 gives (366/9)−6 = 34; a
        // width of 854 gives 85, capped at 64; a width of 300 gives 23, raised to 30.
        int cw = Math.max(30, Math.min(CW, (field_22789 - 40 + GAP) / 9 - GAP));
        // Same rule for height per row: with a height of 480 and 6 rows, (400+6)/6−6 = 61.
        int ch = Math.max(30, Math.min(CH, (bottom - y0 + GAP) / rowsN - GAP));
        // Grid size from the chosen card size; 64×61 cards in 6 rows give a grid of 624×396.
        int gridW = 9 * (cw + GAP) - GAP, gridH = rowsN * (ch + GAP) - GAP;
        int x0 = (field_22789 - gridW) / 2;
        // Centres the grid vertically only when it is shorter than the band; a taller grid starts
        // at y0 and runs past bottom.
        int gy = y0 + Math.max(0, (bottom - y0 - gridH) / 2);
        Entry hovered = null;
        for (int k = 0; k < shown.size(); k++) {
            Entry e = shown.get(k);
            int idx = e.slot().field_7874;
            // Position comes from the slot number, not from k, so hidden filler slots leave empty
            // cells and the layout keeps the chest's shape.
            int x = x0 + (idx % 9) * (cw + GAP), y = gy + (idx / 9) * (ch + GAP);
            // карточки выезжают снизу с задержкой по номеру слота
            float in = Math.max(0f, Math.min(1f, fade * 1.6f - idx * 0.02f));
            // The card slides up from at most 12 px below its final spot.
            y += (int) ((1f - in) * 12);
            // The hover test uses the shifted y, so it matches the card as drawn.
            boolean hov = mx >= x && mx < x + cw && my >= y && my < y + ch;
            if (hov) hovered = e;
            cardIdx = idx;
            card(g, e.stack(), x, y, cw, ch, hov, t, k);
            cardIdx = -1;
            // Stores k, so the click handler can look the entry up in shown.
            boxes.add(new int[]{x, y, cw, ch, k});
        }
        // Shown when every server slot was filler.
        if (shown.isEmpty()) g.method_25300(field_22793, "§7Пусто", field_22789 / 2, field_22790 / 2, LobbyScreen.TEXT);
        // Внизу — «Назад» (idx -1) и в саду дополнительно «В хаб» (idx -2).
        int bw = 120, bx = (field_22789 - bw) / 2, byy = field_22790 - 30;
        boolean bh = mx >= bx && mx < bx + bw && my >= byy && my < byy + 20;
        g.method_25296(bx, byy, bx + bw, byy + 20, bh ? Style.BTN_HOV : Style.BTN, bh ? Style.BTN_HOV_LOW : Style.BTN_LOW);
        Gfx.border(g, bx, byy, bw, 20, bh ? LobbyScreen.ORANGE : Style.LINE);
        g.method_25300(field_22793, garden ? "← Закрыть  §8[ESC]" : "← В меню лобби  §8[ESC]",
                field_22789 / 2, byy + 6, bh ? LobbyScreen.ORANGE : LobbyScreen.TEXT);
        // Inserted at the front so it is tested before the card boxes.
        boxes.add(0, new int[]{bx, byy, bw, 20, -1});

        // В саду — кнопка возврата в хаб.
        if (garden) {
            // The hub button sits 8 px to the right of the close button and is also pushed to the
            // front.
            int hx = bx + bw + 8;
            boolean hh = mx >= hx && mx < hx + 90 && my >= byy && my < byy + 20;
            Style.button(g, hx, byy, 90, 20, hh, true);
            g.method_25300(field_22793, "⌂ В хаб", hx + 45, byy + 6, LobbyScreen.TEXT);
            boxes.add(0, new int[]{hx, byy, 90, 20, -2});
        }
        // Dark veil that fades with the open animation; its alpha is 200·(1−fade), so 100 at fade
        // 0.5 and none once fade reaches 1.
        if (fade < 1f) g.method_25294(0, 0, field_22789, field_22790,
                Gfx.alpha(0, (int) (200 * (1f - fade))));
        // У перков своя подсказка с правилом «один перк на роль».
        if (hovered != null && perkMode) perkTooltip(g, hovered, mx, my);
        else if (hovered != null) g.method_51446(field_22793, hovered.stack(), mx, my);
    }

    /** Вторая половина замены перка: после снятия текущего берём отложенный, если он ещё доступен (не дольше 3 с). */
    private void perkPending() {
        // Nothing to finish when no perk is waiting.
        if (pendingPerkSlot < 0) return;
        // A pending swap older than 3000 ms is dropped without a click.
        if (class_156.method_658() - pendingPerkAt > 3000L) { pendingPerkSlot = -1; return; }
        // Keeps waiting while the menu is not yet filled or a perk is still marked chosen; the
        // pending slot stays set for the next frame.
        if (shown.isEmpty() || perkSelected > 0) return; // ждём, пока сервер снимет текущий перк
        for (Entry e : shown) {
            // Only the remembered slot number is considered.
            if (e.slot().field_7874 != pendingPerkSlot) continue;
            // The click is sent only if that slot still shows the same name and is available, so a
            // menu that changed in the meantime does not get a click on a different perk.
            if (plainName(e.stack()).equals(pendingPerkName) && perkState(e.stack()) == 0)
                method_2383(e.slot(), e.slot().field_7874, 0, class_1713.field_7790);
            // Stops at the remembered slot whether or not a click was sent.
            break;
        }
        // Cleared on every path that gets past the wait, so each swap tries its second click only
        // once.
        pendingPerkSlot = -1;
    }

    /** У перков состояние — в последней непустой строке лора; иначе общий разбор. */
    private static int perkState(class_1799 s) {
        List<class_2561> l = lore(s);
        // Walks the lore from the last line upward and decides on the first line that is not
        // blank.
        for (int i = l.size() - 1; i >= 0; i--) {
            String t = class_124.method_539(l.get(i).getString()).trim().toLowerCase(java.util.Locale.ROOT);
            if (t.isEmpty()) continue;
            if (t.startsWith("✔")) return 1;
            if (t.startsWith("заблок") || t.startsWith("недоступ") || t.startsWith("locked")) return 2;
            // "▶" marks an offer to take the perk. For example, lore ending in "▶ Нажмите, чтобы
            // взять" gives 0 even when an earlier line contains "купить за", which state would
            // treat as closed.
            if (t.startsWith("▶")) return 0;
            // Any other last line leaves the decision to state.
            break;
        }
        return state(s);
    }

    /**
     * Trimmed name with formatting removed, used to match the pending perk by name.
     */
    private static String plainName(class_1799 s) {
        return class_124.method_539(s.method_7964().getString()).trim();
    }

    /**
     * The same text lowercased, for the keyword checks in perkClick.
     */
    private static String normalized(Entry e) {
        return class_124.method_539(e.stack().method_7964().getString()).trim().toLowerCase(java.util.Locale.ROOT);
    }

    /**
     * Matches a whole tooltip line such as "Слоты: 2 / 3" and captures the first number, 2.
     */
    private static final Pattern SLOTS = Pattern.compile("^Слоты:\\s*(\\d+)\\s*/\\s*\\d+$");
    /**
     * Slots 0–8, the top row, hold control buttons; perks start at slot 9.
     */
    private static final int PERK_FIRST = 9;
    /**
     * Static, so a pending swap outlives this screen object and can be finished by a newer
     * MenuScreen; -1 means no swap is pending.
     */
    private static int pendingPerkSlot = -1;
    private static String pendingPerkName = "";
    private static long pendingPerkAt;

    private boolean perkClick(Entry clicked) {
        // Only an available perk card takes the swap path; everything else returns false, and
        // method_25402 then sends a normal click.
        if (clicked.slot().field_7874 < PERK_FIRST || perkState(clicked.stack()) != 0) return false;
        Entry clear = null;
        Entry selected = null;
        for (Entry e : shown) {
            String n = normalized(e);
            // A top-row entry whose name contains "снять все" or "clear" is taken as the clear
            // button; when several match, the last one wins.
            if (e.slot().field_7874 < PERK_FIRST && (n.contains("снять все") || n.contains("clear"))) clear = e;
            // The first chosen perk found is kept.
            if (e.slot().field_7874 >= PERK_FIRST && perkState(e.stack()) == 1 && selected == null) selected = e;
        }
        // With no chosen perk, a plain click is enough to take the new one.
        if (selected == null) return false;
        // Сначала снимаем текущий (кнопкой «снять все», если она есть),
        // новый перк берётся в perkPending.
        Entry first = clear != null ? clear : selected;
        // Slot number, name and time let perkPending check on later frames that the slot still
        // holds this perk and that no more than 3 s have passed.
        pendingPerkSlot = clicked.slot().field_7874;
        pendingPerkName = plainName(clicked.stack());
        pendingPerkAt = class_156.method_658();
        method_2383(first.slot(), first.slot().field_7874, 0, class_1713.field_7790);
        // true tells method_25402 the click was handled, so no direct click on the new perk is
        // sent.
        return true;
    }

    private void perkTooltip(class_332 g, Entry e, int mx, int my) {
        List<class_2561> out = new ArrayList<>();
        // Goes through the stack's tooltip lines from method_25408, replacing some with
        // one-perk-per-role wording and keeping the rest as they are.
        for (class_2561 c : method_25408(field_22787, e.stack())) {
            String p = class_124.method_539(c.getString()).trim();
            Matcher sl = SLOTS.matcher(p);
            if (sl.matches()) {
                // "Слоты: 2 / 3" gives n = 2, shown as "Слот: 1/1" plus the surplus note; n = 0
                // gives "0/1".
                int n = Integer.parseInt(sl.group(1));
                out.add(class_2561.method_43470("§7Слот: §f" + Math.min(n, 1) + "/1"
                        + (n > 1 ? "  §cлишний перк — снимите" : "")));
            } else if (p.startsWith("Можно взять до")) {
                // Replaces the server's limit line.
                out.add(class_2561.method_43470("§7Один перк на роль: новый заменит текущий."));
            } else if (p.startsWith("▶ Нажмите, чтобы взять")) {
                // The take hint turns into a replace hint while a perk is already chosen.
                out.add(class_2561.method_43470(perkSelected > 0
                        ? "§e⇄ Нажмите, чтобы заменить текущий перк" : "§e▶ Нажмите, чтобы взять"));
            } else out.add(c);
        }
        // Draws the rewritten lines together with the stack's method_32347 value.
        g.method_64038(field_22793, out, e.stack().method_32347(), mx, my);
    }

    // ---------- режим сада: раскладка по окну, а не по холсту ----------

    private void gardenView(class_332 g, int mx, int my, double t, float fade) {
        // With motion off, ease is 1, the header icon does not bob and the cards do not slide.
        boolean motion = Style.motion();
        float ease = motion ? Style.ease(fade) : 1f;
        int rowsN = Math.max(1, field_2797.method_17388());
        // Размеры — от доступного окна; на маленьком экране всё компактнее.
        boolean small = field_22789 < 420 || field_22790 < 280;
        int m = small ? 4 : 12, fw = small ? 3 : 4, pad = small ? 4 : 8;
        int gap = small ? 2 : 4, headH = small ? 20 : 28, btnH = small ? 16 : 20;
        int footH = btnH + (small ? 6 : 10);
        // Room left for the grid inside the margin, frame and padding; the height also loses the
        // header, the footer and one more padding.
        int availW = field_22789 - 2 * (m + fw + pad);
        int availH = field_22790 - 2 * (m + fw + pad) - headH - footH - pad;
        // For 854×480 with 6 rows, availW is 806, and (806−32)/9 = 86 is capped at 64.
        int cw = Math.max(18, Math.min(64, (availW - 8 * gap) / 9));
        // availH is 480−48−28−30−8 = 366, so (366−20)/6 = 57.
        int ch = Math.max(18, Math.min(76, (availH - (rowsN - 1) * gap) / rowsN));
        // Cards are never more than 12 px wider than tall; here min(64, 69) keeps 64.
        cw = Math.min(cw, ch + 12);
        // For the example, gridW = 9·68−4 = 608 and gridH = 6·61−4 = 362.
        int gridW = 9 * (cw + gap) - gap, gridH = rowsN * (ch + gap) - gap;
        // Ширина панели: по сетке, но не меньше 250 px, если окно позволяет.
        int innerW = Math.min(field_22789 - 2 * (m + fw),
                Math.max(gridW + 2 * pad, Math.min(250, availW + 2 * pad)));
        // In the example the inner width is max(624, 250) = 624, which is under 822, so the panel
        // is 632 wide and 8+28+8+362+8+30 = 444 high.
        int pw = innerW + 2 * fw, ph = 2 * fw + headH + pad + gridH + pad + footH;
        int px = (field_22789 - pw) / 2;
        // По центру, при открытии панель въезжает снизу.
        int py = Math.max(m, (field_22790 - ph) / 2) + Math.round((1f - ease) * 10);
        GardenUi.panel(g, px, py, pw, ph, fw);
        int ix = px + fw, iy = py + fw;

        // ── шапка: росток, заголовок, монеты и подзаголовок ──
        String raw = class_124.method_539(method_25440().getString()).trim();
        // A title of the form "name · subtitle" splits at the first " · " into the header text and
        // a chip; without that separator the chip is empty.
        String[] parts = raw.split("\\s+·\\s+", 2);
        String main = parts[0].replace("🌱", "").trim().toUpperCase(java.util.Locale.ROOT);
        String sub = parts.length > 1 ? parts[1] : "";
        g.method_25296(ix, iy, ix + innerW, iy + headH, 0x30000000, 0x10000000);
        int ps = small ? 1 : 2, icon = 9 * ps;
        // Rounds sin·0.8, so the sprout moves by at most one pixel.
        int bob = motion ? (int) Math.round(Math.sin(t * 1.8) * 0.8) : 0;
        int hx = ix + pad, hcy = iy + headH / 2;
        GardenUi.pix(g, GardenUi.SPROUT, hx, hcy - icon / 2 + bob, ps, true);
        int tx = hx + icon + (small ? 4 : 6), right = ix + innerW - pad;
        float bs = small ? 0.75f : 1f;
        // The coin badge is drawn only when GardenHud is active and only if at least 40 px are
        // left for the title; right then moves left past the badge.
        if (GardenHud.active()) {
            String coins = GardenHud.money(Lobby.state.getAsJsonObject("gardenHud")
                    .get("coins").getAsDouble());
            int bw = GardenUi.badgeW(field_22793, coins, bs, true);
            if (right - bw > tx + 40) {
                GardenUi.badge(g, field_22793, right - bw,
                        hcy - GardenUi.badgeH(bs) / 2, coins, bs, 0xFF2F6A8A, GardenUi.DEW, true);
                right -= bw + 6;
            }
        }
        // Длинный заголовок уменьшаем (не меньше 0.75) и обрезаем по месту.
        float ts = small ? 1f : 1.25f;
        int tw = field_22793.method_1727("§l" + main);
        // A title wider than its room is scaled down, never below 0.75. For example, 200 px of
        // text in 150 px at 1.25 becomes 0.75, and GardenUi.fit trims whatever still does not fit.
        if (tw * ts > right - tx) ts = Math.max(0.75f, (right - tx) / (float) Math.max(1, tw));
        String shownMain = GardenUi.fit(field_22793, "§l" + main, right - tx, ts);
        g.method_51448().pushMatrix();
        g.method_51448().translate(tx, hcy - 4f * ts);
        g.method_51448().scale(ts, ts);
        g.method_51433(field_22793, shownMain, 0, 0, GardenUi.CREAM, true);
        g.method_51448().popMatrix();
        // x just after the title as drawn: the scaled width rounded up, plus 6.
        int afterTitle = tx + (int) Math.ceil(field_22793.method_1727(shownMain) * ts) + 6;
        // The subtitle chip is drawn only when at least 28 px remain.
        if (!sub.isEmpty() && right - afterTitle >= 28) {
            float cs = 0.75f;
            String chip = GardenUi.fit(field_22793, sub, right - afterTitle - 8, cs);
            GardenUi.badge(g, field_22793, afterTitle, hcy - GardenUi.badgeH(cs) / 2,
                    chip, cs, GardenUi.LEAF_EDGE, GardenUi.MUTED, false);
        }
        GardenUi.vine(g, ix + 2, iy + headH - 1, innerW - 4);

        // ── сетка карточек ──
        int gx = ix + (innerW - gridW) / 2, gy = iy + headH + pad;
        // The clickable band is the grid plus 4 px above and below.
        gridTop = gy - 4;
        gridBottom = gy + gridH + 4;
        Entry hovered = null;
        for (int k = 0; k < shown.size(); k++) {
            Entry e = shown.get(k);
            int idx = e.slot().field_7874;
            // Cells follow slot numbers, as in the lobby grid.
            int x = gx + (idx % 9) * (cw + gap), y = gy + (idx / 9) * (ch + gap);
            float in = Math.max(0f, Math.min(1f, fade * 1.6f - idx * 0.02f));
            // Eased slide of up to 8 px, only with motion on.
            if (motion) y += (int) ((1f - Style.ease(in)) * 8);
            boolean hov = mx >= x && mx < x + cw && my >= y && my < y + ch;
            if (hov) hovered = e;
            gardenCard(g, e.stack(), x, y, cw, ch, hov, t, k, idx);
            // Same box format as the grid; k indexes shown.
            boxes.add(new int[]{x, y, cw, ch, k});
        }
        if (shown.isEmpty()) {
            // For an empty menu, a sprout and a label are drawn in the middle of the grid area.
            GardenUi.pix(g, GardenUi.SPROUT, ix + innerW / 2 - 9, gy + gridH / 2 - 22, 2, true);
            g.method_25300(field_22793, "§7Пусто", ix + innerW / 2, gy + gridH / 2 + 2, GardenUi.MUTED);
        }

        // ── подвал: Закрыть · В хаб ──
        int fy = gy + gridH + pad, by = fy + (footH - btnH) / 2;
        // Two one-pixel lines form a dark-over-light divider halfway into the padding above the
        // footer.
        g.method_25294(ix + 2, fy - pad / 2 - 1, ix + innerW - 2, fy - pad / 2, 0x40000000);
        g.method_25294(ix + 2, fy - pad / 2, ix + innerW - 2, fy - pad / 2 + 1, 0x14FFFFFF);
        int bw = 120, hw = 90, bgap = 8;
        int group = bw + bgap + hw;
        // When 218 px do not fit, the room is split 120:210. For innerW 200 and pad 8 the room is
        // 176, so close gets 100 px and hub gets 76 px.
        if (group > innerW - 2 * pad) { // тесно — делим место между кнопками в пропорции 120:90
            int room = innerW - 2 * pad - bgap;
            bw = room * 120 / 210; hw = room - bw; group = bw + bgap + hw;
        }
        int bx = ix + (innerW - group) / 2, hbx = bx + bw + bgap;
        boolean bh = mx >= bx && mx < bx + bw && my >= by && my < by + btnH;
        GardenUi.button(g, field_22793, "garden-close", bx, by, bw, btnH, bh, "← Закрыть  §7[ESC]", true);
        // Both footer boxes go to the front of boxes.
        boxes.add(0, new int[]{bx, by, bw, btnH, -1});
        boolean hh = mx >= hbx && mx < hbx + hw && my >= by && my < by + btnH;
        GardenUi.button(g, field_22793, "garden-hub", hbx, by, hw, btnH, hh, "⌂ В хаб", false);
        boxes.add(0, new int[]{hbx, by, hw, btnH, -2});

        // затемнение, тающее при открытии
        if (fade < 1f) g.method_25294(0, 0, field_22789, field_22790,
                Gfx.alpha(0, (int) (170 * (1f - fade))));
        // The garden shows the stock tooltip; the perk wording is applied only in the plain grid.
        if (hovered != null) g.method_51446(field_22793, hovered.stack(), mx, my);
    }

    /** Карточка предмета в стиле сада. */
    private void gardenCard(class_332 g, class_1799 s, int x, int y, int w, int h,
                            boolean hov, double t, int k, int idx) {
        boolean motion = Style.motion();
        // Garden cards always use state, even in a perk menu.
        int st = state(s);
        // Hover animation keyed by slot number, so each card keeps its own progress; hp serves
        // below as a 0..1 mix factor.
        float hp = Style.hoverAnim("garden-card:" + idx, hov, false);
        // rarity is 0 for names without a strong colour, and the default green tint is then used.
        int rar = rarity(s);
        String price = price(s);
        // Cards under 28 px use a corner radius of 1.
        int r = (w >= 28 && h >= 28) ? 2 : 1; // на узких карточках уголки не съедают иконку
        int tint = rar != 0 ? rar : 0x8ED84A;

        // тень под карточкой
        GardenUi.round(g, x + 1, y + 2, w, h, r, 0x40000000, 0x60000000);
        // Lifts the card by up to 2 px with hover, after its shadow has been drawn at the unlifted
        // position.
        y -= motion ? Math.round(2f * hp) : 0; // приподнимается под курсором
        // Chosen cards glow with 0xFFD47A at alpha 34..64; other cards glow only while hovered, at
        // alpha up to 62.
        if (hp > 0.01f || st == 1)
            Gfx.glow(g, x + w / 2, y + h / 2, w / 2 + 8, st == 1 ? 0xFFD47A : tint,
                    (int) (st == 1 ? 34 + 30 * hp : 62 * hp));
        int top = Gfx.mix(0xF0223A1A, 0xF0345A28, hp);
        int bot = Gfx.mix(0xF20E1A0B, 0xF2182C12, hp);
        if (rar != 0) { // редкость ТОНИРУЕТ стекло, не перекрашивает
            // Rarity shifts the top colour by 10 % and the bottom colour by 5 %.
            top = Gfx.mix(top, 0xF0000000 | rar, 0.10);
            bot = Gfx.mix(bot, 0xF2000000 | rar, 0.05);
        }
        GardenUi.round(g, x, y, w, h, r, top, bot);
        g.method_25294(x + r, y + 1, x + w - r, y + 2, 0x28FFFFFF); // верхний блик
        g.method_25294(x + 1, y + r, x + 2, y + h - r, 0x10FFFFFF);
        g.method_25294(x + r, y + h - 2, x + w - r, y + h - 1, 0x30000000);
        if (rar != 0) { // полоса цвета редкости сверху
            g.method_25294(x + r + 1, y + 1, x + w - r - 1, y + 3, 0xFF000000 | rar);
            g.method_25294(x + r + 1, y + 1, x + w - r - 1, y + 2,
                    Gfx.mix(0xFF000000 | rar, 0xFFFFFFFF, 0.35));
        }
        int edgeBase = rar != 0 ? Gfx.mix(0xFF000000 | rar, 0xFF0E1A0B, 0.45) : GardenUi.LEAF_EDGE;
        // Chosen and closed states override the edge colour; otherwise it blends from the rarity
        // or leaf edge toward LEAF_HI with hover.
        int edge = st == 1 ? GardenUi.GOLD : st == 2 ? GardenUi.LOCK : Gfx.mix(edgeBase, GardenUi.LEAF_HI, hp);
        GardenUi.roundBorder(g, x, y, w, h, r, edge);

        // ── иконка предмета ──
        float base = Math.max(1f, Math.min(2f, h / 40f));
        // Icon centre sits base·8 px below a 4 px inset, one pixel more when the rarity stripe is
        // present; for h 57, base is 1.425 and itemY is y+15.
        int cx = x + w / 2, itemY = y + 4 + (int) (8 * base) + (rar != 0 ? 1 : 0);
        // The halo and the shadow are skipped on cards under 30 px.
        if (h >= 30) {
            if (!Style.light()) Gfx.circle(g, cx, itemY, Math.min(w / 2 - 2, (int) (9 * base)),
                    Gfx.alpha(tint, 20 + (int) (22 * hp)));
            // тень под иконкой
            Gfx.oval(g, cx, itemY + (int) (7 * base) + 1, Math.max(3, (int) (6 * base)), Math.max(1, (int) base), 0x50000000);
        }
        // The bob phase is offset by 0.7 per card so neighbours do not move together; the
        // amplitude grows from 0.6 to 1.8 px with hover.
        float bob = motion ? (float) Math.sin(t * 2 + k * 0.7) * (0.6f + 1.2f * hp) : 0f;
        float grow = 1f;
        if (motion) {
            // Grows from 0.2 as time passes, with each card starting 0.03 later.
            grow = Math.min(1.12f, Math.max(0.2f, (class_156.method_658() - opened) / 380f - k * 0.03f));
            // Past 1.05 the value is mirrored back toward 1, so the icon overshoots and settles: a
            // raw 1.08 gives 1.04, and the 1.12 cap gives 1.0.
            if (grow > 1.05f) grow = 1f + (1.12f - grow); // лёгкий перехлёст при появлении
            grow = Math.min(1.1f, grow);
        }
        // Final scale is the base size, up to 12 % more on hover, times the grow factor.
        float sc = base * (1f + 0.12f * hp) * grow;
        g.method_51448().pushMatrix();
        g.method_51448().translate(cx, itemY + bob);
        g.method_51448().scale(sc, sc);
        g.method_51427(s, -8, -8);
        g.method_51448().popMatrix();
        // Closed cards get a dark veil over the icon.
        if (st == 2) GardenUi.round(g, x + 1, y + 1, w - 2, h - 2, 1, 0x78000000, 0x88000000);

        // ── нижняя полоса: ценник пилюлей, иначе короткий ярлык ──
        boolean hasPrice = price != null && h >= 46 && w >= 30;
        // крупный ценник — только на больших карточках
        float bs = (w >= 56 && h >= 66) ? 1f : 0.75f;
        // The price pill appears only on cards at least 30 wide and 46 high, and at full size only
        // from 56×66.
        int bh = GardenUi.badgeH(bs);
        // The text tag at the bottom appears only on tall cards without a price.
        boolean bottomTag = !hasPrice && h >= 60;
        int ty = itemY + (int) (9 * base) + 2;
        // Bottom limit for the name, leaving room for the pill, the tag or a 2 px margin.
        int nameBottom = y + h - (hasPrice ? bh + 4 : bottomTag ? 12 : 2);

        float ns = h < 60 ? 0.75f : 1f;
        // Two lines need 19·ns px and one line needs 8·ns; at ns 0.75 that is 14 px and 6 px.
        int lines = nameBottom - ty >= (int) (19 * ns) ? 2 : nameBottom - ty >= (int) (8 * ns) ? 1 : 0;
        int nameCol = st == 2 ? GardenUi.MUTED : GardenUi.CREAM;
        if (lines > 0) {
            // The wrap width is divided by ns because the lines are drawn scaled by ns.
            List<class_5481> name = field_22793.method_1728(s.method_7964(),
                    Math.max(10, (int) ((w - 6) / ns)));
            String plainName = s.method_7964().getString().trim();
            // A name that wraps when only one line fits, or a single long word, is shrunk onto one
            // line by fitName instead of wrapping.
            if (name.size() > 1 && (lines == 1 || !plainName.contains(" ")))
                fitName(g, s.method_7964(), cx, ty, w - 6, nameCol);
            else for (int i = 0; i < Math.min(lines, name.size()); i++) {
                g.method_51448().pushMatrix();
                g.method_51448().translate(cx, ty + i * 10 * ns);
                g.method_51448().scale(ns, ns);
                g.method_35719(field_22793, name.get(i), 0, 0, nameCol);
                g.method_51448().popMatrix();
            }
        }
        if (hasPrice) {
            String p = GardenUi.fit(field_22793, price, w - 16, bs);
            int pw = GardenUi.badgeW(field_22793, p, bs, true);
            // The pill edge blends toward gold with hover.
            int pe = Gfx.mix(0xFF2F6A8A, GardenUi.GOLD, hp); // при наведении цена загорается
            GardenUi.badge(g, field_22793, cx - pw / 2, y + h - bh - 3, p, bs, pe, GardenUi.DEW, true);
        }
        // Roomy cards get a count badge; smaller cards get a bare number at 0.75 scale in the
        // bottom right corner.
        if (s.method_7947() > 1 && w >= 36 && h >= 40) {
            String n = "×" + s.method_7947();
            int nw = GardenUi.badgeW(field_22793, n, 0.75f, false);
            GardenUi.badge(g, field_22793, x + w - nw - 2, y + (rar != 0 ? 4 : 2), n,
                    0.75f, GardenUi.WOOD, GardenUi.CREAM, false);
        } else if (s.method_7947() > 1) {
            String n = String.valueOf(s.method_7947());
            g.method_51448().pushMatrix();
            g.method_51448().translate(x + w - 2 - field_22793.method_1727(n) * 0.75f, y + h - 8);
            g.method_51448().scale(0.75f, 0.75f);
            g.method_51433(field_22793, n, 0, 0, GardenUi.CREAM, true);
            g.method_51448().popMatrix();
        }
        // Tall cards show a full label, with the choose hint only on hover; short cards show just
        // a mark in the top left.
        String tag = bottomTag ? (st == 1 ? "§a✔ ВЫБРАНО" : st == 2 ? "§c🔒 ЗАКРЫТО" : (hov ? "§e▶ ВЫБРАТЬ" : ""))
                : st == 1 ? "§a✔" : st == 2 ? "§c🔒" : "";
        if (!tag.isEmpty()) {
            g.method_51448().pushMatrix();
            if (bottomTag) g.method_51448().translate(cx, y + h - 10);
            else g.method_51448().translate(x + 6, y + (rar != 0 ? 4 : 3));
            g.method_51448().scale(0.75f, 0.75f);
            g.method_25300(field_22793, tag, 0, 0, GardenUi.CREAM);
            g.method_51448().popMatrix();
        }
    }

    /** Редкость — цвет названия, если он достаточно насыщенный; иначе 0. */
    private static int rarity(class_1799 s) {
        class_2561 name = s.method_7964();
        // Takes the colour of the first text segment that has both a colour and non-blank text.
        Integer c = name.method_27658((style, text) -> style.method_10973() != null && !text.isBlank()
                ? java.util.Optional.of(style.method_10973().method_27716()) : java.util.Optional.empty(),
                class_2583.field_24360).orElse(null);
        if (c == null) { // цвет может быть задан §-кодом в начале строки
            String raw = name.getString();
            // A leading "§" plus a code character is looked up through class_124.method_544; a
            // code without a colour leaves c null.
            if (raw.length() > 1 && raw.charAt(0) == '§') {
                class_124 f = class_124.method_544(raw.charAt(1));
                if (f != null && f.method_532() != null) c = f.method_532();
            }
        }
        if (c == null) return 0;
        // Grey and dark colours are rejected: a colour needs a spread of at least 48 between its
        // strongest and weakest channel and a strongest channel of at least 60. For example,
        // 0xFFAA00 passes, while 0xAAAAAA and 0x555555 give 0.
        int r = (c >> 16) & 0xFF, gg = (c >> 8) & 0xFF, b = c & 0xFF;
        int hi = Math.max(r, Math.max(gg, b)), lo = Math.min(r, Math.min(gg, b));
        // Only the RGB part is returned.
        return (hi - lo >= 48 && hi >= 60) ? c & 0xFFFFFF : 0; // серое — не редкость
    }

    // Цена — число после «цена»/«стоимость» и двоеточия, с суффиксом K/M/B/T/Qa/Qi/Sx.
    private static final Pattern PRICE = Pattern.compile("(?:цена|стоимость)[^:+%]{0,24}:\\s*(\\d[\\d.,]*(?:Qa|Qi|Sx|[KMBT])?)",
            Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    /**
     * Lore lines are checked in order, and the first match wins.
     */
    private static String price(class_1799 s) {
        for (class_2561 c : lore(s)) {
            // PRICE allows up to 24 characters between the keyword and the colon, none of them
            // ':', '+' or '%', and the number must start with a digit.
            Matcher mt = PRICE.matcher(class_124.method_539(c.getString()));
            if (mt.find()) {
                // For "Цена: 1,200." the group is "1,200." and the loop leaves "1,200";
                // "Стоимость: 1.5K" keeps "1.5K".
                String v = mt.group(1); // точки и запятые в конце отбрасываем
                while (v.endsWith(".") || v.endsWith(",")) v = v.substring(0, v.length() - 1);
                return v.isEmpty() ? null : v;
            }
        }
        // null means the card gets no price pill.
        return null;
    }

    /** Часть имени маньяка → id модели статуи. Первое совпадение выигрывает. */
    private static final String[][] STATUES = {
            {"новогодн", "maniac_newyear"}, {"джейсон", "maniac"}, {"скример", "screamer"},
            {"verity", "verity"}, {"верити", "verity"}, {"фараон", "pharaoh"},
            {"рыцарь", "knight"}, {"лагер", "lager"}, {"охотниц", "huntress"},
            {"angel", "angel"}, {"ангел", "angel"}, {"магу", "magu"}, {"мор", "mor"},
            {"варден", "warden"}, {"warden", "warden"}, {"entity", "entity303"},
            {"херейд", "herede"}, {"hereade", "herede"}, {"вор", "thief"},
            {"тыкв", "pumpkin"}, {"qsaka", "qsaka"}, {"enix", "enix"},
            {"херобрин", "herobrine"}, {"актер", "acteur"}, {"актёр", "acteur"},
            {"клеточник", "cell"}, {"пироп", "piro"}, {"рэк", "thunder"},
            {"эндер", "ender"}, {"крампус", "krampus"}, {"треант", "treant"},
            {"желк", "golem"}, {"голем", "golem"}, {"стив", "steve"}, {"скелет", "skeleton"},
            {"энд хантер", "endhunter"}, {"нело", "nelo"}
    };

    /** Короткие имена (вор, мор, рэк) искать подстрокой нельзя: «ворвань» тоже
     *  «вор». Короткое ищем СЛОВОМ — без букв с обеих сторон. */
    private static boolean hasWord(String s, String w) {
        // Tries every occurrence, so a hit that is not a whole word does not hide a later hit that
        // is.
        for (int i = s.indexOf(w); i >= 0; i = s.indexOf(w, i + 1)) {
            // A match counts as a word only if neither neighbour is a letter; in "ворвань" the
            // "вор" is followed by "в", so it is rejected.
            boolean l = i == 0 || !Character.isLetter(s.charAt(i - 1));
            boolean r = i + w.length() >= s.length() || !Character.isLetter(s.charAt(i + w.length()));
            if (l && r) return true;
        }
        return false;
    }

    /** Предмет-статуя для витрины или null, если маньяк не распознан. */
    static class_1799 statue(class_1799 s) {
        // The name is lowercased and stripped of formatting before matching.
        String n = class_124.method_539(s.method_7964().getString()).toLowerCase(java.util.Locale.ROOT);
        String id = null;
        // STATUES is scanned in order and the first hit wins, so a name containing both "новогодн"
        // and "джейсон" maps to maniac_newyear.
        for (String[] e : STATUES) {
            // Keys of three characters or fewer, such as "вор", "мор" and "рэк", must appear as a
            // whole word; longer keys match anywhere.
            boolean word = e[0].length() <= 3;
            if (word ? hasWord(n, e[0]) : n.contains(e[0])) { id = e[1]; break; }
        }
        if (id == null) return null; // незнакомый маньяк — плоская карточка
        // The returned stack exists only to be drawn; its field_54199 component is set to
        // maniacnight:statue_<id>.
        class_1799 st = new class_1799(class_1802.field_8407); // носитель модели статуи
        st.method_57379(class_9334.field_54199, class_2960.method_60655("maniacnight", "statue_" + id));
        return st;
    }

    // ---------- витрина маньяков ----------

    private void showcase(class_332 g, int mx, int my, double t, float fade) {
        // Same grid band as the plain layout.
        int y0 = 40, bottom = field_22790 - 40;
        gridTop = y0; gridBottom = bottom;
        // Вертикальные карточки со статуей.
        int cw = 78, ch = Math.min(130, Math.max(96, (bottom - y0) / 2 - 6));
        // Columns of 78+6 px across the width minus 24, never more than there are cards and at
        // least one; a width of 854 gives 9.
        int cols = Math.max(1, Math.min(shown.size(), (field_22789 - 30 + 6) / (cw + 6)));
        // Ceiling division: 20 cards in 9 columns need 3 rows.
        int rows = (shown.size() + cols - 1) / cols;
        int total = rows * (ch + 6) - 6;
        // The scroll range is the overflow of the rows; 3 rows of 130 px make 402 px against a 400
        // px band, so maxScroll is 2.
        maxScroll = Math.max(0, total - (bottom - y0));
        // The wheel handler does not clamp, so the range is enforced here on each frame.
        scroll = Math.max(0, Math.min(maxScroll, scroll));
        int x0 = (field_22789 - (cols * (cw + 6) - 6)) / 2;
        // Paired with method_44380 after the loop; the rectangle is the band plus 4 px on each
        // side.
        g.method_44379(0, y0 - 4, field_22789, bottom + 4);
        Entry hovered = null;
        for (int k = 0; k < shown.size(); k++) {
            Entry e = shown.get(k);
            int x = x0 + (k % cols) * (cw + 6);
            float in = Math.max(0f, Math.min(1f, fade * 1.6f - k * 0.04f));
            // Rows move up by scroll; the entry slide is 18 px, with a 0.04 delay per card.
            int y = y0 + (k / cols) * (ch + 6) - (int) scroll + (int) ((1f - in) * 18);
            // Cards entirely outside the band are skipped and get no box, so they cannot be
            // clicked.
            if (y + ch < y0 - 4 || y > bottom + 4) continue;
            // Hover also needs the cursor inside the band, so a partly hidden card is not hovered
            // from outside it.
            boolean hov = mx >= x && mx < x + cw && my >= y && my < y + ch && my >= y0 && my <= bottom;
            if (hov) hovered = e;
            class_1799 st = statue(e.stack());
            // Without a known statue the card is drawn by card while cardIdx is -1, so it uses
            // state.
            if (st == null) { // незнакомый — плоский
                card(g, e.stack(), x, y, cw, ch, hov, t, k);
                boxes.add(new int[]{x, y, cw, ch, k});
                continue;
            }
            int state = state(e.stack());
            // The edge is green when chosen, dark red when closed, then orange on hover.
            int edge = state == 1 ? LobbyScreen.GREEN : state == 2 ? 0xFF6A3A3A : hov ? LobbyScreen.ORANGE : Style.LINE;
            if (hov || state == 1) Gfx.glow(g, x + cw / 2, y + ch / 2, cw / 2 + 12,
                    state == 1 ? 0x3AE06A : 0xF2A03A, hov ? 75 : 45);
            g.method_25296(x, y, x + cw, y + ch, hov ? 0xF0302418 : 0xE8161920, 0xF0060708);
            Gfx.oval(g, x + cw / 2, y + ch - 22, cw / 3, 4, 0x90000000); // пьедестал
            Gfx.border(g, x, y, cw, ch, edge);
            // The statue fills the card above the 26 px name area: ch 130 gives 104/16 = 6.5, or
            // 6.89 when hovered.
            float sc = (ch - 26) / 16f * (hov ? 1.06f : 1f);
            float bob = (float) Math.sin(t * 1.6 + k) * 1.2f;
            g.method_51448().pushMatrix();
            g.method_51448().translate(x + cw / 2f, y + (ch - 26) / 2f + 3 + bob);
            g.method_51448().scale(sc, sc);
            g.method_51427(st, -8, -8);
            g.method_51448().popMatrix();
            if (state == 2) g.method_25294(x + 1, y + 1, x + cw - 1, y + ch - 1, 0x80000000);
            // Dark band for the name and tag over the card's bottom 22 px.
            g.method_25294(x + 1, y + ch - 22, x + cw - 1, y + ch - 1, 0xD00C0D10);
            fitName(g, e.stack().method_7964(), x + cw / 2, y + ch - 20, cw - 6, LobbyScreen.TEXT);
            String tag = state == 1 ? "§a✔ ВЫБРАН" : state == 2 ? "§c🔒 ЗАКРЫТ"
                    : (hov ? "§6▶ ВЫБРАТЬ" : "");
            if (!tag.isEmpty()) {
                g.method_51448().pushMatrix();
                g.method_51448().translate(x + cw / 2f, y + ch - 9);
                g.method_51448().scale(0.75f, 0.75f);
                g.method_25300(field_22793, tag, 0, 0, LobbyScreen.TEXT);
                g.method_51448().popMatrix();
            }
            boxes.add(new int[]{x, y, cw, ch, k});
        }
        g.method_44380();
        // «Назад»
        int bw = 120, bx = (field_22789 - bw) / 2, byy = field_22790 - 30;
        boolean bh = mx >= bx && mx < bx + bw && my >= byy && my < byy + 20;
        g.method_25296(bx, byy, bx + bw, byy + 20, bh ? Style.BTN_HOV : Style.BTN, bh ? Style.BTN_HOV_LOW : Style.BTN_LOW);
        Gfx.border(g, bx, byy, bw, 20, bh ? LobbyScreen.ORANGE : Style.LINE);
        g.method_25300(field_22793, "← В меню лобби  §8[ESC]", field_22789 / 2, byy + 6, bh ? LobbyScreen.ORANGE : LobbyScreen.TEXT);
        boxes.add(0, new int[]{bx, byy, bw, 20, -1});
        if (fade < 1f) g.method_25294(0, 0, field_22789, field_22790, Gfx.alpha(0, (int) (200 * (1f - fade))));
        // The detail card is drawn last so it covers the grid, the button and the veil; the bounds
        // check guards against a shown list that has become shorter.
        if (detail >= 0 && detail < shown.size()) detailCard(g, mx, my, t);
    }

    /** Имя не лезет в карточку: ужимаем (не меньше половины), а не обрезаем. */
    private void fitName(class_332 g, class_2561 name, int cx, int y, int maxW, int col) {
        int w = field_22793.method_27525(name);
        // Only names that are too wide shrink, and never below half size: a 120 px name in 72 px
        // is scaled by 0.6, while a 200 px name stays at 0.5 and runs over.
        float k = w > maxW ? Math.max(0.5f, (float) maxW / w) : 1f;
        g.method_51448().pushMatrix();
        // Moves the text down by (1−k)·4 so smaller text stays centred on the same line.
        g.method_51448().translate(cx, y + (1f - k) * 4);
        g.method_51448().scale(k, k);
        g.method_27534(field_22793, name, 0, 0, col);
        g.method_51448().popMatrix();
    }

    /** Детальная карточка: статуя, название, лор и «Выбрать». */
    private void detailCard(class_332 g, int mx, int my, double t) {
        // The caller checks detail against shown before this runs.
        Entry e = shown.get(detail);
        // Rebuilt here so method_25402 tests only the buttons drawn on the last frame.
        detailBtns.clear();
        // A veil covers the whole screen first; clicks outside the card close it.
        g.method_25294(0, 0, field_22789, field_22790, 0xC0000000);
        // At most 420×240, shrinking with the window.
        int w = Math.min(420, field_22789 - 30), h = Math.min(240, field_22790 - 40);
        int x = (field_22789 - w) / 2, y = (field_22790 - h) / 2;
        g.method_25296(x, y, x + w, y + h, 0xF8171A20, 0xF80C0D10);
        Gfx.border(g, x, y, w, h, LobbyScreen.ORANGE);
        int sw = Math.min(140, w / 3); // статуя слева, текст справа
        class_1799 st = statue(e.stack());
        Gfx.glow(g, x + sw / 2 + 6, y + h / 2, sw / 2 + 10, 0xF2A03A, 50);
        Gfx.oval(g, x + sw / 2 + 6, y + h - 26, sw / 3, 5, 0x90000000);
        // A statue is scaled to the card height less 40, which is 12.5 for a 240 px card; without
        // a statue the menu item is drawn at 4×.
        float sc = st != null ? (h - 40) / 16f : 4f;
        g.method_51448().pushMatrix();
        g.method_51448().translate(x + sw / 2f + 6, y + h / 2f + (float) Math.sin(t * 1.6) * 1.5f);
        g.method_51448().scale(sc, sc);
        g.method_51427(st != null ? st : e.stack(), -8, -8);
        g.method_51448().popMatrix();
        int tx = x + sw + 14, tw = w - sw - 24, ty = y + 12;
        g.method_51448().pushMatrix();
        g.method_51448().translate(tx, ty);
        // The name scale is the text column width over the name width, capped at 1.6, so long
        // names shrink instead of wrapping.
        float ns = Math.min(1.6f, tw / (float) Math.max(1, field_22793.method_27525(e.stack().method_7964())));
        g.method_51448().scale(ns, ns);
        g.method_51439(field_22793, e.stack().method_7964(), 0, 0, LobbyScreen.TEXT, true); // с тенью
        g.method_51448().popMatrix();
        // Lore starts below the scaled name.
        ty += (int) (12 * ns) + 6;
        for (class_2561 line : lore(e.stack())) {
            for (class_5481 l : field_22793.method_1728(line, tw)) {
                // Stops above the 36 px button strip; only the inner loop breaks, but every later
                // line hits the same limit at once.
                if (ty > y + h - 36) break;
                g.method_51430(field_22793, l, tx, ty, LobbyScreen.TEXT, false);
                ty += 10;
            }
        }
        // The two buttons split the text column, each at most 120 px wide.
        int bw2 = Math.min(120, (tw - 8) / 2), by = y + h - 28;
        int state = state(e.stack());
        // The choose button is recorded with action 1 whatever the state; only its label shows
        // chosen or closed.
        btn(g, mx, my, tx, by, bw2, 20, state == 2 ? "§c🔒 Закрыт"
                : state == 1 ? "§a✔ Выбран" : "§l▶ Выбрать", 1);
        btn(g, mx, my, tx + bw2 + 8, by, bw2, 20, "← Назад", 0);
    }

    /**
     * Draws a button and records its rectangle with its action for method_25402.
     */
    private void btn(class_332 g, int mx, int my, int x, int y, int w, int h, String label, int act) {
        boolean hov = mx >= x && mx < x + w && my >= y && my < y + h;
        g.method_25296(x, y, x + w, y + h, hov ? Style.BTN_HOV : Style.BTN, hov ? Style.BTN_HOV_LOW : Style.BTN_LOW);
        Gfx.border(g, x, y, w, h, hov ? LobbyScreen.ORANGE : Style.LINE);
        g.method_25300(field_22793, label, x + w / 2, y + (h - 8) / 2, hov ? LobbyScreen.ORANGE : LobbyScreen.TEXT);
        detailBtns.add(new int[]{x, y, w, h, act});
    }

    // ---------- дорожка пасса ----------

    private void track(class_332 g, int mx, int my, double t, float fade) {
        // Same band as the other layouts.
        int y0 = 40, bottom = field_22790 - 40;
        gridTop = y0; gridBottom = bottom;
        int step = 86; // карточка 64 + зазор 22
        // Track length: 10 steps give 10·86−22 = 838 px.
        int total = shown.size() * step - 22;
        // Overflow beyond the width minus 60; at a width of 854 the 10-step track scrolls by up to
        // 44.
        maxScroll = Math.max(0, total - (field_22789 - 60)); // отступы по краям
        scroll = Math.max(0, Math.min(maxScroll, scroll));
        // A track that fits is centred and does not scroll; otherwise it starts 30 px in and moves
        // left with scroll.
        int x0 = maxScroll == 0 ? (field_22789 - total) / 2 : 30 - (int) scroll;
        int cy = (y0 + bottom) / 2 - 40;
        // done is the last chosen step, not the end of an unbroken run.
        int done = -1; // последняя открытая ступень
        for (int k = 0; k < shown.size(); k++) if (state(shown.get(k).stack()) == 1) done = k;
        int lineY = cy + 40;
        // линия пройденного пути + бегущий блик по ней
        g.method_25294(Math.max(0, x0), lineY - 2, Math.min(field_22789, x0 + total), lineY + 2, 0xFF3A2010);
        if (done >= 0) {
            // The filled part ends at the centre of the last chosen card.
            int end = x0 + done * step + 32;
            g.method_25296(Math.max(0, x0), lineY - 2, Math.min(field_22789, end), lineY + 2,
                    Style.ACCENT_HOT, Style.ACCENT);
            // A 6 px highlight runs along the filled part at 120 px per second and wraps around;
            // the max keeps the modulo valid when end equals x0.
            int sp = x0 + (int) ((t * 120) % Math.max(1, end - x0));
            g.method_25294(sp - 6, lineY - 2, sp, lineY + 2, 0xC0FFFFFF);
        }
        g.method_44379(0, y0 - 4, field_22789, bottom + 4);
        Entry hovered = null;
        for (int k = 0; k < shown.size(); k++) {
            Entry e = shown.get(k);
            int x = x0 + k * step;
            float in = Math.max(0f, Math.min(1f, fade * 1.6f - k * 0.05f));
            // Cards alternate 10 px up and 10 px down; the slide starts 24 px low with a 0.05
            // delay per step.
            int y = cy + (int) ((1f - in) * 24) + (k % 2 == 0 ? -10 : 10);
            // Off-screen cards get no drawing and no box.
            if (x + 64 < 0 || x > field_22789) continue;
            boolean hov = mx >= x && mx < x + 64 && my >= y && my < y + 80;
            if (hov) hovered = e;
            // The step after done pulses, with alpha between 10 and 90.
            if (k == done + 1) // следующая ступень к открытию пульсирует
                Gfx.glow(g, x + 32, y + 40, 46, 0xFFC34A, (int) (50 + 40 * Math.sin(t * 4)));
            // The step number sits above even cards and below odd ones, on the side away from the
            // line.
            g.method_25300(field_22793, "§7" + (k + 1), x + 32, k % 2 == 0 ? y - 10 : y + 80 + 2, LobbyScreen.TEXT);
            card(g, e.stack(), x, y, 64, 80, hov, t, k);
            boxes.add(new int[]{x, y, 64, 80, k});
        }
        g.method_44380();
        // The scroll hint appears only when the track overflows.
        if (maxScroll > 0) g.method_25300(field_22793, "§8колёсико — листать дорожку",
                field_22789 / 2, bottom - 2, LobbyScreen.TEXT);
        int bw = 120, bx = (field_22789 - bw) / 2, byy = field_22790 - 30;
        boolean bh = mx >= bx && mx < bx + bw && my >= byy && my < byy + 20;
        g.method_25296(bx, byy, bx + bw, byy + 20, bh ? Style.BTN_HOV : Style.BTN, bh ? Style.BTN_HOV_LOW : Style.BTN_LOW);
        Gfx.border(g, bx, byy, bw, 20, bh ? LobbyScreen.ORANGE : Style.LINE);
        g.method_25300(field_22793, "← В меню лобби  §8[ESC]", field_22789 / 2, byy + 6, bh ? LobbyScreen.ORANGE : LobbyScreen.TEXT);
        boxes.add(0, new int[]{bx, byy, bw, 20, -1});
        if (fade < 1f) g.method_25294(0, 0, field_22789, field_22790, Gfx.alpha(0, (int) (200 * (1f - fade))));
        if (hovered != null) g.method_51446(field_22793, hovered.stack(), mx, my);
    }

    private void card(class_332 g, class_1799 s, int x, int y, int w, int h, boolean hov, double t, int k) {
        // Perk state applies only in perk mode and only for slots from PERK_FIRST on, which needs
        // cardIdx to be set by the grid loop.
        int st = perkMode && cardIdx >= PERK_FIRST ? perkState(s) : state(s); // 0 можно, 1 есть, 2 закрыто
        int accent = garden ? LobbyScreen.GREEN : LobbyScreen.ORANGE; // свой цвет лобби/сада
        // Edge order: chosen, closed, hovered accent, then the place's idle colour.
        int edge = st == 1 ? (garden ? Style.ACCENT_HOT : LobbyScreen.GREEN)
                : st == 2 ? 0xFF6A3A3A
                : hov ? accent : garden ? 0xFF3A6A30 : Style.LINE;
        if (hov || st == 1) Gfx.glow(g, x + w / 2, y + h / 2, w / 2 + 8,
                garden ? 0x5AE06A : st == 1 ? 0x3AE06A : 0xF2A03A, hov ? 70 : 40);
        if (garden) g.method_25296(x, y, x + w, y + h,
                hov ? 0xF0183010 : 0xE80E1C0A, 0xF0060C04);
        else g.method_25296(x, y, x + w, y + h, hov ? 0xF0302418 : 0xE8161920, 0xF0100604);
        Gfx.border(g, x, y, w, h, edge);
        // верхний блик — карточка как выпуклый медальон, не плоская плашка
        g.method_25294(x + 1, y + 1, x + w - 1, y + 2, 0x30FFFFFF);
        // base runs from 1 at h 40 to 2 at h 80; for h 61 it is 1.525.
        float base = Math.max(1f, Math.min(2f, h / 40f)); // иконка крупнеет с высотой карточки
        // в саду иконка «вырастает» при открытии
        float bob = (float) Math.sin(t * 2 + k * 0.7) * (hov ? 2f : 1f);
        // Only the garden grows icons, ramping from 0.2 with a 0.03 delay per card; elsewhere grow
        // is 1 and the mirror below leaves it unchanged.
        float grow = garden ? Math.min(1.12f, Math.max(0.2f,
                (class_156.method_658() - opened) / 380f - k * 0.03f)) : 1f;
        // Above 1.05 the value is mirrored back toward 1, giving a short overshoot before the icon
        // settles.
        if (grow > 1.05f) grow = 1f + (1.12f - grow);
        // Hover enlarges the icon by 15 %, and the grow factor is capped at 1.1.
        float sc = (hov ? base * 1.15f : base) * Math.min(1.1f, grow);
        int itemY = y + 4 + (int) (8 * base);
        g.method_51448().pushMatrix();
        g.method_51448().translate(x + w / 2f, itemY + bob);
        g.method_51448().scale(sc, sc);
        g.method_51427(s, -8, -8); // предмет без оверлея
        g.method_51448().popMatrix();
        if (st == 2) g.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, 0x70000000);
        int ty = itemY + (int) (9 * base) + 2;
        // On short cards the wrap width is widened by 1/0.75, because their text is drawn at 0.75.
        List<class_5481> name = field_22793.method_1728(s.method_7964(), Math.max(10, (int) ((w - 6) / (h < 60 ? 0.75f : 1f))));
        // Two name lines when at least 30 px remain below the text start, otherwise one.
        int lines = (h - (ty - y) >= 30) ? 2 : 1;
        float ts = h < 60 ? 0.75f : 1f;
        String plainName = s.method_7964().getString().trim();
        // A wrapping name with room for only one line, or a single word that wraps, is shrunk by
        // fitName instead; emptying name then skips the line loop.
        if (name.size() > 1 && (lines == 1 || !plainName.contains(" "))) {
            fitName(g, s.method_7964(), x + w / 2, ty, w - 6, LobbyScreen.TEXT);
            name = List.of();
        }
        for (int i = 0; i < Math.min(lines, name.size()); i++) {
            g.method_51448().pushMatrix();
            g.method_51448().translate(x + w / 2f, ty + i * 10 * ts);
            g.method_51448().scale(ts, ts);
            g.method_35719(field_22793, name.get(i), 0, 0, LobbyScreen.TEXT); // с тенью
            g.method_51448().popMatrix();
        }
        // на высокой карточке — полный ярлык, под курсором «ВЫБРАТЬ»/«ЗАМЕНИТЬ»
        String card = st == 1 ? "§a✔" : st == 2 ? "§c🔒" : "";
        // Cards 60 px and taller show a full label; the hover hint says replace only for perk
        // slots while a perk is chosen.
        if (h >= 60) card = st == 1 ? "§a✔ ВЫБРАНО" : st == 2 ? "§c🔒 ЗАКРЫТО"
                : hov ? (perkMode && perkSelected > 0 && cardIdx >= PERK_FIRST ? "§6⇄ ЗАМЕНИТЬ" : "§6▶ ВЫБРАТЬ") : "";
        if (!card.isEmpty()) {
            g.method_51448().pushMatrix();
            // Tall labels are centred at the bottom; short ones sit in the top right corner.
            if (h >= 60) g.method_51448().translate(x + w / 2f, y + h - 10);
            else g.method_51448().translate(x + w - 6, y + 3);
            g.method_51448().scale(0.75f, 0.75f);
            g.method_25300(field_22793, card, 0, 0, LobbyScreen.TEXT);
            g.method_51448().popMatrix();
        }
    }

    // ---------- ввод ----------

    @Override
    public boolean method_25402(class_11909 e, boolean dbl) {
        // While a detail card is open, every click is consumed here and closes it; only the choose
        // button also sends a slot click.
        if (detail >= 0) { // открыта карточка — кнопки внутри или клик мимо = закрыть
            for (int[] b : detailBtns) {
                if (e.comp_4798() >= b[0] && e.comp_4798() < b[0] + b[2]
                        && e.comp_4799() >= b[1] && e.comp_4799() < b[1] + b[3]) {
                    // Action 1 clicks the slot behind the detail card; the bounds check covers a
                    // shown list that has shrunk.
                    if (b[4] == 1 && detail < shown.size()) {
                        class_1735 sl = shown.get(detail).slot(); // выбор — серверным кликом по слоту
                        method_2383(sl, sl.field_7874, 0, class_1713.field_7790);
                    }
                    detail = -1;
                    return true;
                }
            }
            detail = -1;
            return true;
        }
        // Close and hub boxes come first in the list, so they win over overlapping cards.
        for (int[] b : boxes) {
            if (e.comp_4798() >= b[0] && e.comp_4798() < b[0] + b[2]
                    && e.comp_4799() >= b[1] && e.comp_4799() < b[1] + b[3]) {
                // Hub closes the screen first, then sends mode hub through Lobby.
                if (b[4] == -2) { method_25419(); Lobby.send("mode", "hub"); return true; } // В хаб
                // Any other negative index means close.
                if (b[4] < 0) { method_25419(); return true; } // Назад/Закрыть
                // Карточки кликаются только в видимой области сетки.
                if (e.comp_4799() >= gridTop && e.comp_4799() <= gridBottom) {
                    // Витрина: обычный клик открывает детальную карточку. Выбор
                    // выполняется только из неё, чтобы игрок видел, что именно берёт.
                    if (b[4] < shown.size() && showcaseMode && !lore(shown.get(b[4]).stack()).isEmpty()) {
                        // A plain showcase click opens the detail card only for entries with lore;
                        // entries without lore fall through to a direct slot click.
                        detail = b[4];
                        return true;
                    }
                    // A left click (button 0) on a perk may start a two-step swap instead of a
                    // direct click.
                    if (b[4] < shown.size() && perkMode && e.method_74245() == 0
                            && perkClick(shown.get(b[4]))) return true;
                    if (b[4] < shown.size()) {
                        class_1735 sl = shown.get(b[4]).slot(); // клик идёт оригинальным слотом
                        // The real slot and its number are sent with the mouse button; when
                        // method_74239 returns true, the click type becomes field_7794.
                        method_2383(sl, sl.field_7874, e.method_74245(),
                                e.method_74239() ? class_1713.field_7794 : class_1713.field_7790);
                        return true;
                    }
                }
            }
        }
        // Returns true on every path, including clicks on empty space, so no click reaches the
        // superclass.
        return true;
    }

    /**
     * Release and drag are consumed as well, so the superclass never sees them.
     */
    @Override
    public boolean method_25406(class_11909 e) { return true; }
    @Override
    public boolean method_25403(class_11909 e, double dx, double dy) { return true; }

    @Override
    public boolean method_25401(double mx, double my, double sx, double sy) {
        // A positive sy lowers scroll by 30 px per unit; only showcase and track clamp and use the
        // value.
        scroll -= sy * 30; // пределы прокрутки применяются при отрисовке
        return true;
    }

    @Override
    public boolean method_25404(class_11908 e) {
        // A key that matches the options key binding field_1822 closes the screen; any other key
        // goes to the superclass.
        if (field_22787.field_1690.field_1822.method_1417(e)) {
            method_25419();
            return true;
        }
        return super.method_25404(e);
    }
}
