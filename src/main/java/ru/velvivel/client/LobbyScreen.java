/*
 * Draws a tabbed lobby menu and rebuilds both its layout and a list of click zones on every pass
 * of method_25394. method_25402 then tests a click against those zones from last to first, so
 * overlays drawn later, like the purchase dialog, take precedence. layout() splits the screen into
 * sidebar, centre panel, optional right column and action button, and each drawing helper that
 * shows something clickable appends a Zone holding its Runnable. Tab content is read from the JSON
 * in Lobby.state and actions go out through Lobby.send, while cmd() also opens a result page
 * filled from ChatFeed.since(). The tab, typed texts, several scroll offsets, confirmation arms
 * and the result page are static and outlive the instance.
 */
package ru.velvivel.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1109;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_342;
import net.minecraft.class_407;
import net.minecraft.class_408;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_5481;
import org.lwjgl.glfw.GLFW;

/**
 * Keeps its widgets and geometry per instance, but the chosen tab, several list scroll positions
 * and pending confirmations are static, so a newly constructed screen resumes where the last one
 * stopped; roomScroll and authorsScroll are per instance and start at 0.
 */
public class LobbyScreen extends class_437 {

    // Палитра живёт в Style; тут — локальные алиасы.
    // repalette() освежает их после смены стиля.
    static int ORANGE = Style.ACCENT, ORANGE_DIM = Style.ACCENT_DIM;
    static int TEXT = Style.TEXT, MUTED = Style.MUTED;
    /**
     * Also refreshes GOLD, which is declared further down. GREEN, RED and PURPLE are final, so
     * they keep their class-load values and never follow a palette switch.
     */
    static void repalette() { ORANGE = Style.ACCENT; ORANGE_DIM = Style.ACCENT_DIM;
        TEXT = Style.TEXT; MUTED = Style.MUTED; GOLD = Style.ACCENT_HOT; }
    static final int GREEN = Style.OK;
    static final int RED = Style.DANGER;
    static final int PURPLE = Style.VIOLET;
    static int GOLD = Style.ACCENT_HOT;

    /**
     * TG_URL and SITE_URL back the two cards in support() and DISCORD_URL the card in community();
     * SITE_URL is also the fallback in mods() when Lobby.str has no "mods" value. The address
     * printed on each card is a separate literal, so changing a constant here does not change the
     * printed text.
     */
    static final String TG_URL = "https://t.me/LanternKeeper";
    static final String SITE_URL = "https://lanternfield.example/";
    static final String DISCORD_URL = "https://discord.gg/EXAMPLE";
    private static final int TG_BLUE = 0xFF2AABEE;
    private static final int DISCORD_BLURPLE = 0xFF5865F2;

    /**
     * Declaration order matters only to debugTab(), which indexes Tab.values(); sidebar order,
     * digit hotkeys and Tab cycling all follow NAV instead, where EVENTS comes sixth rather than
     * fifteenth.
     */
    private enum Tab {
        HOME,
        FRIENDS,
        CUSTOM,
        KILLERS,
        SKINS,
        PERKS,
        PASS,
        SHOP,
        PROFILE,
        RULES,
        SETTINGS,
        MODS,
        SUPPORT,
        COMMUNITY,
        EVENTS,
        AUTHORS
    }

    /**
     * One sidebar entry: the tab it selects, its label (passed through Tr.t only for the tooltip)
     * and the icon array handed to Icons.draw.
     */
    private record Nav(Tab tab, String label, String[] icon) {}

    /**
     * Its order drives the sidebar and keyboard: entries fill the sidebar column by column, keys 1
     * to 9 select the first nine (HOME through SHOP), and the Tab key steps through this list.
     * Each Tab value appears exactly once, so the indexOf lookup in method_25404 always finds the
     * current tab.
     */
    private static final List<Nav> NAV = List.of(
            new Nav(Tab.HOME, "Главная", Icons.PUMPKIN),
            new Nav(Tab.FRIENDS, "Друзья", Icons.HEART),
            new Nav(Tab.CUSTOM, "Своё лобби", Icons.USERS),
            new Nav(Tab.KILLERS, "Маньяки", Icons.MASK),
            new Nav(Tab.SKINS, "Скины", Icons.SHIRT),
            new Nav(Tab.EVENTS, "Ивенты", Icons.STAR),
            new Nav(Tab.PERKS, "Перки", Icons.CANDLE),
            new Nav(Tab.PASS, "PASS", Icons.TICKET),
            new Nav(Tab.SHOP, "Магазин", Icons.BAG),
            new Nav(Tab.PROFILE, "Профиль", Icons.PERSON),
            new Nav(Tab.RULES, "Как играть", Icons.BOOK),
            new Nav(Tab.SETTINGS, "Настройки", Icons.GEAR),
            new Nav(Tab.MODS, "Моды и пак", Icons.LINK),
            new Nav(Tab.SUPPORT, "Поддержка", Icons.CHAT),
            new Nav(Tab.COMMUNITY, "Сообщество", Icons.DISCORD),
            new Nav(Tab.AUTHORS, "Авторы", Icons.HEART));

    /**
     * A click target recorded while drawing. The test is half-open: a zone at x = 10 with w = 20
     * accepts 10 ≤ mx < 30, so two zones sharing an edge never both claim the same point. The
     * static in() applies the same rule to ints for hover checks.
     */
    private record Zone(int x, int y, int w, int h, Runnable action) {
        boolean in(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    /**
     * Data for one tile drawn by card(); col tints the panel and icon, and act becomes the tile's
     * Zone action.
     */
    private record Card(String[] icon, String title, String sub, int col, Runnable act) {}

    /**
     * Written by the hotkeys, sidebar entries, two home tiles and debugTab(); it alone decides
     * which body panel() draws, and being static it carries over to the next instance.
     */
    private static Tab tab = Tab.HOME;

    /** Debug hook: opens a specific tab. */
    static void debugTab(int i) {
        // floorMod keeps any int in range: with 16 tabs, debugTab(-1) selects index 15 (AUTHORS)
        // and debugTab(17) selects 1 (FRIENDS), where the % operator would give -1 and throw.
        tab = Tab.values()[Math.floorMod(i, Tab.values().length)];
    }

    /**
     * Emptied at the start of every method_25394 pass and refilled while drawing, so it only
     * describes the last drawn frame. A click arriving before the first draw finds it empty and
     * falls through to super.
     */
    private final List<Zone> zones = new ArrayList<>();
    /**
     * Created in method_25426 and null until then. typing() tolerates null, but the key and draw
     * paths dereference these fields directly, so they rely on method_25426 having run first.
     */
    private class_342 promo, friendBox, searchBox, renameBox;
    /** Поиск по лобби и тег друга переживают переоткрытие экрана. */
    private static String searchText = "", friendText = "";
    /**
     * Guards the capture in method_25426: if that runs again on the same instance, the flag is
     * already forced to true, and reading it again would lose the value method_25432 has to
     * restore.
     */
    private boolean hudSaved;
    private boolean hudWasHidden;
    /**
     * Text to pre-fill in chat: "" or "/" from the two chat bindings, null when nothing is
     * pending. method_25393 consumes it, so the screen switch happens there and not inside the key
     * event.
     */
    private String pendingChat;
    /**
     * Creation timestamp from class_156.method_658(); the fade-in in method_25394 measures elapsed
     * time from here.
     */
    private final long opened = class_156.method_658();
    /**
     * Written only by layout() at the start of each draw pass: sbW is the sidebar width,
     * px/py/pw/ph the centre panel, rx/rw the right column, abX/abY/abW/abH the action button. Key
     * handling between passes sees the values of the last pass.
     */
    private int sbW, px, py, pw, ph, rx, rw, abX, abY, abW, abH;

    /**
     * Reads the background detail setting; loadDetail() sets detailLoaded on its first call, so
     * later instances skip the file.
     */
    public LobbyScreen() {
        super(class_2561.method_43470("Craft By Daylight"));
        loadDetail();
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Setup saves and forces the field_1842 flag, then creates four text fields, each registered
     * through method_37063 and hidden. Each draw pass decides which of them becomes visible, so a
     * field stays off screen until its tab places it.
     */
    @Override
    protected void method_25426() {
        if (!hudSaved) {
            hudWasHidden = field_22787.field_1690.field_1842;
            hudSaved = true;
        }
        // Forced to true while this screen is up; method_25432 puts back hudWasHidden.
        field_22787.field_1690.field_1842 = true;
        // Built inline rather than with field(): its hint has no §8 prefix and it always starts
        // empty, so a half-typed code is not kept across reopening.
        promo = new class_342(this.field_22793, 0, 0, 120, 16, class_2561.method_43470("Промокод"));
        promo.method_1880(32);
        promo.method_47404(class_2561.method_43470("Промокод"));
        promo.field_22764 = false;
        method_37063(promo);
        friendBox = field("Тег друга, например ABCD_12345678", 40, friendText);
        // The responder mirrors each edit into the static friendText, and field() seeded the box
        // with it, which is how a typed tag survives closing and reopening the screen.
        friendBox.method_1863(s -> friendText = s);
        searchBox = field("Поиск лобби по названию или нику", 32, searchText);
        // Any edit to the query also returns the room list to its top, so a newly filtered list
        // never shows scrolled partway.
        searchBox.method_1863(s -> { searchText = s; roomScroll = 0; });
        // Starts empty every time, unlike the friend and search boxes; custom() shows the current
        // room title as its hint while it is empty and unfocused.
        renameBox = field("Новое название лобби", 24, "");
    }

    /**
     * Creates a field with a length limit, the hint passed to method_47404 with a §8 prefix, and
     * an initial value, then registers it with method_37063 in the hidden state. It only reaches
     * the screen when a draw pass sets field_22764 true.
     */
    private class_342 field(String hint, int max, String value) {
        class_342 b = new class_342(this.field_22793, 0, 0, 120, 16, class_2561.method_43470(hint));
        b.method_1880(max);
        b.method_47404(class_2561.method_43470("§8" + hint));
        b.method_1852(value);
        b.field_22764 = false;
        method_37063(b);
        return b;
    }

    /**
     * True when a visible field reports focus through method_25370. Hidden fields are ignored, so
     * one that kept focus after its tab was left cannot swallow the hotkeys; method_25394 also
     * releases such focus on its next pass.
     */
    private boolean typing() {
        for (class_342 b : new class_342[]{promo, friendBox, searchBox, renameBox})
            if (b != null && b.field_22764 && b.method_25370()) return true;
        return false;
    }

    @Override
    public void method_25432() {
        // Restores only when a value was captured; if method_25426 never ran, hudSaved is false
        // and the flag is left as it is.
        if (hudSaved) {
            field_22787.field_1690.field_1842 = hudWasHidden;
        }
    }

    @Override
    public void method_25419() {
        // Inside the lobby, closing opens class_433 with true instead of the default close. The
        // sidebar ESC button calls this same method, so both routes behave alike.
        if (Lobby.inLobby()) {
            field_22787.method_1507(new class_433(true));
        } else {
            super.method_25419();
        }
    }

    @Override
    public boolean method_25404(class_11908 e) {
        // Checks run in a fixed order: a focused field, then Escape over the purchase dialog, then
        // the two chat bindings, digits, the Tab key and Space/Enter. Every branch that acts
        // returns true, so super only sees keys none of them claimed.
        if (typing()) {
            // Пока поле в фокусе, Enter добавляет друга / переименовывает /
            // снимает фокус с поиска; остальные клавиши обрабатываются как обычно.
            int k = e.comp_4795();
            // Keys other than the two Enter codes go to super, so the focused field still receives
            // ordinary typing.
            if (k != GLFW.GLFW_KEY_ENTER && k != GLFW.GLFW_KEY_KP_ENTER) return super.method_25404(e);
            // Enter in the friend box submits the tag, in the rename box renames the room, and in
            // the search box only drops focus through method_25395(null), since filtering already
            // happened on every keystroke. Enter in the promo box falls to super; only its button
            // submits a code.
            if (friendBox.method_25370()) addFriend();
            else if (renameBox.method_25370()) rename();
            else if (searchBox.method_25370()) method_25395(null);
            else return super.method_25404(e);
            return true;
        }
        // Escape closes an open purchase dialog instead of the screen. On any other tab buyConfirm
        // is already null, because method_25394 clears it there.
        if (buyConfirm != null && tab == Tab.SKINS && e.comp_4795() == GLFW.GLFW_KEY_ESCAPE) { buyConfirm = null; return true; }
        // The first binding opens chat empty and the second with a leading slash; both only set
        // pendingChat and leave the screen change to method_25393.
        if (field_22787.field_1690.field_1890.method_1417(e)) { pendingChat = ""; return true; }
        if (field_22787.field_1690.field_1845.method_1417(e)) { pendingChat = "/"; return true; }
        int key = e.comp_4795();
        // GLFW codes for the digit keys equal their ASCII characters, so key - '1' maps 1 to index
        // 0 and 9 to index 8; NAV has sixteen entries, so every digit selects a tab.
        if (key >= '1' && key <= '9') {
            int i = key - '1';
            if (i < NAV.size()) {
                tab = NAV.get(i).tab();
                click();
            }
            return true;
        }
        if (key == GLFW.GLFW_KEY_TAB) { // Tab
            // Finds the current tab's position in NAV and steps one forward, wrapping: from
            // AUTHORS at index 15, (15 + 1) % 16 gives 0, which is HOME.
            tab = NAV.get((NAV.stream().map(Nav::tab).toList().indexOf(tab) + 1) % NAV.size()).tab();
            click();
            return true;
        }
        // Space (GLFW_KEY_SPACE equals ' ') and the main Enter key send the opposite of the
        // current Lobby.bool("ready"); keypad Enter only counts while a field has focus. Nothing
        // changes locally, so the button label follows whatever Lobby.state reports afterwards.
        if (key == ' ' || key == GLFW.GLFW_KEY_ENTER) { // Пробел или Enter
            Lobby.send("ready", Lobby.bool("ready") ? "0" : "1");
            click();
            return true;
        }
        return super.method_25404(e);
    }

    /**
     * Feedback sound for keyboard actions: class_3417.field_15015 at 1.2F. method_25402 plays the
     * same sound at 1.0f for every zone, so click handlers reached by mouse need not call this.
     */
    private void click() {
        field_22787.method_1483().method_4873(
                class_1109.method_47978(class_3417.field_15015, 1.2F));
    }

    @Override
    public void method_25393() {
        if (pendingChat != null) {
            // Read and cleared before switching, so the switch happens once even if this runs
            // again before the new screen takes over.
            String t = pendingChat;
            pendingChat = null;
            field_22787.method_1507(new class_408(t, false));
        }
    }

    @Override
    public void method_25420(class_332 g, int mx, int my, float pt) {
        // Background order: method_57728 first, then Glass.blurBehind, then the mouse position
        // handed to Glass.pointer, then the shared overlay with the clock converted to seconds.
        this.method_57728(g, pt);
        Glass.blurBehind(g);
        Glass.pointer(mx, my);
        overlay(g, this.field_22789, this.field_22790, class_156.method_658() / 1000.0);
    }

    /** Общий затемняющий слой под экранами. */
    static void overlay(class_332 g, int w, int h, double t) {
        // Градиент: книзу темнее.
        g.method_25296(0, 0, w, h, 0x700B0C10, 0xA0060708);
        // overlay() is static, so it needs no LobbyScreen instance; the glow centre sits 20 px
        // below the bottom edge, and t is used only by Backdrop.leaves.
        Gfx.glow(g, w / 2, h + 20, w / 2, 0xF2A03A, 60);
        Backdrop.leaves(g, w, h, t);
    }

    private void layout() {
        // A fifth of the width clamped to 100..140: 128 at 640 px wide, 100 at 400 px, 140 at 1000
        // px.
        sbW = Math.max(100, Math.min(140, this.field_22789 / 5));
        px = sbW + 12;
        py = 38;
        // This first rw only reserves room while sizing the panel; it is 0 below 520 px wide and
        // is recomputed from the space actually left once the panel is capped.
        rw = this.field_22789 >= 520 ? Math.max(110, Math.min(170, this.field_22789 / 4)) : 0;
        pw = Math.max(160, this.field_22789 - px - rw - 18);
        // At 640 × 360: sbW = 128, px = 140, reserved rw = 160, so pw = max(160, 640 - 140 - 160 -
        // 18) = 322, under the 420 cap.
        pw = Math.min(pw, 420); // панель не шире 420
        ph = this.field_22790 - py - 14;
        rx = px + pw + 8;
        // The right column takes everything after the panel: at 640 wide, rx = 140 + 322 + 8 = 470
        // and rw = 640 - 470 - 8 = 162. At 1000 wide the panel is capped at 420, so rw grows to
        // 1000 - 580 - 8 = 412.
        rw = this.field_22789 - rx - 8;
        // With a right column wider than 90 the action button fills its bottom; otherwise it is at
        // most 150 wide and right-aligned under the panel. At 400 wide: pw = 270, rx = 390, rw =
        // 2, so abW = 150 and abX = 112 + 270 - 150 = 232.
        abW = rw > 90 ? rw : Math.min(150, pw);
        abH = 30;
        abX = rw > 90 ? rx : px + pw - abW;
        abY = this.field_22790 - abH - 14;
        // Without a right column the button sits below the panel, so the panel is shortened to end
        // 8 px above abY.
        if (rw <= 90) ph = abY - py - 8;
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float pt) {
        // Zones and geometry are reset before any drawing, so every zone added below uses this
        // pass's layout.
        zones.clear();
        layout();
        // Clearing here means a dialog opened on SKINS never survives a tab switch, whether by
        // hotkey, sidebar or home tile.
        if (tab != Tab.SKINS) buyConfirm = null; // уход со «Скинов» закрывает диалог покупки
        // The promo field is part of the SHOP body, so it is shown there only when no result page
        // covers that tab, meaning page is null or belongs to another tab.
        boolean promoOn = tab == Tab.SHOP && (page == null || pageTab != tab);
        promo.field_22764 = promoOn;
        // A field that becomes hidden also loses focus, so typing() and method_25404 stop treating
        // keys as text.
        if (!promoOn && promo.method_25370()) method_25395(null);
        // These three are hidden before super draws its children; the tab body below turns on only
        // the one field it needs, and that field is drawn again after the panel so it appears
        // above it.
        for (class_342 b : new class_342[]{friendBox, searchBox, renameBox}) b.field_22764 = false;
        super.method_25394(g, mx, my, pt);
        double t = class_156.method_658() / 1000.0;
        // Плавный вход: затемнение поверх отрисованного гаснет за 350 мс.
        float fade = Math.min(1f, (class_156.method_658() - opened) / 350f);
        if (fade < 1f) g.method_25294(0, 0, this.field_22789, this.field_22790,
                Gfx.alpha(0, (int) (255 * (1 - fade))));
        sidebar(g, mx, my, t);
        panel(g, mx, my, t);
        // The player figure needs a right column wider than 90 px; otherwise the action button has
        // moved under the panel and there is no room.
        if (rw > 90) self(g, mx, my, t);
        actionButton(g, mx, my, t);
        topBar(g);
        if (promoOn) promo.method_25394(g, mx, my, pt);
        // Fields a tab made visible this pass are drawn now; one left hidden but still focused is
        // released through method_25395(null).
        for (class_342 b : new class_342[]{friendBox, searchBox, renameBox})
            if (b.field_22764) b.method_25394(g, mx, my, pt);
            else if (b.method_25370()) method_25395(null);
        g.method_51433(this.field_22793,
                "§8[1-9] вкладки · [Пробел] играть · [Tab] дальше",
                sbW + 6, this.field_22790 - 9, TEXT, false);
    }

    private void sidebar(class_332 g, int mx, int my, double t) {
        // Drawn from y = -1 with two extra pixels of height, so it reaches past the top and bottom
        // edges.
        Glass.panel(g, 0, -1, sbW + 1, this.field_22790 + 2, ORANGE, 0);
        // Анимированные полоски у верхнего края: длина плавно меняется
        for (int k = 0; k < 6; k++) {
            // Six stripes spread over the sidebar; the product is divided after multiplying, so
            // with sbW = 128, k × 116 / 5 gives x = 6, 29, 52, 75, 98 and 122.
            int x = 6 + k * (sbW - 12) / 5;
            // Length ranges 3 to 9 px: abs(sin) lies in 0..1, times 6 and truncated gives 0..6.
            // The k × 1.7 phase keeps neighbouring stripes out of step.
            int len = 3 + (int) (Math.abs(Math.sin(t * 0.6 + k * 1.7)) * 6);
            g.method_25294(x, 0, x + 2, len, 0xFF8A1A10);
            g.method_25294(x, len, x + 2, len + 1, 0xFFB02418);
        }
        Gfx.web(g, sbW - 14, 1, 12, 0x60FFFFFF);

        animatedTitle(g, sbW / 2, 14, t);
        g.method_25300(this.field_22793, "§7лобби · Lanternfield", sbW / 2, 44, MUTED);
        g.method_25294(8, 56, sbW - 8, 57, Style.LINE);

        // Пункты в две колонки, когда по высоте в одну колонку не помещаются
        boolean adm = Lobby.bool("admin") && !Hints.adminHidden;
        // Entries occupy y = 62 down to 24 px above the bottom, leaving the last strip for the
        // mini buttons.
        int top = 62, bottom = this.field_22790 - 24;
        // One column needs at least 12 px per entry. At 360 px tall the area is 336 - 62 = 274,
        // and 274 / 16 = 17, so one column; at 250 px tall it is 164, and 164 / 16 = 10, so two.
        int cols = (bottom - top) / NAV.size() >= 12 ? 1 : 2;
        int rows = (NAV.size() + cols - 1) / cols;
        // Row height clamped to 10..22: two columns at 250 px tall give 8 rows and min(22, 164 /
        // 8) = 20; one column at 360 px gives min(22, 274 / 16) = 17. Buttons are drawn 2 px
        // shorter than the row.
        int rowH = Math.max(10, Math.min(22, (bottom - top) / rows));
        // Subtracts the 10 px margin and a 2 px gap per extra column: sbW = 100 in two columns
        // gives (100 - 10 - 2) / 2 = 44.
        int colW = (sbW - 10 - (cols - 1) * 2) / cols;
        for (int k = 0; k < NAV.size(); k++) {
            Nav n = NAV.get(k);
            // Column-major fill: with 8 rows, entries 0..7 go down the left column and 8..15 down
            // the right.
            int col = k / rows, row = k % rows;
            // The lambda captures this iteration's n, so each entry sets its own tab; it plays no
            // sound of its own because method_25402 already does for every zone.
            navButton(g, mx, my, 5 + col * (colW + 2), top + row * rowH,
                    colW, rowH - 2, n.icon(), n.label(), tab == n.tab(), () -> tab = n.tab());
        }
        // Админ-панель, хаб, пауза — в одну строку у низа сайдбара.
        int n = adm ? 3 : 2, gap = 3;
        // Two or three equal buttons with 3 px gaps: at sbW = 128 that is (128 - 10 - 6) / 3 = 37
        // px each with the admin button, or (128 - 10 - 3) / 2 = 57 px without.
        int bw = (sbW - 10 - gap * (n - 1)) / n;
        int by = this.field_22790 - 19, x = 5;
        // The admin button needs Lobby.bool("admin") true and Hints.adminHidden false.
        if (adm) {
            miniButton(g, mx, my, x, by, bw, Icons.GEAR, "Админ", "Админ-панель",
                    RED, () -> Hints.openAdmin(field_22787));
            x += bw + gap;
        }
        miniButton(g, mx, my, x, by, bw, Icons.PUMPKIN, "Хаб",
                "В хаб — выбор режима", GOLD, () -> Lobby.send("mode", "hub"));
        x += bw + gap;
        miniButton(g, mx, my, x, by, bw, Icons.BACK, "ESC", "Пауза [ESC]", TEXT, this::method_25419);
    }

    /** Небольшая полоса-кнопка в самом низу сайдбара. Широкая — с подписью,
     * узкая — одной иконкой, подпись на ховере-тултипом. */
    private void miniButton(class_332 g, int mx, int my, int x, int y, int w,
                            String[] icon, String label, String tip, int col, Runnable act) {
        int h = 15;
        // Fixed 15 px height; hover uses the static int version of the zone rule.
        boolean hov = in(mx, my, x, y, w, h);
        g.method_25296(x, y, x + w, y + h,
                hov ? Style.BTN_HOV : Style.BTN, hov ? Style.BTN_HOV_LOW : Style.BTN_LOW);
        Gfx.border(g, x, y, w, h, hov ? ORANGE : Style.LINE);
        // Подпись рядом с иконкой — только если влезает.
        String l = Tr.t(label);
        int tw = field_22793.method_1727(l), iw = 10;
        // The label goes beside the icon only if icon (10), a 3 px gap and the text fit inside w
        // minus 6 px of padding: at w = 37 the text may be 18 px wide, at w = 57 up to 38 px.
        boolean withText = iw + 3 + tw <= w - 6;
        // Centres whichever group is drawn, icon with label or icon alone.
        int cx = x + (w - (withText ? iw + 3 + tw : iw)) / 2;
        Icons.draw(g, icon, cx, y + (h - 9) / 2, 1, col);
        if (withText)
            g.method_51433(this.field_22793, l, cx + iw + 3, y + (h - 8) / 2 + 1,
                    hov ? ORANGE : col, false);
        // The tooltip shows on hover whether or not the label fitted.
        if (hov) g.method_51438(this.field_22793, class_2561.method_43470(Tr.t(tip)), mx, my);
        zones.add(new Zone(x, y, w, h, act));
    }

    private void animatedTitle(class_332 g, int cx, int y, double t) {
        // Логотип в шапке сайдбара.
        Style.logo(g, cx, y - 4, sbW - 12, 30, 1f);
    }

    private void navButton(class_332 g, int mx, int my, int x, int y, int w, int h,
                           String[] icon, String label, boolean active, Runnable act) {
        boolean hov = in(mx, my, x, y, w, h);
        // The active entry gets the selected fill and a 3 px ORANGE bar at its left edge; a
        // hovered inactive one gets the hover fill and border. Active wins over hover.
        if (active) g.method_25296(x, y, x + w, y + h, Style.SEL, Style.SEL_LOW);
        else if (hov) g.method_25296(x, y, x + w, y + h, Style.BTN_HOV, Style.BTN_HOV_LOW);
        if (active) g.method_25294(x, y, x + 3, y + h, ORANGE);
        else if (hov) Gfx.border(g, x, y, w, h, Style.ACCENT_DIM);
        int ic = active ? ORANGE : hov ? Style.ACCENT_HOT : Style.MUTED;
        // The label starts 22 px in and is cut to w - 26 by fit(); entries 30 px wide or less show
        // only the icon.
        Icons.draw(g, icon, x + 8, y + (h - 9) / 2, 1, ic);
        // подпись — только если есть место, обрезается по ширине
        if (w > 30) g.method_51433(this.field_22793, fit(label, w - 26), x + 22,
                y + (h - 8) / 2 + 1, active ? ORANGE : hov ? TEXT : Style.TEXT_DIM, false);
        // Two columns at sbW = 100 give 44 px entries, so a hovered one also shows its full label;
        // a single column is at least 90 px wide and never does.
        if (w <= 60 && hov) // в узкой колонке полная подпись — тултипом
            g.method_51438(this.field_22793, class_2561.method_43470(Tr.t(label)), mx, my);
        zones.add(new Zone(x, y, w, h, act));
    }

    private void sideButton(class_332 g, int mx, int my, int x, int y, int w, int h,
                            String[] icon, String label, int col, Runnable act) {
        boolean hov = in(mx, my, x, y, w, h);
        g.method_25296(x, y, x + w, y + h,
                hov ? Style.BTN_HOV : Style.BTN, hov ? Style.BTN_HOV_LOW : Style.BTN_LOW);
        Gfx.border(g, x, y, w, h, hov ? ORANGE : Style.LINE);
        Icons.draw(g, icon, x + 6, y + (h - 9) / 2, 1, col);
        g.method_51433(this.field_22793, fit(label, w - 24), x + 20, y + (h - 8) / 2 + 1,
                hov ? ORANGE : col, false);
        zones.add(new Zone(x, y, w, h, act));
    }

    private void topBar(class_332 g) {
        // Сверху: онлайн справа, название сервера слева
        String online = "§6● §fОнлайн: §e" + Lobby.num("online", 0)
                + "  §7в лобби: §f" + Lobby.num("inLobby", 0);
        // Right-aligned 10 px from the edge; the width is measured on the text with every § and
        // its following character removed.
        g.method_51433(this.field_22793, online,
                this.field_22789 - this.field_22793.method_1727(online.replaceAll("§.", "")) - 10,
                10, TEXT, true);
        String srv = Lobby.str("server", "Lanternfield");
        g.method_51433(this.field_22793, "§7" + srv, px + 2, 10, TEXT, true);
    }

    private void panel(class_332 g, int mx, int my, double t) {
        // Local copies of the panel geometry; cx, cy and cw below are the content area inside a 10
        // px margin, starting under the title rule.
        int x = px, y = py, w = pw, h = ph;
        Glass.panel(g, x, y, w, h, ORANGE, 0);
        // Паутина в верхних углах панели
        Gfx.web(g, x + 1, y + 1, 14, 0x50FFFFFF);
        Gfx.web(g, x + w - 15, y + 1, 14, 0x50FFFFFF);

        if (Style.newYear()) Style.snowCap(g, x + 1, y, w - 2, 6); // снежная шапка

        String title = switch (tab) {
            case HOME -> "ЛОББИ";
            case FRIENDS -> "ДРУЗЬЯ";
            case CUSTOM -> "СВОЁ ЛОББИ";
            case KILLERS -> "МАНЬЯКИ";
            case SKINS -> "СКИНЫ ВЫЖИВШИХ";
            case PERKS -> "ПЕРКИ";
            case PASS -> "PASS";
            case SHOP -> "МАГАЗИН";
            case PROFILE -> "ПРОФИЛЬ";
            case RULES -> "КАК ИГРАТЬ";
            case SETTINGS -> "НАСТРОЙКИ";
            case MODS -> "МОДЫ И РЕСУРС-ПАК";
            case SUPPORT -> "ПОДДЕРЖКА И КОНТАКТЫ";
            case COMMUNITY -> "СООБЩЕСТВО";
            case EVENTS -> "ИВЕНТЫ";
            case AUTHORS -> "АВТОРЫ";
        };
        g.method_25300(this.field_22793, "§l" + title, x + w / 2, y + 7, ORANGE);
        g.method_25294(x + 10, y + 19, x + w - 10, y + 20, Style.LINE);

        int cx = x + 10, cy = y + 26, cw = w - 20;
        // Ответ сервера показываем вместо вкладки, в которой его запросили.
        if (page != null && pageTab == tab) {
            // pageTab pins a result page to the tab current when cmd() ran; switching tabs hides
            // the page without clearing it, and coming back shows it again. Content ends 6 px
            // above the panel bottom.
            resultPage(g, mx, my, cx, cy, cw, y + h - 6);
            return;
        }
        // Each case draws the tab body; bodies that clip or scroll also receive the bottom limit.
        switch (tab) {
            case HOME -> home(g, mx, my, cx, cy, cw);
            case FRIENDS -> friends(g, mx, my, cx, cy, cw, y + h - 6);
            case CUSTOM -> custom(g, mx, my, cx, cy, cw, y + h - 6);
            // Both commands map to no page in cmd(), so clicking either tile also clears an open
            // result page.
            case KILLERS -> cards(g, mx, my, cx, cy, cw,
                    "Выберите, кем играть за маньяка, и настройте его артефакты. Меню откроется поверх лобби, после закрытия вернётесь сюда.",
                    List.of(
                            new Card(Icons.MASK, "Выбор маньяка", "Персонажи, облики и способности",
                                    RED, () -> cmd("man")),
                            new Card(Icons.SKULL, "Артефакты", "Усиления для выбранного маньяка",
                                    PURPLE, () -> cmd("settingkillers"))));
            case SKINS -> skins(g, mx, my, cx, cy, cw, y + h - 6);
            case PERKS -> cards(g, mx, my, cx, cy, cw,
                    "Перки — пассивные умения. Отдельный набор для выживших и для маньяка.",
                    List.of(
                            new Card(Icons.CANDLE, "Выбрать перки", "Выжившие и маньяк",
                                    GOLD, () -> cmd("perka")),
                            new Card(Icons.KEY, "Бинды клавиш", "На какие кнопки способности",
                                    TEXT, () -> cmd("bind"))));
            case PASS -> cards(g, mx, my, cx, cy, cw,
                    "Ежедневные задания и награды за уровень PASS.",
                    List.of(
                            new Card(Icons.TICKET, "Задания и награды", "Ваш ранг PASS",
                                    GOLD, () -> cmd("pass")),
                            new Card(Icons.UP, "Новые задания", "Заменить выполненные",
                                    GREEN, () -> cmd("skippass")),
                            new Card(Icons.LIST, "Показать панель", "PASS справа на экране",
                                    TEXT, () -> cmd("unhidepass")),
                            new Card(Icons.BACK, "Скрыть панель", "Убрать PASS с экрана",
                                    MUTED, () -> cmd("hidepass"))));
            case SHOP -> shop(g, mx, my, cx, cy, cw);
            // The language tile opens LanguageScreen with this screen; the other three produce
            // result pages titled by cmd().
            case PROFILE -> cards(g, mx, my, cx, cy, cw,
                    "Ваш ранг, опыт и таблица игроков сервера.",
                    List.of(
                            new Card(Icons.CROWN, "Ранг и MMR", "Время в игре и рейтинг",
                                    GOLD, () -> cmd("mmr")),
                            new Card(Icons.UP, "Опыт", "Уровень и прогресс",
                                    GREEN, () -> cmd("myexp")),
                            new Card(Icons.USERS, "Игроки", "Карма и уровни всех",
                                    TEXT, () -> cmd("playersinfo")),
                            new Card(Icons.BOOK, "Язык: " + Tr.name(),
                                    "Язык интерфейса и сервера",
                                    MUTED, () -> field_22787.method_1507(new LanguageScreen(this)))));
            case RULES -> rules(g, mx, my, cx, cy, cw);
            // Settings.render and EventsTab.render receive this screen itself along with the
            // content bounds; button() and zone() are package-private rather than private.
            case SETTINGS -> Settings.render(this, g, mx, my, cx, cy, cw,
                    y + h - 6, this.field_22793);
            case MODS -> mods(g, mx, my, cx, cy, cw);
            case SUPPORT -> support(g, mx, my, cx, cy, cw, y + h - 6);
            case COMMUNITY -> community(g, mx, my, cx, cy, cw, y + h - 6);
            case EVENTS -> EventsTab.render(this, g, this.field_22793, mx, my,
                    cx, cy, cw - 6, y + h - 6);
            case AUTHORS -> authors(g, cx, cy, cw, y + h - 6);
        }
    }

    private void home(class_332 g, int mx, int my, int cx, int cy, int cw) {
        // ready drives this status line and, separately, the label and action of actionButton().
        boolean ready = Lobby.bool("ready");
        g.method_51433(this.field_22793, ready
                ? "§a● Вы в очереди на матч"
                : "§c● Вы не участвуете в матчах (AFK)", cx, cy, TEXT, false);
        cy += 16;

        // Seven tiles: the last two switch tabs locally and play click() themselves, the rest send
        // commands. The friends tile's title carries friendBadge(), so pending requests show as a
        // count.
        List<Card> quick = List.of(
                new Card(Icons.MASK, "Маньяки", "Выбор персонажа", RED, () -> cmd("man")),
                new Card(Icons.CANDLE, "Перки", "Умения", GOLD, () -> cmd("perka")),
                new Card(Icons.TICKET, "PASS", "Задания", GOLD, () -> cmd("pass")),
                new Card(Icons.BAG, "Магазин", "Алмазы и билетики", GREEN, () -> cmd("shop")),
                new Card(Icons.EDIT, "Редактор карт", "Своя карта на сайте",
                        PURPLE, () -> Lobby.send("mapeditor", "")),
                new Card(Icons.STAR, "Ивенты", "Награды и задания", GOLD, () -> {
                    tab = Tab.EVENTS;
                    click();
                }),
                new Card(Icons.HEART, "Друзья" + friendBadge(),
                        "Тег и список друзей", GREEN, () -> {
                    tab = Tab.FRIENDS;
                    click();
                }));
        // Если ряды по 35 px не влезают по высоте, а ширина позволяет — три колонки.
        int avail = (py + ph - 4) - cy - 6;
        // avail is the height left for the tiles. At 360 px tall with ph = 308 the content bottom
        // is 342 and cy is 80, so avail = 342 - 80 - 6 = 256; four rows need 4 × 35 - 5 = 135,
        // which fits.
        int cols = 2;
        int rows = (quick.size() + 1) / 2;
        // Three columns only when four rows don't fit and the panel is at least 240 wide; seven
        // tiles then need (7 + 2) / 3 = 3 rows.
        if (rows * 35 - 5 > avail && cw >= 240) {
            cols = 3;
            rows = (quick.size() + 2) / 3;
        }
        int gap = 5;
        // Shares the space among rows, clamped to 20..30: with avail 256 and 4 rows, (256 - 15) /
        // 4 = 60 becomes 30.
        int ch = Math.max(20, Math.min(30, (avail - (rows - 1) * gap) / rows));
        int colW = (cw - 6 * (cols - 1)) / cols;
        for (int k = 0; k < quick.size(); k++)
            card(g, mx, my, cx + (k % cols) * (colW + 6), cy + (k / cols) * (ch + gap),
                    colW, ch, quick.get(k));
        // Moves past every row, each ch plus the 5 px gap, then 6 px more.
        cy += rows * (ch + gap) + 6;

        // Names are read as a JSON array of strings; a missing key gives an empty list.
        JsonArray players = Lobby.state.has("players")
                ? Lobby.state.getAsJsonArray("players") : new JsonArray();

        int bottom = py + ph - 4;
        // Under 24 px left, all names go on one comma-joined line, cut to the panel width by
        // fit().
        if (bottom - cy < 24) { // места мало — списком в строку
            List<String> names = new ArrayList<>();
            for (JsonElement e : players) names.add(e.getAsString());
            g.method_51433(this.field_22793,
                    fit("§6В лобби: §f" + (names.isEmpty() ? "§8никого" : String.join(", ", names)), cw),
                    cx, cy, TEXT, false);
            return;
        }

        g.method_51433(this.field_22793, "§6Игроки в лобби", cx, cy, TEXT, false);
        cy += 12;
        // One 110 px slot per name, as many columns as fit, at least one.
        int pcols = Math.max(1, cw / 110);
        int n = 0;
        for (JsonElement e : players) {
            int col = n % pcols, row = n / pcols;
            int yy = cy + row * 11;
            // Stops at the first row crossing the bottom. The branch above guarantees 24 px, so
            // the first row (12 px below the heading) always fits, and n stays 0 only for an empty
            // list.
            if (yy + 9 > bottom) break;
            String name = e.getAsString();
            Icons.draw(g, Icons.PERSON, cx + col * 110, yy, 1, Style.MUTED);
            g.method_51433(this.field_22793, fit(name, 94),
                    cx + col * 110 + 12, yy + 1, TEXT, false);
            n++;
        }
        if (n == 0) g.method_51433(this.field_22793, "§8Пока никого", cx, cy, TEXT, false);
    }

    private void shop(class_332 g, int mx, int my, int cx, int cy, int cw) {
        // cards() returns the y just below its tiles, so the promo block starts there.
        int y = cards(g, mx, my, cx, cy, cw,
                "Покупки за алмазы ◆ и билетики, которые дают за матчи и задания.",
                List.of(
                        new Card(Icons.BAG, "Магазин маньяков", "Облики и билетики", GREEN, () -> cmd("shop")),
                        new Card(Icons.CROWN, "Мой баланс", "Алмазы и билетики", GOLD, () -> cmd("infovalue"))));
        g.method_51433(this.field_22793, "§6Промокод", cx, y + 4, TEXT, false);
        promo.method_46421(cx);
        promo.method_46419(y + 16);
        // At most 160 wide, leaving room for the 6 px gap and the 90 px button: with cw = 200 the
        // field is 104 and the button ends exactly at cx + 200.
        promo.method_25358(Math.min(160, cw - 96));
        int bx = cx + promo.method_25368() + 6;
        button(g, mx, my, bx, y + 16, 90, 16, "Активировать", GREEN, () -> {
            String code = promo.method_1882().trim();
            // Trimmed input must be 1 to 32 letters, digits, underscores or hyphens, matching the
            // field's 32-character limit; anything else is ignored and the text stays in the box.
            if (code.isEmpty() || !code.matches("[\\p{L}\\p{N}_-]{1,32}")) return;
            // cmd() picks the page title from the first word only, so the code after the space
            // does not affect it.
            cmd("promocode " + code);
            promo.method_1852("");
        });
    }

    private void rules(class_332 g, int mx, int my, int cx, int cy, int cw) {
        int y = cy;
        g.method_51433(this.field_22793,
                fit("§7Пошаговый гайд по правилам сервера.", cw), cx, y, TEXT, false);
        y += 14;

        // Две колонки на широкой панели, на узкой — одна.
        boolean two = cw >= 260;
        // Two equal columns with a 6 px gap from 260 px wide, otherwise one full-width column.
        int colW = two ? (cw - 6) / 2 : cw;
        int ch = 44;
        guideCard(g, mx, my, cx, y, colW, ch, Icons.PERSON, "За выжившего",
                "Генераторы и побег", GREEN, "survivor");
        guideCard(g, mx, my, two ? cx + colW + 6 : cx, two ? y : y + ch + 6,
                colW, ch, Icons.MASK, "За маньяка",
                "Погоня и крюки", RED, "killer");
        // Skips the guide cards: one 44 px row in two-column mode or two rows plus the 6 px gap
        // otherwise, then 10 px spacing, 54 or 104 px in all.
        y += (two ? ch : ch * 2 + 6) + 10;

        String[] lines = {
                "§aВыжившие§f чинят генераторы и сбегают через ворота.",
                "§cМаньяк§f сбивает их двумя ударами и вешает на крюки.",
                "§eCtrl§7 (бег) — чинить, лезть в окно, спасать.",
                "§7Голосовой чат — клавиша §eV§7."};
        for (String l : lines) {
            g.method_51433(this.field_22793, fit(l, cw), cx, y, TEXT, false);
            y += 11;
        }

        y += 6;
        // In two-column mode three buttons share a row with 4 px gaps; otherwise each is full
        // width and they stack 20 px apart, which is why y later advances by 22 or 62.
        int bw = two ? (cw - 8) / 3 : cw;
        // Toggles Hints.hintsOn and saves immediately.
        button(g, mx, my, cx, y, bw, 16, Hints.hintsOn ? "Подсказки: вкл" : "Подсказки: выкл",
                Hints.hintsOn ? GREEN : MUTED, () -> { Hints.hintsOn = !Hints.hintsOn; Hints.save(); });
        // Resetting the seen hints also switches hints back on and saves both.
        button(g, mx, my, two ? cx + bw + 4 : cx, two ? y : y + 20, bw, 16, "Сброс подсказок", TEXT, () -> {
            Hints.resetSeen();
            Hints.hintsOn = true;
            Hints.save();
        });
        button(g, mx, my, two ? cx + (bw + 4) * 2 : cx, two ? y : y + 40, bw, 16, "Все команды", GOLD,
                () -> cmd("info"));
        y += two ? 22 : 62;
        g.method_51433(this.field_22793,
                fit("§8Гайд открывается в любой момент: §7" + Hints.keyName(Hints.tutorialKey)
                        + "§8 или §7/cbdhelp", cw), cx, y, TEXT, false);
    }

    private void guideCard(class_332 g, int mx, int my, int x, int y, int w, int h,
                           String[] icon, String title, String sub, int col, String role) {
        // A guide tile opening TutorialScreen with the given role string; it registers through
        // zone() because it draws its own body instead of using button().
        boolean hov = in(mx, my, x, y, w, h);
        // col & 0xFFFFFF drops the alpha byte; the hover glow and the top line use that bare
        // value.
        if (hov) Gfx.glow(g, x + w / 2, y + h / 2, w / 2, col & 0xFFFFFF, 35);
        g.method_25296(x, y, x + w, y + h,
                hov ? 0xF0302418 : 0xE01A1D24, hov ? 0xF01E2026 : 0xE00E1014);
        Gfx.border(g, x, y, w, h, hov ? col : Style.LINE);
        g.method_25294(x + 1, y + 1, x + w - 1, y + 2, Gfx.alpha(col & 0xFFFFFF, hov ? 140 : 70));
        Icons.draw(g, icon, x + 8, y + (h - 18) / 2, 2, col);
        g.method_51433(this.field_22793, fit("§l" + title, w - 44), x + 32, y + 11,
                hov ? 0xFFFFFFFF : TEXT, false);
        g.method_51433(this.field_22793, fit("§7" + sub, w - 44), x + 32, y + 24, TEXT, false);
        g.method_51433(this.field_22793, "▶", x + w - 11,
                y + h / 2 - 4, hov ? col : Style.LINE, false);
        zone(x, y, w, h, () -> field_22787.method_1507(new TutorialScreen(this, role)));
    }

    private void mods(class_332 g, int mx, int my, int cx, int cy, int cw) {
        // Taken from Lobby.str("mods") with SITE_URL as fallback. Unlike linkCard(), this button
        // neither copies the address nor updates copiedUrl.
        String url = Lobby.str("mods", SITE_URL);
        String[] lines = {
                "§7На странице: Fabric или NeoForge, мод голосового",
                "§7чата и ресурс-пак DBD для ручной установки.",
                "",
                "§7Ресурс-пак сервер присылает сам при входе.",
                "§7Если модели маньяков не видно — переустановите пак."
        };
        int y = cy;
        for (String l : lines) {
            g.method_51433(this.field_22793, fit(l, cw), cx, y, TEXT, false);
            y += 11;
        }
        g.method_51433(this.field_22793, "§b" + fit(url, cw), cx, y + 4, TEXT, false);
        button(g, mx, my, cx, y + 18, 150, 18, "Открыть в браузере", ORANGE,
                () -> class_156.method_668().method_670(url));
    }

    /** Последняя скопированная ссылка — чтобы показать «Скопировано» */
    private static String copiedUrl = "";
    /**
     * copiedUrl and copiedAt are shared by linkCard() and the friend-tag copy button: each
     * compares its own string with copiedUrl and shows the copied state for 2500 after copiedAt. A
     * new copy overwrites both, so only one item is marked at a time.
     */
    private static long copiedAt;

    private void support(class_332 g, int mx, int my, int cx, int cy, int cw, int bottom) {
        // para() returns the y below the wrapped text; the cards start 6 px lower.
        int y = para(g, "§7Что-то не работает, нашли баг или есть вопрос — "
                + "напишите нам, поможем.", cx, cy, cw) + 6;
        int ch = 44;
        linkCard(g, mx, my, cx, y, cw, ch, Icons.PLANE, TG_BLUE,
                "Telegram — LanternKeeper",
                "Разработчик Craft By Daylight: баги, идеи, вопросы",
                "t.me/LanternKeeper", TG_URL);
        y += ch + 6;
        linkCard(g, mx, my, cx, y, cw, ch, Icons.GLOBE, ORANGE,
                "Поддержка Lanternfield",
                "Сайт хостинга: помощь с сервером, оплатой и аккаунтом",
                "lanternfield.example", SITE_URL);
        y += ch + 10;
        // The tips block is a heading plus three 10 px lines, so it is drawn only when 44 px
        // remain above bottom.
        if (y + 44 <= bottom) {
            g.method_51433(this.field_22793,
                    "§6Чтобы помогли быстрее, напишите:", cx, y, TEXT, false);
            y += 12;
            for (String l : new String[]{
                    "§7• ваш ник в игре",
                    "§7• что случилось и когда",
                    "§7• скриншот или видео, если есть"}) {
                g.method_51433(this.field_22793, fit(l, cw), cx + 4, y, TEXT, false);
                y += 10;
            }
        }
        // The footer note goes at bottom - 10 only when the content ended above that line.
        if (bottom - 10 > y)
            g.method_51433(this.field_22793,
                    fit("§8Клик по карточке — ссылка копируется и открывается в браузере.", cw),
                    cx, bottom - 10, TEXT, false);
    }

    private void community(class_332 g, int mx, int my, int cx, int cy, int cw, int bottom) {
        int y = para(g, "§7Присоединяйтесь к сообществу Craft By Daylight в Discord.",
                cx, cy, cw) + 6;
        // A 50 px card, so linkCard() picks the 28 px icon box and a double-size icon.
        int ch = 50;
        linkCard(g, mx, my, cx, y, cw, ch, Icons.DISCORD, DISCORD_BLURPLE,
                "Discord Craft By Daylight",
                "Сообщество игроков сервера",
                "discord.gg/EXAMPLE", DISCORD_URL);
        y += ch + 10;
        String[] lines = {
                "§7новости и обновления мода и сервера",
                "§7поиск напарников для своего лобби",
                "§7идеи, баги и общение с разработчиком"};
        for (String l : lines) {
            // Stops listing once a bullet would reach the 12 px kept above bottom for the footer.
            if (y + 10 > bottom - 12) break;
            g.method_25294(cx + 2, y + 2, cx + 5, y + 5, DISCORD_BLURPLE);
            g.method_51433(this.field_22793, fit(l, cw - 10), cx + 9, y, TEXT, false);
            y += 12;
        }
        if (bottom - 10 > y)
            g.method_51433(this.field_22793,
                    fit("§8Клик по карточке — ссылка копируется и открывается в браузере.", cw),
                    cx, bottom - 10, TEXT, false);
    }

    /**
     * Name and role pairs; authors() chooses each row's stripe colour from the role text and
     * passes only the role through Tr.t, so names are shown as written.
     */
    private static final String[][] AUTHORS = {
            {"ashgrove", "скриптер сделавший основу"},
            {"VELT (LanternKeeper)", "Создатель, по совместительству музыкант"},
            {"brumble (bbrumble9)", "Музыкант"},
            {"GloomyBadger", "Музыкант"},
            {"tirrel", "Главный Администратор, по совместительству друг VELT"},
            {"dorn", "Владелец Lanternfield, по совместительству создатель проекта"},
            {"frostpine", "Администратор"},
            {"k7wanderer", "Администратор, фиксер плагинов"},
            {"Dead By Daylight", "Вдохновитель"},
            {"Мэтью Коутен", "Вдохновитель"},
            {"Michael April", "Музыкант"}};
    /**
     * Instance fields, unlike the static scroll of skins and friends, so a new screen shows this
     * list from the top; authors() sets authorsMax and method_25401 reads it.
     */
    private int authorsScroll, authorsMax;

    private void authors(class_332 g, int cx, int cy, int cw, int bottom) {
        int y0 = para(g,
                "§7Люди, которые создали Craft By Daylight и помогают ему жить. Спасибо!",
                cx, cy, cw) + 6;
        // Each row is 24 tall plus a 3 px gap, so the eleven entries need 11 × 27 = 297 px.
        int rowH = 24, total = AUTHORS.length * (rowH + 3);
        // The scroll range is whatever doesn't fit: a 200 px view gives max(0, 297 - 200) = 97.
        authorsMax = Math.max(0, total - (bottom - y0));
        // Clamped on every pass because the view height can change between passes, for instance
        // after a resize.
        authorsScroll = Math.max(0, Math.min(authorsMax, authorsScroll));
        g.method_44379(cx, y0, cx + cw, bottom);
        int y = y0 - authorsScroll;
        for (int i = 0; i < AUTHORS.length; i++) {
            // Rows wholly outside the view are skipped, but y still advances so later rows keep
            // their positions.
            if (y + rowH >= y0 && y <= bottom) {
                String[] a = AUTHORS[i];
                // Tested in order: a role starting with the first prefix is PURPLE, with the
                // second GOLD, one containing the third word RED, anything else ORANGE.
                int col = a[1].startsWith("Вдохнов") ? PURPLE
                        : a[1].startsWith("Музык") ? GOLD : a[1].contains("Админ") ? RED : ORANGE;
                g.method_25296(cx, y, cx + cw, y + rowH, 0xE01A1D24, 0xE00E1014);
                Gfx.border(g, cx, y, cw, rowH, Style.LINE);
                g.method_25294(cx + 1, y + 1, cx + 3, y + rowH - 1, col);
                g.method_25300(this.field_22793, "§l" + (i + 1), cx + 13, y + (rowH - 8) / 2 + 1, col);
                g.method_51433(this.field_22793, "§l" + fit(a[0], cw - 30), cx + 26, y + 3, TEXT, false);
                g.method_51433(this.field_22793, fit(Tr.t(a[1]), cw - 30), cx + 26, y + 13, MUTED, false);
            }
            y += rowH + 3;
        }
        g.method_44380();
        if (authorsMax > 0) { // ползунок прокрутки справа
            int trackH = bottom - y0;
            // Thumb proportional to the visible share, at least 12 px: a 200 px track over 297 px
            // of content gives 200 × 200 / 297 = 134. At full scroll barY = y0 + (200 - 134) × 97
            // / 97, so the thumb ends at bottom.
            int barH = Math.max(12, trackH * trackH / total);
            int barY = y0 + (trackH - barH) * authorsScroll / authorsMax;
            g.method_25294(cx + cw + 2, barY, cx + cw + 4, barY + barH, ORANGE_DIM);
        }
    }

    /** Абзац с переносом; возвращает новый y под ним */
    private int para(class_332 g, String text, int x, int y, int w) {
        // Translates with Tr.t before wrapping to w, so breaks follow the translated text; each
        // line takes 10 px and the return value is the y below the last one.
        for (class_5481 l : field_22793.method_1728(class_2561.method_43470(Tr.t(text)), w)) {
            g.method_51430(this.field_22793, l, x, y, TEXT, false);
            y += 10;
        }
        return y;
    }

    /** Кликабельная ссылка-карточка — для соцсетей и поддержки. Клик
     * копирует ссылку в буфер и открывает диалог перехода по ней. */
    private void linkCard(class_332 g, int mx, int my, int x, int y, int w, int h,
                          String[] icon, int col, String title, String sub,
                          String shownUrl, String url) {
        // Glow, tint, border, stripe and icon box all use col without its alpha byte (rgb), mixed
        // with fixed dark or white values through Gfx.mix.
        boolean hov = in(mx, my, x, y, w, h);
        int rgb = col & 0xFFFFFF;
        if (hov) Gfx.glow(g, x + w / 2, y + h / 2, w / 2, rgb, 30);
        g.method_25296(x, y, x + w, y + h,
                hov ? Gfx.mix(0xF01A1D24, 0xF0000000 | rgb, 0.18) : 0xE01A1D24,
                hov ? 0xF01E2026 : 0xE00E1014);
        Gfx.border(g, x, y, w, h, hov ? col : Style.LINE);
        g.method_25294(x + 1, y + 1, x + 4, y + h - 1, col); // полоса соцсети

        // Квадрат с иконкой соцсети
        int bs = Math.min(h - 12, 28);
        // The icon box is h - 12 high up to 28, so 44 and 50 px cards both get 28, centred
        // vertically.
        int bx = x + 10, by = y + (h - bs) / 2;
        g.method_25296(bx, by, bx + bs, by + bs,
                Gfx.mix(0xFF000000 | rgb, 0xFFFFFFFF, 0.12),
                Gfx.mix(0xFF000000 | rgb, 0xFF000000, 0.30));
        Gfx.border(g, bx, by, bs, bs, Gfx.mix(0xFF000000 | rgb, 0xFF000000, 0.5));
        // Icons measure 9 px per scale step here, so a 28 px box holds a scale-2 icon of 18 px
        // centred with (28 - 18) / 2 = 5 px margin.
        int ps = bs >= 24 ? 2 : 1; // в маленький квадрат — иконка 1x
        Icons.draw(g, icon, bx + (bs - 9 * ps) / 2, by + (bs - 9 * ps) / 2, ps, 0xFFFFFFFF);

        // Кнопка действия справа — только если остаётся место под текст.
        boolean copied = url.equals(copiedUrl) && class_156.method_658() - copiedAt < 2500;
        // The copied label lasts 2500 after openLink() stored this URL; otherwise an open label,
        // brighter on hover.
        String act = copied ? "§a✔ Скопировано" : hov ? "§fОткрыть ▶" : "§7Открыть ▶";
        // Width of the visible label with § pairs stripped, plus 10 px; ax right-aligns the button
        // 8 px from the card edge.
        int aw = field_22793.method_1727(Tr.t(act).replaceAll("§.", "")) + 10;
        int ax = x + w - aw - 8, ay = y + (h - 14) / 2;
        // The button appears only when the text column beside it would stay wider than 80 px: w =
        // 300 with bs = 28 and aw = 60 leaves 300 - 52 - 60 - 16 = 172.
        boolean room = w - (bs + 24) - aw - 16 > 80;
        if (room) {
            g.method_25294(ax, ay, ax + aw, ay + 14,
                    copied ? 0xC0183A18 : hov ? Gfx.alpha(rgb, 0xC0) : 0xC0252830);
            Gfx.border(g, ax, ay, aw, 14, copied ? GREEN : hov ? col : Style.LINE);
            g.method_25300(this.field_22793, act, ax + aw / 2, ay + 3, TEXT);
        }

        // Text starts 8 px right of the icon box and ends 6 px before the button, or before the
        // card edge without one; three lines at ty, +11 and +22 form a 30 px block centred
        // vertically, so a 44 px card gives ty = y + 7 and a 50 px one y + 10.
        int tx = bx + bs + 8, tw = (room ? ax - 6 : x + w - 6) - tx,
                ty = y + (h - 30) / 2;
        g.method_51433(this.field_22793, fit("§l" + title, tw), tx, ty,
                hov ? 0xFFFFFFFF : TEXT, false);
        g.method_51433(this.field_22793, fit("§7" + sub, tw), tx, ty + 11, TEXT, false);
        // Ссылка — осветлённым цветом соцсети
        g.method_51433(this.field_22793, fit(shownUrl, tw), tx, ty + 22,
                Gfx.mix(0xFF000000 | rgb, 0xFFFFFFFF, 0.35), false);
        if (hov) g.method_51438(this.field_22793, class_2561.method_43470(url), mx, my);
        // The whole card is the click target, whether or not the button was drawn.
        zones.add(new Zone(x, y, w, h, () -> openLink(url)));
    }

    private void openLink(String url) {
        // A failure while writing through field_1774.method_1455 is swallowed; the copied mark and
        // class_407.method_60866 still follow.
        try {
            field_22787.field_1774.method_1455(url); // буфер
        } catch (Exception ignored) {}
        copiedUrl = url;
        copiedAt = class_156.method_658();
        class_407.method_60866(this, url, true); // диалог перехода по ссылке
    }

    /**
     * Tiles go in one column, or two when cw is at least 260, 34 tall with 6 px gaps, and the y
     * below the last row is returned: four tiles at cw = 300 take two rows, giving y + 80; at cw =
     * 200 they take four, giving y + 160.
     */
    private int cards(class_332 g, int mx, int my, int cx, int cy, int cw,
                      String desc, List<Card> list) {
        // desc не рисуется: карточки поясняют себя сами
        int y = cy;
        int colW = cw >= 260 ? (cw - 6) / 2 : cw;
        int cols = cw >= 260 ? 2 : 1;
        int ch = 34;
        for (int k = 0; k < list.size(); k++)
            card(g, mx, my, cx + (k % cols) * (colW + 6), y + (k / cols) * (ch + 6),
                    colW, ch, list.get(k));
        return y + ((list.size() + cols - 1) / cols) * (ch + 6);
    }

    private void card(class_332 g, int mx, int my, int x, int y, int w, int h, Card c) {
        // Hover is passed twice to Style.hoverAnim under a key built from the title; its result is
        // the last argument to Glass.panel.
        boolean hov = in(mx, my, x, y, w, h);
        // Анимация ховера — через Style.hoverAnim
        Glass.panel(g, x, y, w, h, c.col(), Style.hoverAnim("card:" + c.title(), hov, hov));
        // Scale-2 icon, 18 px tall, centred by (h - 18) / 2; the title is fitted to w - 40 to stay
        // clear of the icon and arrow.
        Icons.draw(g, c.icon(), x + 8, y + (h - 18) / 2, 2, c.col());
        g.method_51433(this.field_22793, fit(c.title(), w - 40), x + 32, y + (h - 8) / 2,
                hov ? ORANGE : TEXT, false);
        g.method_51433(this.field_22793, "▶", x + w - 11,
                y + h / 2 - 4, hov ? ORANGE : Style.LINE, false);
        zones.add(new Zone(x, y, w, h, c.act()));
    }

    /* ─────────────────────── полезности ─────────────────────── */

    void button(class_332 g, int mx, int my, int x, int y, int w, int h,
                        String t, int col, Runnable act) {
        // col colours the label and the idle border, the border turns ORANGE on hover, and the
        // label is fitted to w - 6 and centred. The zone is registered whatever act does, so even
        // a no-op button consumes the click and plays the sound.
        boolean hov = in(mx, my, x, y, w, h);
        g.method_25294(x, y, x + w, y + h, hov ? 0xFF2A2D34 : Style.BTN_LOW);
        Gfx.border(g, x, y, w, h, hov ? ORANGE : col);
        g.method_25300(this.field_22793, fit(t, w - 6), x + w / 2, y + (h - 8) / 2 + 1, col);
        zones.add(new Zone(x, y, w, h, act));
    }

    void zone(int x, int y, int w, int h, Runnable act) {
        // Registers a target without drawing; a later registration wins where zones overlap.
        zones.add(new Zone(x, y, w, h, act));
    }

    /* ─────────────────────── игрок ─────────────────────── */

    private void self(class_332 g, int mx, int my, double t) {
        // Needs field_1724 and a box at least 80 px tall between 14 px under the panel top and 22
        // px above the action button.
        if (this.field_22787.field_1724 == null) return;
        int left = rx, right = rx + rw, top = py + 14, bottom = abY - 22;
        if (bottom - top < 80) return;
        int cx = (left + right) / 2;
        // Limited by half the box height and half the column width: top 52, bottom 294 and rw =
        // 162 give min(119, 87) = 87.
        int size = Math.min((bottom - top) / 2 - 2, rw / 2 + 6);

        // Мерцающий свет и тень под фигурой
        double flick = 0.8 + 0.2 * Math.sin(t * 6) * Math.sin(t * 2.7);
        // flick stays within 0.6..1.0 because the product of two sines lies in -1..1, so the glow
        // alpha varies from 54 to 90.
        Gfx.glow(g, cx, bottom, (int) (size * 1.2), 0xF2A03A, (int) (90 * flick));
        Gfx.oval(g, cx, bottom, Math.max(14, size * 2 / 3), Math.max(4, size / 6), 0x90000000);

        // Голова ходит следом за курсором, а когда курсор в стороне —
        // медленно осматривается
        boolean near = mx >= left - 30 && mx <= right + 30;
        // Within 30 px of the column horizontally, the look target is the mouse itself; otherwise
        // it sweeps up to 0.9 × rw either side of the centre and half the size up and down, on two
        // unrelated periods.
        int lx = near ? mx : cx + (int) (Math.sin(t * 0.55) * rw * 0.9);
        int ly = near ? my : top + size / 2 + (int) (Math.sin(t * 0.37 + 1.3) * size * 0.5);
        // The box, size, 0.0625f and the look target go to class_490.method_2486 together with
        // field_1724.
        class_490.method_2486(g, left, top, right, bottom, size, 0.0625f, lx, ly, this.field_22787.field_1724);

        g.method_25300(this.field_22793, this.field_22787.field_1724.method_5477().getString(),
                cx, top - 10, TEXT);
    }

    private void actionButton(class_332 g, int mx, int my, double t) {
        boolean ready = Lobby.bool("ready");
        int x = abX, y = abY, w = abW, h = abH;
        boolean hov = in(mx, my, x, y, w, h);
        // pulse sweeps 0..1 with sin(3t), moving the glow alpha between 40 and 80.
        double pulse = 0.5 + 0.5 * Math.sin(t * 3);

        // «ИГРАТЬ» — оранжевый (на Новый год — синий), «В ОЧЕРЕДИ» — зелёный
        boolean ny = Style.newYear();
        // Ready takes precedence over the seasonal colour, so a queued player always sees the same
        // base.
        int base = ready ? 0x2E8A2A : ny ? 0x2F7FC4 : 0xD8661E;
        Gfx.glow(g, x + w / 2, y + h / 2, w / 2 + 8, base, (int) (40 + 40 * pulse));
        g.method_25296(x, y, x + w, y + h,
                Gfx.mix(0xFF000000 | base, 0xFFFFFFFF, hov ? 0.25 : 0.10),
                Gfx.mix(0xFF000000 | base, 0xFF000000, 0.35));
        // Рамка и верхний блик
        Gfx.border(g, x, y, w, h, hov ? (ny ? Style.ICE_HOT : 0xFFFFE0A0) : 0xFF2A2D34);
        g.method_25294(x + 1, y + 1, x + w - 1, y + 2, 0x60FFFFFF);
        if (ny) Style.snowCap(g, x + 1, y, w - 2, 5); // снежная шапка

        // Zero to three dots, one more every half second, cycling.
        int dots = (int) (t * 2) % 4;
        String label = ready ? "§lВ ОЧЕРЕДИ" + ".".repeat(dots) : "§lИГРАТЬ";
        g.method_25300(this.field_22793, label, x + w / 2, y + 7, 0xFFFFFFFF);
        // Queue count defaults to 0 and the needed count to 2 when Lobby.num has no value.
        String sub = ready
                ? "§fждём игроков · готовы " + Lobby.num("queue", 0) + "/" + Lobby.num("need", 2)
                : "§fвстать в очередь";
        g.method_25300(this.field_22793, fit(sub, w - 6), x + w / 2, y + 18, 0xFFFFFFFF);
        // actionButton() runs after panel(), so this zone would be tested before the purchase
        // dialog's full-screen zone; leaving it out while the dialog is open lets a click here
        // close the dialog instead of toggling ready. The lambda keeps ready as drawn.
        if (buyConfirm == null) zones.add(new Zone(x, y, w, h, () -> Lobby.send("ready", ready ? "0" : "1")));
    }

    @Override
    public boolean method_25402(class_11909 e, boolean dbl) {
        // Only when e.method_74245() is 0; other values go straight to super.
        if (e.method_74245() == 0)
            // последние добавленные зоны (диалоги поверх вкладок) — первыми
            for (int k = zones.size() - 1; k >= 0; k--) {
                // The first hit from the end plays the sound, runs its action and returns, so
                // overlapping zones never fire together. Actions run between draw passes and may
                // change state the next pass reads.
                Zone z = zones.get(k);
                if (z.in(e.comp_4798(), e.comp_4799())) {
                    class_310.method_1551().method_1483().method_4873(
                            class_1109.method_47978(class_3417.field_15015, 1.0f));
                    z.action().run();
                    return true;
                }
            }
        return super.method_25402(e, dbl);
    }

    /* ─────────────────────── скины (вкладка) ─────────────────────── */

    /** Цвета редкостей */
    static final int[] RARITY_COL = {0xFFB8BCC4, 0xFF4FA3F7, 0xFFB061FF, 0xFFFFB627};
    /**
     * Both tables are indexed by rarity clamped to 0..3 in skinCard(), so an out-of-range value
     * still picks a valid entry.
     */
    static final String[] RARITY_NAME = {"обычный", "редкий", "эпический", "легендарный"};

    /**
     * skinScroll is static so the grid position carries over; skinMax is recomputed by each
     * skins() pass.
     */
    private static int skinScroll, skinMax;
    /**
     * Vertical bounds of the skin grid, set by skins() so skinCard() adds a button only when it
     * lies wholly inside them.
     */
    private int clipTop, clipBottom;
    /** Подтверждение покупки: id скина, до которого открыт диалог */
    private static String buyConfirm;

    /**
     * custom() sets roomMax and friends() sets friendMax; method_25401 only scrolls a list whose
     * max is above 0.
     */
    private int roomScroll, roomMax;
    private static int friendScroll, friendMax;

    private void skins(class_332 g, int mx, int my, int cx, int cy, int cw, int bottom) {
        // Without a "skins" object only a note is shown; past this point every entry must carry
        // id, name, rule, rarity and open.
        if (!Lobby.state.has("skins") || !Lobby.state.get("skins").isJsonObject()) {
            para(g, "§7Скины выбираются в лобби сервера Craft By Daylight.", cx, cy, cw);
            return;
        }
        JsonObject sk = Lobby.state.getAsJsonObject("skins");
        String sel = sk.has("sel") ? sk.get("sel").getAsString() : "";
        int gems = sk.has("gems") ? sk.get("gems").getAsInt() : 0;
        JsonArray list = sk.has("list") ? sk.getAsJsonArray("list") : new JsonArray();
        double t = class_156.method_658() / 1000.0;
        boolean motion = Style.motion();

        // Строка статуса: баланс слева, надетый скин справа; если не влезает —
        // надетый скин уходит на вторую строку.
        String selName = "";
        // Finds the worn skin's name by id; with no match selName stays empty and the own-skin
        // text is shown.
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsString().equals(sel))
                selName = e.getAsJsonObject().get("name").getAsString();
        }
        String gemsLine = "§b◆ §f" + gems + "  §7" + Tr.t("алмазов");
        g.method_51433(this.field_22793, gemsLine, cx, cy + 1, TEXT, false);
        String now = Tr.t("§7Надет скин:") + " "
                + (selName.isEmpty() ? Tr.t("§8свой скин") : "§a" + Tr.t(selName));
        // With no skin worn there is no take-off button and no width is reserved for one.
        int bw = sel.isEmpty() ? 0 : Math.max(44, field_22793.method_1727(Tr.t("Снять")) + 12);
        int gemsW = field_22793.method_1727(gemsLine.replaceAll("§.", "")) + 10;
        int nowW = field_22793.method_1727(now.replaceAll("§.", ""));
        // Two rows when balance, status and button don't fit together: gemsW 70, nowW 150 and bw
        // 44 need 270 px, more than a cw of 250.
        boolean twoRows = gemsW + nowW + bw + 6 > cw;
        int nowY = twoRows ? cy + 13 : cy + 1;
        // On one row the status is right-aligned against the button but never starts left of the
        // balance; fit() then cuts it to the space before the button.
        int nowX = twoRows ? cx : cx + Math.max(gemsW, cw - bw - 6 - nowW);
        g.method_51433(this.field_22793, fit(now, cx + cw - bw - 6 - nowX), nowX, nowY, TEXT, false);
        if (!sel.isEmpty())
            button(g, mx, my, cx + cw - bw, nowY - 4, bw, 14, Tr.t("Снять"), MUTED,
                    () -> Lobby.send("skin_select", "none"));
        // The second row adds 13 px; the note below then advances cy through para().
        cy += twoRows ? 27 : 14;
        cy = para(g, "§8Скин виден всем в катке, когда вы играете за выжившего.", cx, cy, cw) + 3;

        // Число колонок по ширине: от 1 до 4, зазор 6 px.
        int gap = 6, minW = 98;
        // Columns are how many 98 px minimums plus 6 px gaps fit, 1 to 4: cw = 400 gives 406 / 104
        // = 3, so w = (400 - 12) / 3 = 129.
        int cols = Math.max(1, Math.min(4, (cw + gap) / (minW + gap)));
        int w = (cw - gap * (cols - 1)) / cols;
        // w + 88 clamped to 160..196, so cards are 196 tall once w reaches 108; a 98 px card is
        // 186 tall.
        int h = Math.max(160, Math.min(196, w + 88));
        int top = cy, viewH = bottom - top;
        int rows = (list.size() + cols - 1) / cols;
        // Excludes the final gap: 10 skins in 3 columns at h = 196 give 4 × 202 - 6 = 802.
        int total = rows * (h + gap) - gap;
        // Range and clamp are redone each pass, so a shorter list or taller view pulls an
        // out-of-range offset back.
        skinMax = Math.max(0, total - viewH);
        skinScroll = Math.max(0, Math.min(skinMax, skinScroll));
        boolean bar = skinMax > 0;
        // Passed to skinCard() for its button check; the clip set next extends 2 px left, right
        // and up to leave room for borders and glows.
        clipTop = top;
        clipBottom = bottom;
        // Сетку обрезаем по области прокрутки.
        g.method_44379(cx - 2, top - 2, cx + cw + 2, bottom);
        for (int i = 0; i < list.size(); i++) {
            JsonObject o = list.get(i).getAsJsonObject();
            // Row-major position shifted by skinScroll; with a scrollbar the rightmost column is
            // drawn 5 px narrower to stay clear of the 3 px bar.
            int x = cx + (i % cols) * (w + gap);
            int y = top + (i / cols) * (h + gap) - skinScroll;
            // Правую колонку ужимаем под скроллбар.
            int ww = bar && i % cols == cols - 1 ? w - 5 : w;
            // Cards wholly above or below the view are skipped but keep their grid slot.
            if (y + h < top - 2 || y > bottom) continue; // вне области
            // The final flag lets cards react to hover only while the mouse is inside the list
            // band.
            skinCard(g, mx, my, x, y, ww, h, o, sel, gems, i, t, motion,
                    my >= top && my < bottom);
        }
        g.method_44380();
        if (bar) {
            // Thumb at least 14 px; total is guarded against 0 although a bar exists only when
            // total exceeds viewH.
            int kh = Math.max(14, viewH * viewH / Math.max(1, total));
            int ky = top + (viewH - kh) * skinScroll / skinMax;
            g.method_25294(cx + cw - 3, top, cx + cw, bottom, 0x40FFFFFF);
            g.method_25294(cx + cw - 3, ky, cx + cw, ky + kh, ORANGE);
        }
        // Drawn after the clip is removed, so the dialog covers the whole panel; its zones come
        // after the grid's and win in method_25402.
        if (buyConfirm != null) buyDialog(g, mx, my, list, gems);
    }

    private void skinCard(class_332 g, int mx, int my, int x, int y, int w, int h,
                          JsonObject o, String sel, int gems, int idx,
                          double t, boolean motion, boolean inView) {
        String id = o.get("id").getAsString(), name = o.get("name").getAsString();
        String rule = o.get("rule").getAsString();
        // Out-of-range rarity is clamped: 5 becomes 3 and -1 becomes 0.
        int rar = Math.max(0, Math.min(3, o.get("rarity").getAsInt()));
        boolean open = o.get("open").getAsBoolean(), on = id.equals(sel);
        boolean slim = o.has("slim") && o.get("slim").getAsBoolean();
        int value = o.has("value") ? o.get("value").getAsInt() : 0;
        int rc = RARITY_COL[rar];
        int rgb = rc & 0xFFFFFF;
        // No hover while a purchase dialog is open, so cards under it neither turn nor show
        // tooltips.
        boolean hov = inView && buyConfirm == null && in(mx, my, x, y, w, h);

        // Свечение — у эпических, легендарных и надетого
        if (rar >= 2 || on) {
            // With motion on, alpha swings 12..56 with a per-index phase and legendary cards add
            // 16; the worn skin glows in its own fixed colour instead of the rarity one.
            int a = motion ? (int) (34 + 22 * Math.sin(t * 2.2 + idx)) : 40;
            Gfx.glow(g, x + w / 2, y + h / 3, w / 2 + 6, on ? 0x7BD08A : rgb, rar == 3 ? a + 16 : a);
        }

        // Полупрозрачный корпус; редкость — оттенком, рамкой и верхней полосой.
        g.method_25296(x, y, x + w, y + h, Gfx.mix(0xF01A1D24, 0xF0000000 | rgb, hov ? 0.20 : 0.10), 0xF00E1014);
        Gfx.border(g, x, y, w, h, on ? GREEN : hov ? rc : Gfx.mix(0xFF000000 | rgb, 0xFF202228, 0.45));
        if (on) Gfx.border(g, x + 1, y + 1, w - 2, h - 2, Gfx.alpha(0x7BD08A, 120));
        g.method_25294(x + 1, y + 1, x + w - 1, y + 3, Gfx.alpha(rgb, hov ? 200 : 140));

        // Превью модели: на ховере поворачивается за курсором, иначе медленно крутится
        int ph = Math.min(h - 96, w + 8);
        // The preview height is min(h - 96, w + 8): h = 196 and w = 129 give 100, so scale = 100 /
        // 34 ≈ 2.94 and the feet sit at y + 106.
        float scale = (float) ph / 34;
        float foot = y + 6 + ph;
        // Hovered, yaw follows the mouse: at the card's right edge the offset is w/2, giving 25 +
        // 0.5 × 160 = 105, at the left edge -55. Otherwise it turns 32 degrees per second with 47
        // degrees more per index, or stays at 25 when Style.motion() is off.
        float yaw = hov ? 25 + ((mx - (x + w / 2f)) / w) * 160
                : motion ? (float) ((t * 32 + idx * 47) % 360) : 25;
        // Pitch moves 8 ± 7 as the mouse crosses the preview vertically.
        float pitch = hov ? 8 + ((my - (y + ph / 2f)) / ph) * 14 : 8;
        Gfx.oval(g, x + w / 2, (int) foot, Math.max(10, (int) (scale * 7)), Math.max(3, (int) (scale * 2)), 0x70000000);
        // Locked skins pass 0.55f instead of 1f as the last argument.
        SkinPreview.draw(g, SurvivorLook.texture(id), slim,
                x + w / 2f, foot, scale, yaw, pitch, open ? 1f : 0.55f);

        if (!open) Icons.draw(g, Icons.KEY, x + w - 14, y + 7, 1, MUTED); // замок закрытого
        if (on) { // «НАДЕТ» — зелёная метка
            String b = Tr.t("§l" + "НАДЕТ");
            int bwid = field_22793.method_1727(b.replaceAll("§.", "")) + 8;
            g.method_25294(x + 4, y + 6, x + 4 + bwid, y + 17, 0xE0183A1C);
            Gfx.border(g, x + 4, y + 6, bwid, 11, GREEN);
            g.method_51433(this.field_22793, b, x + 8, y + 8, GREEN, false);
        }

        int ty = y + 10 + ph;
        g.method_51433(this.field_22793, fit("§l" + Tr.t(name), w - 8), x + 4, ty, hov ? 0xFFFFFFFF : TEXT, false);
        ty += 11;
        g.method_25294(x + 4, ty + 2, x + 7, ty + 5, rc);
        g.method_51433(this.field_22793, fit(Tr.t(RARITY_NAME[rar]), w - 14), x + 10, ty, rc, false);
        ty += 11;
        // Описание скина — сколько строк влезает; целиком — тултипом при ховере.
        String bio = Tr.t(o.has("bio") ? o.get("bio").getAsString() : "");
        List<class_5481> lines = field_22793.method_1728(class_2561.method_43470(bio), w - 8);
        // As many lines as fit between the rarity line and the 38 px bottom block, at least one: h
        // = 196 and ph = 100 leave 196 - 38 - 132 = 26 px, so two lines.
        int maxLines = Math.max(1, (y + h - 38 - ty) / 9);
        for (int k = 0; k < Math.min(maxLines, lines.size()); k++) {
            g.method_51430(this.field_22793, lines.get(k), x + 4, ty, MUTED, false);
            ty += 9;
        }
        // The full text shows as a tooltip wrapped at 180 px, only when lines were cut and the
        // mouse is above the bottom 36 px where the requirement and button sit.
        if (hov && lines.size() > maxLines && my < y + h - 36)
            g.method_51447(this.field_22793, field_22793.method_1728(
                    class_2561.method_43470(bio), 180), mx, my);

        int ry = y + h - 34;
        // Stays -1 for free, gem and already-open skins, which keeps the bar hidden.
        float prog = -1; // полоса прогресса для ранга/пасса
        // rule picks the requirement line: "free", "gems" and "rank" are matched, and any other
        // value is treated as a pass skin.
        String req = switch (rule) {
            case "free" -> "§a" + Tr.t("Бесплатно");
            case "gems" -> open ? "§a" + Tr.t("Куплен") : "§b◆ §f" + value;
            case "rank" -> {
                int have = o.has("have") ? o.get("have").getAsInt() : 0;
                if (open) yield "§a" + Tr.t("Открыт");
                // have / value capped at 1, with value guarded against 0: 3 of 10 fills 30
                // percent.
                prog = Math.min(1, (float) have / Math.max(1, value));
                yield "§7" + Tr.t("Ранг") + " §f" + Tr.t(o.get("rank").getAsString()) + " §8" + have + "/" + value;
            }
            default -> { // pass-скин: уровень PASS или победы; полоса — по лучшему из двух
                int pr = o.has("havePass") ? o.get("havePass").getAsInt() : 0;
                int wn = o.has("haveWins") ? o.get("haveWins").getAsInt() : 0;
                int pn = o.has("pass") ? o.get("pass").getAsInt() : 5;
                if (open) yield "§a" + Tr.t("Открыт");
                // The better of the two routes: PASS 2 of 5 is 0.4 and 3 of 10 wins is 0.3, so
                // 0.4. pn defaults to 5 when "pass" is absent.
                prog = Math.max((float) pr / pn, (float) wn / Math.max(1, value));
                yield "§7PASS §f" + pr + "/" + pn + " §7" + Tr.t("или побед") + " §f" + wn + "/" + value;
            }
        };
        g.method_51433(this.field_22793, fit(req, w - 8), x + 4, ry, TEXT, false);
        if (prog >= 0) { // полоса прогресса
            int pw = w - 8;
            g.method_25294(x + 4, ry + 10, x + 4 + pw, ry + 12, Style.BTN);
            // Fill is pw scaled by prog, capped at 1.
            g.method_25294(x + 4, ry + 10, x + 4 + (int) (pw * Math.min(1, prog)), ry + 12, rc);
        }

        // Кнопку рисуем, только если она целиком в видимой области —
        // иначе её зона ловила бы клики вне списка.
        int by = y + h - 19, bx = x + 4, bwid = w - 8;
        // by is the button's top; the check keeps all 15 px within clipTop..clipBottom.
        if (by < clipTop || by + 15 > clipBottom) return;
        // The worn skin still gets a no-op zone, so a click there is consumed with a sound. A gem
        // skin sets buyConfirm even when the balance is short; the dialog then shows a disabled
        // buy button.
        if (open && on)
            button(g, mx, my, bx, by, bwid, 15, "§a✔ " + Tr.t("Надет"), GREEN, () -> {});
        else if (open)
            button(g, mx, my, bx, by, bwid, 15, Tr.t("Выбрать"), ORANGE,
                    () -> Lobby.send("skin_select", id));
        else if (rule.equals("gems"))
            button(g, mx, my, bx, by, bwid, 15, Tr.t("Купить") + " · ◆ " + value,
                    gems >= value ? GOLD : MUTED,
                    () -> buyConfirm = id);
        else { // rank- и pass-скины не покупаются — пишем условие открытия
            // Rank and pass skins are not sold, so the condition is printed in the button's place;
            // the pass level again defaults to 5.
            String lock = rule.equals("rank")
                    ? Tr.t("Закрыто: нужен ранг") + " «" + Tr.t(o.get("rank").getAsString()) + "»"
                    : Tr.t("Закрыто:") + " PASS " + (o.has("pass") ? o.get("pass").getAsInt() : 5)
                    + " " + Tr.t("или побед") + " " + value;
            g.method_25294(bx, by, bx + bwid, by + 15, 0xC0101216);
            Gfx.border(g, bx, by, bwid, 15, 0xFF2E3138);
            g.method_25300(this.field_22793, fit("§8" + lock, bwid - 6), bx + bwid / 2, by + 4, MUTED);
            // The full text appears as a tooltip only when it is wider than the button's text
            // area.
            if (in(mx, my, bx, by, bwid, 15) && field_22793.method_1727(lock) > bwid - 6)
                g.method_51438(this.field_22793, class_2561.method_43470(lock), mx, my);
        }
    }

    /** Диалог подтверждения покупки скина за алмазы. */
    private void buyDialog(class_332 g, int mx, int my, JsonArray list, int gems) {
        // Looks the skin up by buyConfirm on every pass, so the dialog always reflects current
        // state.
        JsonObject o = null;
        for (JsonElement e : list)
            if (e.getAsJsonObject().get("id").getAsString().equals(buyConfirm))
                o = e.getAsJsonObject();
        // A skin gone from the list or already open closes the dialog, so once Lobby.state marks
        // the bought skin open, the dialog disappears on its own.
        if (o == null || o.get("open").getAsBoolean()) { buyConfirm = null; return; }
        String id = buyConfirm, name = o.get("name").getAsString();
        int price = o.get("value").getAsInt();
        boolean enough = gems >= price;

        // Dims only the centre panel; sidebar and action button stay visible.
        g.method_25294(px + 1, py + 1, px + pw - 1, py + ph - 1, 0xB0000000); // подложка
        // Zones are layered: this full-screen one first, the box next, the buttons last.
        // method_25402 tests them in reverse, so a button acts, a click elsewhere in the box does
        // nothing, and a click anywhere else, sidebar included, closes the dialog.
        zone(0, 0, this.field_22789, this.field_22790, () -> buyConfirm = null);
        // At most 230 wide and always 20 px narrower than the panel, centred in it.
        int w = Math.min(230, pw - 20), h = 104;
        int x = px + (pw - w) / 2, y = py + (ph - h) / 2;
        Gfx.glow(g, x + w / 2, y + h / 2, w / 2 + 10, 0x4FA3F7, 50);
        g.method_25296(x, y, x + w, y + h, 0xF81E2128, 0xF8101216);
        Gfx.border(g, x, y, w, h, RARITY_COL[1]);
        zone(x, y, w, h, () -> {}); // клики внутри не закрывают диалог

        // Превью покупаемого скина
        SkinPreview.draw(g, SurvivorLook.texture(id),
                o.has("slim") && o.get("slim").getAsBoolean(),
                x + 26, y + h - 12, 2.3f,
                Style.motion() ? (float) (class_156.method_658() / 1000.0 * 40 % 360) : 25, 8, 1f);

        // Text starts 52 px in, right of the preview, which turns 40 degrees per second when
        // motion is on and otherwise stays at 25.
        int tx = x + 52, tw = w - 58;
        g.method_51433(this.field_22793, fit("§l" + Tr.t("Купить скин?"), tw), tx, y + 10, ORANGE, false);
        g.method_51433(this.field_22793, fit("§f" + Tr.t(name), tw), tx, y + 24, TEXT, false);
        g.method_51433(this.field_22793, fit("§7" + Tr.t("Цена:") + " §b◆ §f" + price, tw), tx, y + 38, TEXT, false);
        g.method_51433(this.field_22793, fit("§7" + Tr.t("У вас:") + " §b◆ §f" + gems, tw), tx, y + 49, TEXT, false);
        if (!enough)
            g.method_51433(this.field_22793, fit("§c" + Tr.t("Не хватает алмазов"), tw), tx, y + 60, TEXT, false);
        int bw = (tw - 4) / 2, by = y + h - 22;
        // With enough gems the button sends skin_buy and clears buyConfirm at once; without, it is
        // muted and does nothing.
        if (enough)
            button(g, mx, my, tx, by, bw, 16, "§l" + Tr.t("Купить"), GREEN,
                    () -> { Lobby.send("skin_buy", id); buyConfirm = null; });
        else
            button(g, mx, my, tx, by, bw, 16, Tr.t("Купить"), MUTED, () -> {});
        button(g, mx, my, tx + bw + 4, by, bw, 16, Tr.t("Отмена"), TEXT, () -> buyConfirm = null);
    }

    /* ─────────────────────── своё лобби (вкладка) ─────────────────────── */

    private void custom(class_332 g, int mx, int my, int cx, int cy, int cw, int bottom) {
        // A missing "custom" object counts as no active room, so the room browser is shown.
        JsonObject c = Lobby.state.has("custom")
                ? Lobby.state.getAsJsonObject("custom") : new JsonObject();
        boolean active = c.has("active") && c.get("active").getAsBoolean();
        if (!active) {
            // The create button takes at most 170 px or about half the width; the search box fills
            // the rest of the row after an 8 px gap.
            int cbw = Math.min(170, cw / 2 - 4);
            button(g, mx, my, cx, cy, cbw, 22, "§l+ Создать своё лобби", ORANGE,
                    () -> Lobby.send("custom_create", ""));
            // Setting field_22764 here, during drawing, makes the search box visible for this pass
            // only.
            searchBox.field_22764 = true;
            searchBox.method_46421(cx + cbw + 8);
            searchBox.method_46419(cy + 3);
            searchBox.method_25358(cw - cbw - 8);
            int ly = cy + 30;
            JsonArray all = c.has("rooms") ? c.getAsJsonArray("rooms") : new JsonArray();
            // Case-insensitive substring match on title or host using Locale.ROOT, so the result
            // doesn't depend on the system locale; an empty query keeps every room. Each room must
            // carry "host".
            String q = searchText.trim().toLowerCase(Locale.ROOT);
            JsonArray rooms = new JsonArray();
            for (JsonElement e : all) {
                JsonObject r = e.getAsJsonObject();
                String title = r.has("title") ? r.get("title").getAsString() : "";
                if (!q.isEmpty() && !title.toLowerCase(Locale.ROOT).contains(q)
                        && !r.get("host").getAsString().toLowerCase(Locale.ROOT).contains(q)) continue;
                rooms.add(r);
            }
            // Заголовок списка: лобби нет, ничего не найдено или число найденных.
            g.method_51433(this.field_22793, all.isEmpty()
                            ? "§8Других лобби пока нет"
                            : rooms.isEmpty()
                                    ? "§8Ничего не нашлось по «" + fit(searchText.trim(), 120) + "»"
                                    : "§6Лобби игроков" + (q.isEmpty() ? "" : " §7— найдено " + rooms.size())
                                            + " §8(колесо — листать)",
                    cx, ly, TEXT, false);
            ly += 12;
            int top = ly, rowH = 20;
            // Rows are 20 px: ten matching rooms in a 150 px view give roomMax = 200 - 150 = 50.
            roomMax = Math.max(0, rooms.size() * rowH - (bottom - top));
            roomScroll = Math.max(0, Math.min(roomMax, roomScroll));
            g.method_44379(cx, top, cx + cw, bottom);
            ly = top - roomScroll;
            for (JsonElement e : rooms) {
                // A row below the view ends the loop; rows above it are skipped but still advance
                // ly.
                if (ly > bottom) break;
                if (ly + 18 < top) { ly += rowH; continue; }
                JsonObject r = e.getAsJsonObject();
                String rh = r.get("host").getAsString();
                boolean live = r.has("live") && r.get("live").getAsBoolean();
                int arena = r.has("arena") ? r.get("arena").getAsInt() : 0;
                boolean visible = my >= top && my < bottom;
                boolean hov = visible && in(mx, my, cx, ly, cw, 18);
                g.method_25294(cx, ly, cx + cw, ly + 18, hov ? 0x50FFFFFF : 0x28FFFFFF);
                Icons.draw(g, Icons.CROWN, cx + 4, ly + 4, 1, GOLD);
                // Live rooms name their arena only when it is above 1; otherwise "queued" decides
                // the waiting note, so that key must exist on rooms that are not live.
                String status = live ? "  §a● идёт игра" + (arena > 1 ? " §8(арена №" + arena + ")" : "")
                        : r.get("queued").getAsBoolean() ? "  §6ждёт сервер" : "";
                // Width kept free on the right for this row's buttons: watch and join for live
                // rooms, join only otherwise.
                int btns = live ? 172 : 64; // ширина своих кнопок справа
                String rt = r.has("title") ? r.get("title").getAsString() : rh;
                // The host is appended unless the title already contains it; an untitled room
                // shows the host alone.
                g.method_51433(this.field_22793, fit("§f" + rt
                                + (rt.contains(rh) ? "" : " §8· " + rh)
                                + "  §7" + r.get("players").getAsInt() + "/" + r.get("max").getAsInt()
                                + "  §8" + r.get("mapName").getAsString() + status,
                        cw - btns - 16), cx + 16, ly + 5, TEXT, false);
                // Buttons only for rows fully inside the view, so their zones can't catch clicks
                // outside the clipped list.
                if (ly >= top && ly + 18 <= bottom) {
                    if (live)
                        button(g, mx, my, cx + cw - 170, ly + 1, 106, 16, "Следить за игрой", ORANGE,
                                () -> Lobby.send("custom_watch", rh));
                    button(g, mx, my, cx + cw - 60, ly + 1, 58, 16, "Войти", GREEN,
                            () -> Lobby.send("custom_join", rh));
                }
                ly += rowH;
            }
            g.method_44380();
            return;
        }

        // An active room must carry host, isHost, member, members, max, killer, killers, map and
        // mapName.
        final String host = c.get("host").getAsString();
        boolean isHost = c.get("isHost").getAsBoolean();
        boolean member = c.get("member").getAsBoolean();
        JsonArray members = c.getAsJsonArray("members");
        String roomTitle = c.has("title") ? c.get("title").getAsString() : "Лобби " + host;

        if (isHost) {
            // Переименование — только хосту
            int rbw = 92, fw = Math.min(170, cw - rbw - 6);
            // Only the host gets the rename box; with fw = min(170, cw - 98) it and the 92 px
            // button share one row with 6 px between.
            renameBox.field_22764 = true;
            renameBox.method_46421(cx);
            renameBox.method_46419(cy - 2);
            renameBox.method_25358(fw);
            // The hint shows the current title only while the box is empty and unfocused, so it
            // never hides typed text.
            if (!renameBox.method_25370() && renameBox.method_1882().isEmpty())
                renameBox.method_47404(class_2561.method_43470(
                        "§7" + roomTitle + " §8— переименовать"));
            button(g, mx, my, cx + fw + 6, cy - 2, rbw, 16, "✎ Переименовать", GOLD, this::rename);
            cy += 18;
        } else {
            g.method_51433(this.field_22793, "§f§l" + fit(roomTitle, cw), cx, cy, TEXT, false);
            cy += 12;
        }
        g.method_51433(this.field_22793, "§6Хост: §f" + host
                + "   §7игроков " + members.size() + "/" + c.get("max").getAsInt(), cx, cy, TEXT, false);

        if (c.has("queued") && c.get("queued").getAsBoolean()) {
            // Zero to three dots, one step every 400 of method_658's units.
            int dots = (int) ((class_156.method_658() / 400) % 4);
            g.method_51433(this.field_22793,
                    "§6⏳ Идёт другая катка — ваше лобби в очереди" + ".".repeat(dots),
                    cx + cw / 2 - 40, cy, TEXT, false);
        }
        cy += 14;

        String killer = c.get("killer").getAsString();
        g.method_51433(this.field_22793, "§7Игроки" + (isHost ? " §8(клик — сделать маньяком, ✖ — выгнать)" : ""),
                cx, cy, TEXT, false);
        cy += 11;
        // Three member columns, each a third of the width but at least 80 px.
        int colW = Math.max(80, cw / 3), n = 0;
        // An armed kick expires after 3000, so a later second click arms again instead of kicking.
        if (!kickArm.isEmpty() && class_156.method_658() - kickArmAt > 3000) kickArm = "";
        for (JsonElement e : members) {
            String name = e.getAsString();
            int x = cx + (n % 3) * colW, y = cy + (n / 3) * 14;
            // The host can never be kicked, and only the host gets kick buttons.
            boolean kickable = isHost && !name.equals(host);
            int kx = x + colW - 18, ky = y - 1;
            boolean kHov = kickable && in(mx, my, kx, ky, 11, 11);
            boolean isK = name.equals(killer);
            // Row hover is suppressed over the kick square, so only one highlight shows at a time.
            boolean hov = isHost && !kHov && in(mx, my, x, y - 1, colW - 4, 12);
            if (hov) g.method_25294(x - 2, y - 2, x + colW - 6, y + 10, 0x40FFFFFF);
            Icons.draw(g, name.equals(host) ? Icons.CROWN : isK ? Icons.MASK : Icons.PERSON, x, y, 1,
                    isK ? RED : name.equals(host) ? GOLD : Style.MUTED);
            g.method_51433(this.field_22793,
                    fit((isK ? "§c" : "§f") + name, colW - (kickable ? 32 : 16)),
                    x + 12, y + 1, TEXT, false);
            // The row zone is added before the kick zone and method_25402 scans backwards, so a
            // click on the kick square reaches the kick, not the row. Clicking the current killer
            // sends an empty name, clearing the choice.
            if (isHost) zone(x - 2, y - 2, colW - 4, 12,
                    () -> Lobby.send("custom_killer", isK ? "" : name));
            if (kickable) kickButton(g, mx, my, kx, ky, name, kHov);
            n++;
        }
        // Advances by (n + 2) / 3 member rows at 14 px each.
        cy += ((n + 2) / 3) * 14 + 4;

        // Маньяк: игрок или бот (тогда все игроки — выжившие)
        boolean bot = c.has("bot") && c.get("bot").getAsBoolean();
        // With a bot killer no player is named and no count is shown, and the host gets no count
        // buttons below.
        if (bot) {
            g.method_51433(this.field_22793, "§7Маньяк: §c🤖 бот §8(все игроки — выжившие)", cx, cy, TEXT, false);
        } else {
            g.method_51433(this.field_22793, "§7Маньяк: " + (killer.isEmpty() ? "§eслучайный" : "§c" + killer)
                            + "   §7маньяков: §f" + c.get("killers").getAsInt(),
                    cx, cy, TEXT, false);
        }
        if (isHost && !bot) {
            int bx = cx + cw - 50;
            // The new count is computed from the current state value and sent as text; no range is
            // applied on this side.
            button(g, mx, my, bx, cy - 3, 22, 14, "-", TEXT,
                    () -> Lobby.send("custom_count", String.valueOf(c.get("killers").getAsInt() - 1)));
            button(g, mx, my, bx + 26, cy - 3, 22, 14, "+", TEXT,
                    () -> Lobby.send("custom_count", String.valueOf(c.get("killers").getAsInt() + 1)));
        }
        cy += 16;

        // The settings row appears only when "bot" is present; "items" counts as true when absent,
        // and an event is on for any value other than "off".
        if (c.has("bot")) {
            boolean items = !c.has("items") || c.get("items").getAsBoolean();
            String ev = c.has("eventName") ? c.get("eventName").getAsString() : "Нет";
            boolean evOn = c.has("event") && !c.get("event").getAsString().equals("off");
            int sw = (cw - 8) / 3;
            setting(g, mx, my, cx, cy, sw, "Бот-маньяк", bot ? "Да" : "Нет", bot, isHost,
                    () -> Lobby.send("custom_bot", ""));
            setting(g, mx, my, cx + sw + 4, cy, sw, "Ивент", ev, evOn, isHost,
                    () -> Lobby.send("custom_event", ""));
            // Its highlight flag is inverted, so the tile lights up in the only-perks mode.
            setting(g, mx, my, cx + (sw + 4) * 2, cy, sw, "Предметы", items ? "Да" : "Только перки", !items, isHost,
                    () -> Lobby.send("custom_items", ""));
            cy += 24;
        }

        // Карта лобби: превью, название и кнопка выбора.
        String map = c.get("map").getAsString();
        int footer = 20; // место под кнопки внизу
        // The preview entry is found by id in "maps"; without a match only the name and button are
        // drawn.
        JsonObject cur = null;
        if (c.has("maps"))
            for (JsonElement e : c.getAsJsonArray("maps"))
                if (e.getAsJsonObject().get("id").getAsString().equals(map))
                    cur = e.getAsJsonObject();
        // pw and ph here are locals shadowing the panel fields of the same names. The preview is
        // up to 150 wide and 26..70 tall, leaving room for the footer buttons.
        int pw = Math.min(150, cw / 2), ph = Math.max(26, Math.min(70, bottom - cy - footer - 6));
        if (cur != null) {
            MapImages.draw(g, this.field_22793, cx, cy, pw, ph, cur, class_156.method_658() / 1000.0, false);
            Gfx.border(g, cx, cy, pw, ph, GREEN);
        }
        g.method_51433(this.field_22793, "§7Карта", cx + pw + 8, cy, TEXT, false);
        g.method_51433(this.field_22793, "§f§l" + fit(c.get("mapName").getAsString(), cw - pw - 12),
                cx + pw + 8, cy + 11, TEXT, false);
        // Host and guests open the same MapPickScreen with true; only the label differs.
        button(g, mx, my, cx + pw + 8, cy + 26, Math.min(150, cw - pw - 10), 18,
                isHost ? "🗺 Выбрать карту" : "🗺 Посмотреть карты", GOLD,
                () -> field_22787.method_1507(new MapPickScreen(this, true)));

        int by = bottom - 16;
        // Only the host gets the start button; guests see a waiting note in its place.
        if (isHost)
            button(g, mx, my, cx, by, 130, 16, "§l▶ НАЧАТЬ КАТКУ", GREEN,
                    () -> Lobby.send("custom_start", ""));
        else
            g.method_51433(this.field_22793, "§7Ждём, когда хост начнёт катку…", cx, by + 4, TEXT, false);
        button(g, mx, my, cx + cw - 90, by, 90, 16, "Выйти", RED,
                () -> Lobby.send("custom_leave", ""));
    }

    private void rename() {
        // Sends the trimmed text as it is, an empty string included, then clears the box and its
        // focus so the hint shows the title again.
        Lobby.send("custom_rename", renameBox.method_1882().trim());
        renameBox.method_1852("");
        method_25395(null);
    }

    /* ─────────────────────── друзья (вкладка) ─────────────────────── */

    private static String removeArm = "";
    /**
     * Name and time of an armed friend removal: the first click on ✖ arms, a second on the same
     * name within 3000 confirms.
     */
    private static long removeArmAt;

    /**
     * Returns null when friends data is missing or not an object; friends() then shows a note and
     * friendBadge() counts nothing.
     */
    private static JsonObject friendsState() {
        return Lobby.state.has("friends") && Lobby.state.get("friends").isJsonObject()
                ? Lobby.state.getAsJsonObject("friends") : null;
    }

    /** Красный счётчик входящих заявок для карточки «Друзья» */
    private static String friendBadge() {
        JsonObject f = friendsState();
        // Counts incoming requests: two pending give a red " (2)" suffix, none gives an empty
        // string.
        int n = f != null && f.has("in") ? f.getAsJsonArray("in").size() : 0;
        return n > 0 ? " §c(" + n + ")" : "";
    }

    private void addFriend() {
        String t = friendBox.method_1882().trim();
        // A blank tag sends nothing and leaves the box untouched.
        if (t.isEmpty()) return;
        Lobby.send("friend_add", t);
        friendBox.method_1852("");
    }

    private void friends(class_332 g, int mx, int my, int cx, int cy, int cw, int bottom) {
        JsonObject f = friendsState();
        if (f == null) {
            g.method_51433(this.field_22793,
                    "§7Друзья доступны на основном сервере (в хабе и лобби).",
                    cx, cy, TEXT, false);
            return;
        }
        String tag = f.get("tag").getAsString();
        // Shares copiedUrl with the link cards, so copying a link ends the tag's copied state and
        // the other way round.
        boolean copied = tag.equals(copiedUrl) && class_156.method_658() - copiedAt < 2500;
        g.method_51433(this.field_22793,
                "§7Ваш тег — по нему вас добавят в друзья:", cx, cy, TEXT, false);
        g.method_51433(this.field_22793, "§e§l" + tag, cx, cy + 12, TEXT, false);
        // Measured with §l so the copy button starts just after the bold tag.
        int tw = this.field_22793.method_1727("§l" + tag);
        button(g, mx, my, cx + tw + 8, cy + 9, 84, 14,
                copied ? "§a✔ Скопирован" : "Копировать", copied ? GREEN : TEXT, () -> {
                    field_22787.field_1774.method_1455(tag);
                    copiedUrl = tag;
                    copiedAt = class_156.method_658();
                });
        cy += 28;

        // Добавление — полем ввода, чтобы Enter сразу слал заявку
        int abw = 84;
        // Visible for this pass only; the box fills the row minus the 84 px button and a 6 px gap.
        friendBox.field_22764 = true;
        friendBox.method_46421(cx);
        friendBox.method_46419(cy);
        friendBox.method_25358(cw - abw - 6);
        button(g, mx, my, cx + cw - abw, cy, abw, 16, "+ Добавить", GREEN, this::addFriend);
        cy += 22;

        JsonArray in = f.has("in") ? f.getAsJsonArray("in") : new JsonArray();
        JsonArray out = f.has("out") ? f.getAsJsonArray("out") : new JsonArray();
        JsonArray list = f.has("list") ? f.getAsJsonArray("list") : new JsonArray();
        // The removal arm times out after 3000, like kickArm.
        if (!removeArm.isEmpty() && class_156.method_658() - removeArmAt > 3000) removeArm = "";

        /* Список скроллится целиком — заявки, друзья, отправленные. */
        int top = cy, rowH = 18;
        // Requests, friends and sent requests scroll together as one list, offset by friendScroll.
        int y = top - friendScroll;
        g.method_44379(cx, top, cx + cw, bottom);
        boolean inView = my >= top && my < bottom;
        if (!in.isEmpty()) {
            g.method_51433(this.field_22793, "§6Заявки в друзья §c(" + in.size() + ")",
                    cx, y + 2, TEXT, false);
            y += 13;
            for (JsonElement e : in) {
                JsonObject r = e.getAsJsonObject();
                String name = r.get("name").getAsString();
                g.method_25294(cx, y, cx + cw, y + 16, 0x30FFD060);
                Icons.draw(g, Icons.PERSON, cx + 4, y + 4, 1, GOLD);
                g.method_51433(this.field_22793,
                        fit("§f" + name + " §8" + r.get("tag").getAsString(), cw - 150),
                        cx + 16, y + 4, TEXT, false);
                // Buttons are registered only when the row lies fully in the view and the mouse is
                // inside the list band; otherwise the row shows text only.
                if (inView && y >= top && y + 16 <= bottom) {
                    button(g, mx, my, cx + cw - 142, y + 1, 70, 14, "✔ Принять", GREEN,
                            () -> Lobby.send("friend_accept", name));
                    button(g, mx, my, cx + cw - 68, y + 1, 66, 14, "Отклонить", RED,
                            () -> Lobby.send("friend_deny", name));
                }
                y += rowH;
            }
            y += 4;
        }

        int on = 0;
        for (JsonElement e : list) if (e.getAsJsonObject().get("online").getAsBoolean()) on++;
        g.method_51433(this.field_22793, list.isEmpty()
                        ? "§8Друзей пока нет — попросите у друга его тег и добавьте выше"
                        : "§6Друзья §7— в сети " + on + " из " + list.size(),
                cx, y + 2, TEXT, false);
        y += 13;
        for (JsonElement e : list) {
            JsonObject r = e.getAsJsonObject();
            String name = r.get("name").getAsString();
            boolean online = r.get("online").getAsBoolean();
            boolean canJoin = r.has("canJoin") && r.get("canJoin").getAsBoolean();
            String where = r.has("where") ? r.get("where").getAsString() : "";
            String room = r.has("room") ? r.get("room").getAsString() : "";
            boolean hov = inView && in(mx, my, cx, y, cw, 16);
            g.method_25294(cx, y, cx + cw, y + 16, hov ? 0x40FFFFFF : 0x22FFFFFF);
            g.method_25294(cx + 4, y + 6, cx + 8, y + 10, online ? 0xFF3AE06A : 0xFF555860);
            String line = (online ? "§f" : "§7") + name + "  "
                    + (online ? "§a" + where + (room.isEmpty() ? "" : " §7«" + room + "»") : "§8не в сети");
            // Keeps 22 px for the remove button plus 74 when joining is allowed, so the line is
            // cut before the buttons.
            int btns = (canJoin ? 74 : 0) + 22;
            g.method_51433(this.field_22793, fit(line, cw - btns - 18),
                    cx + 14, y + 4, TEXT, false);
            if (hov)
                g.method_51438(this.field_22793, class_2561.method_43470(
                        "§7Тег: §f" + r.get("tag").getAsString()), mx, my);
            if (inView && y >= top && y + 16 <= bottom) {
                if (canJoin)
                    button(g, mx, my, cx + cw - 96, y + 1, 70, 14, "Зайти", GREEN,
                            () -> Lobby.send("friend_join", name));
                // The first click arms this name with a timestamp and turns the button red; a
                // second within 3000 sends friend_remove. Clicking another friend's ✖ moves the
                // arm to that friend.
                boolean armed = name.equals(removeArm);
                button(g, mx, my, cx + cw - 22, y + 1, 20, 14,
                        armed ? "§c?" : "✖", armed ? RED : MUTED, () -> {
                            if (name.equals(removeArm)
                                    && class_156.method_658() - removeArmAt <= 3000) {
                                Lobby.send("friend_remove", name);
                                removeArm = "";
                            } else {
                                removeArm = name;
                                removeArmAt = class_156.method_658();
                            }
                        });
                if (armed && in(mx, my, cx + cw - 22, y + 1, 20, 14))
                    g.method_51438(this.field_22793, class_2561.method_43470(
                            "§cНажмите ещё раз, чтобы удалить из друзей"), mx, my);
            }
            y += rowH;
        }

        if (!out.isEmpty()) {
            y += 4;
            g.method_51433(this.field_22793, "§7Отправленные заявки", cx, y + 2, TEXT, false);
            y += 13;
            for (JsonElement e : out) {
                JsonObject r = e.getAsJsonObject();
                String name = r.get("name").getAsString();
                g.method_51433(this.field_22793,
                        fit("§8⌛ §7" + name + " §8" + r.get("tag").getAsString(), cw - 80),
                        cx + 4, y + 4, TEXT, false);
                if (inView && y >= top && y + 16 <= bottom)
                    button(g, mx, my, cx + cw - 72, y + 1, 70, 14, "Отменить", MUTED,
                            () -> Lobby.send("friend_remove", name));
                y += rowH;
            }
        }
        g.method_44380();
        // Предел прокрутки — по фактической высоте нарисованного списка.
        friendMax = Math.max(0, y + friendScroll - bottom + 4);
        // friendMax comes from where the list actually ended, y + friendScroll being the
        // unscrolled end: a list ending at 500 with bottom 330 gives 500 - 330 + 4 = 174.
        friendScroll = Math.max(0, Math.min(friendMax, friendScroll));
    }

    /* ─────────────────────── общее ─────────────────────── */

    private static String kickArm = "";
    /**
     * kickArmAt pairs with kickArm as removeArmAt does with removeArm. page is the open result
     * page's title, null when none, and pageTab the tab it belongs to; both are static so a page
     * survives reopening the screen.
     */
    private static long kickArmAt;
    private static String page;
    private static Tab pageTab;

    private void kickButton(class_332 g, int mx, int my, int x, int y, String name, boolean hov) {
        boolean armed = name.equals(kickArm);
        int s = 11; // квадратная кнопка с крестиком
        // An armed button pulses with the sine of time / 90, about one cycle every 565 units.
        double pulse = armed ? 0.5 + 0.5 * Math.sin(class_156.method_658() / 90.0) : 0;
        g.method_25294(x, y, x + s, y + s,
                armed ? Gfx.mix(0xFF7A1A14, 0xFFB02418, pulse) : hov ? 0xFF4A1A16 : 0x60000000);
        Gfx.border(g, x, y, s, s, armed || hov ? RED : 0xFF5A3A36);
        int c = armed || hov ? 0xFFFFFFFF : 0xFFC06A60;
        // Two diagonals of five 1 px squares, from (3,3) to (7,7) and from (7,3) to (3,7) inside
        // the 11 px square.
        for (int k = 0; k < 5; k++) { // крестик попиксельно
            g.method_25294(x + 3 + k, y + 3 + k, x + 4 + k, y + 4 + k, c);
            g.method_25294(x + 7 - k, y + 3 + k, x + 8 - k, y + 4 + k, c);
        }
        if (hov) g.method_51438(this.field_22793, class_2561.method_43470(
                armed ? "§cНажмите ещё раз, чтобы выгнать" : "Выгнать из лобби"), mx, my);
        // Same two-click rule as friend removal: the first click arms, a second on the same name
        // within 3000 sends custom_kick.
        zone(x, y, s, s, () -> {
            if (name.equals(kickArm) && class_156.method_658() - kickArmAt <= 3000) {
                Lobby.send("custom_kick", name);
                kickArm = "";
            } else { // первый клик только взводит
                kickArm = name;
                kickArmAt = class_156.method_658();
            }
        });
    }

    private void setting(class_332 g, int mx, int my, int x, int y, int w, String label, String value,
                         boolean on, boolean host, Runnable click) {
        // Non-hosts see the value but get no hover, no ⟳ mark and no zone, so the tile is
        // read-only for them.
        boolean hov = host && in(mx, my, x, y, w, 20);
        g.method_25294(x, y, x + w, y + 20, hov ? 0x50FFFFFF : 0x28FFFFFF);
        g.method_25294(x, y + 19, x + w, y + 20, on ? GREEN : 0x40FFFFFF);
        g.method_51433(this.field_22793, fit("§8" + label, w - 6), x + 4, y + 2, TEXT, false);
        g.method_51433(this.field_22793, fit((on ? "§a" : "§f") + value + (host ? " §8⟳" : ""), w - 6),
                x + 4, y + 10, TEXT, false);
        if (host) zone(x, y, w, 20, click);
    }

    @Override
    public boolean method_25401(double mx, double my, double sx, double sy) {
        // Открытый ответ сервера листается первым
        if (page != null && pageTab == tab && resultMax > 0) {
            // One notch (sy = 1) moves 20 px toward the top, clamped to 0..resultMax. Only the
            // first matching case scrolls, so an open result page takes the wheel from the tab
            // beneath it.
            resultScroll = Math.max(0, Math.min(resultMax, resultScroll - (int) (sy * 20)));
            return true;
        }
        // у каждой списочной вкладки своя прокрутка
        if (tab == Tab.EVENTS && EventsTab.max > 0) {
            // Events and skins move 24 px per notch, the others 20.
            EventsTab.scroll = Math.max(0, Math.min(EventsTab.max, EventsTab.scroll - (int) (sy * 24)));
            return true;
        }
        if (tab == Tab.AUTHORS && authorsMax > 0) {
            authorsScroll = Math.max(0, Math.min(authorsMax, authorsScroll - (int) (sy * 20)));
            return true;
        }
        if (tab == Tab.FRIENDS && friendMax > 0) {
            friendScroll = Math.max(0, Math.min(friendMax, friendScroll - (int) (sy * 20)));
            return true;
        }
        if (tab == Tab.CUSTOM && roomMax > 0) {
            roomScroll = Math.max(0, Math.min(roomMax, roomScroll - (int) (sy * 20)));
            return true;
        }
        // The skin grid stays put while the purchase dialog is open.
        if (tab == Tab.SKINS && buyConfirm == null && skinMax > 0) {
            skinScroll = Math.max(0, Math.min(skinMax, skinScroll - (int) (sy * 24)));
            return true;
        }
        return super.method_25401(mx, my, sx, sy);
    }

    /** Шлёт команду серверу и открывает страницу ответа с заголовком по команде;
     * для команд, открывающих своё меню, страницы нет. */
    private static void cmd(String command) {
        // Засекаем момент запроса — ответ берётся из чата после него
        ChatFeed.poke();

        // ChatFeed.poke() has already run, so pokedAt precedes the sent command. Only the first
        // word picks the title, so "promocode X" gets the promo title; commands with their own
        // menu map to null, which also closes an open page.
        page = switch (command.split(" ")[0]) {
            case "mmr" -> "РАНГ И MMR";
            case "myexp" -> "ОПЫТ";
            case "playersinfo" -> "ИГРОКИ СЕРВЕРА";
            case "infovalue" -> "МОЙ БАЛАНС";
            case "info" -> "КОМАНДЫ";
            case "pass" -> "PASS";
            case "skippass" -> "НОВЫЕ ЗАДАНИЯ";
            case "hidepass", "unhidepass" -> "ПАНЕЛЬ PASS";
            case "lang" -> "ЯЗЫК СЕРВЕРА";
            case "promocode" -> "ПРОМОКОД";
            case "man", "perka", "settingkillers", "shop", "bind" -> null;
            default -> "ОТВЕТ СЕРВЕРА";
        };
        // cmd() is called from zone actions, which run between draw passes, so tab is the one on
        // screen when the tile was clicked. The scroll reset starts the new page at the top.
        pageTab = tab;
        resultScroll = 0;
        Lobby.send("cmd", command);
    }

    /** Страница ответа сервера: переносим по ширине и листаем колесом,
     * сверху — кнопка «Назад». */
    private void resultPage(class_332 g, int mx, int my, int cx, int cy, int cw, int bottom) {
        // Clearing page is all it does; the tab body returns on the next pass.
        button(g, mx, my, cx, cy, 70, 16, "← Назад", TEXT, () -> page = null);
        g.method_51433(this.field_22793, "§6§l" + page, cx + 80, cy + 4, TEXT, false);
        cy += 24;

        // Пока ответа нет — «Загружаю», затем «Готово», а через 4.5 с
        // страница закрывается сама.
        List<class_2561> lines = ChatFeed.since();
        // With nothing since the poke: a loading line until 2500, then a double-size done mark,
        // and after 4500 the page closes itself, so an empty reply stays up 4.5 s in total.
        if (lines.isEmpty()) {
            long since = class_156.method_658() - ChatFeed.pokedAt;
            if (since < 2500) { // ещё ждём
                int dots = (int) ((class_156.method_658() / 300) % 4);
                g.method_25300(this.field_22793, "§7Загружаю" + ".".repeat(dots),
                        cx + cw / 2, cy + 20, TEXT);
            } else { // «Готово» крупно
                // Translating to the centre before scaling keeps the doubled text centred on the
                // same point.
                g.method_51448().pushMatrix();
                g.method_51448().translate(cx + cw / 2f, cy + 24);
                g.method_51448().scale(2f, 2f);
                g.method_25300(this.field_22793, "§a✔ Готово", 0, 0, TEXT);
                g.method_51448().popMatrix();
                if (since > 4500) page = null; // и возвращаемся к вкладке
            }
            return;
        }

        // Строки «ключ: значение» — плашками (для «n/m» — с полосой прогресса),
        // списки наград — отдельными плашками, остальное — абзацами.
        int top = cy;
        int viewBottom = bottom;
        boolean bar = resultMax > 0;
        int w = bar ? cw - 6 : cw;
        // Обрезаем только содержимое, шапка остаётся на месте.
        g.method_44379(cx - 2, top - 3, cx + cw + 2, viewBottom);
        int y = top - resultScroll;
        int row = 0;
        int rank = -1; // ранг из ответа — по нему отмечаются полученные награды
        for (class_2561 c : lines) {
            // Parsing uses a plain, trimmed copy from class_124.method_539; paragraphs are still
            // drawn from the original component.
            String plain = class_124.method_539(c.getString()).trim();
            // Blank lines and lines made only of rule characters such as =, - or ─ are dropped.
            if (plain.isEmpty() || plain.matches("[=\\-─━═_*~·•\\s]+")) continue;
            int colon = plain.indexOf(':');
            // A key/value pair needs the colon at index 1 to 31 and not last: "Rank: 12"
            // qualifies, while "Note:" and a line starting with a colon are wrapped as paragraphs.
            if (colon <= 0 || colon >= 32 || colon >= plain.length() - 1) {
                for (class_5481 line : field_22793.method_1728(Tr.tc(c), w - 4)) {
                    g.method_51430(this.field_22793, line, cx + 2, y, TEXT, false);
                    y += 10;
                }
                y += 3;
                continue;
            }
            String label = plain.substring(0, colon).trim();
            String value = plain.substring(colon + 1).trim();
            // A label "ранг" or "rank" with leading digits sets rank, which marks items in reward
            // lists later in the same reply; a list before the rank line sees -1.
            Matcher rm = Pattern.compile("^(\\d+)").matcher(value);
            String ll = label.toLowerCase(Locale.ROOT);
            if ((ll.equals("ранг") || ll.equals("rank")) && rm.find())
                rank = Integer.parseInt(rm.group(1));
            String v = "§f§l" + value, l = "§7" + label;
            // Widths are taken on translated text, so the fit test matches what is drawn.
            int lw = field_22793.method_1727(Tr.t(l)), vw = field_22793.method_1727(Tr.t(v));
            // Список наград «5 — Фонарик, 10 — …» — отдельными плашками.
            if (rewardList(value)) {
                // Reward lists go to rewards(), which returns the y below its grid.
                y = rewards(g, cx, y, w, label, value, rank);
                continue;
            }
            // Key and value share one row when the value fits after the key plus 16 px; row++ % 2
            // alternates the two fill shades.
            if (vw <= w - lw - 16) { // вместе влезает — ключ и рядом значение
                g.method_25294(cx, y - 2, cx + w, y + 11, row++ % 2 == 0 ? 0x40FFFFFF : 0x18FFFFFF);
                g.method_51433(this.field_22793, l, cx + 4, y, TEXT, false);
                g.method_51433(this.field_22793, v, cx + w - 4 - vw, y, TEXT, false);
                Matcher pm = Pattern.compile("(\\d+)\\s*/\\s*(\\d+)").matcher(value);
                // An n/m value adds a progress bar: "7 / 10" gives k = 0.7. m must be above 0, so
                // "3/0" draws no bar and never divides by zero.
                if (pm.find() && Integer.parseInt(pm.group(2)) > 0) {
                    float k = Math.min(1f, (float) Integer.parseInt(pm.group(1))
                            / Integer.parseInt(pm.group(2)));
                    // The bar grows over 900 after the poke: at 450, a 100 px bar at k = 0.7 is
                    // (int)(100 × 0.7 × 0.5) = 35 px.
                    float grow = Math.min(1f, (class_156.method_658() - ChatFeed.pokedAt) / 900f);
                    int bw = w - 8; // полоса заполняется за 0.9 с после запроса
                    int fw = (int) (bw * k * grow);
                    g.method_25294(cx + 4, y + 11, cx + 4 + bw, y + 14, Style.BTN);
                    g.method_25296(cx + 4, y + 11, cx + 4 + fw,
                            y + 14, k >= 1f ? GREEN : Style.ACCENT_HOT, k >= 1f ? 0xFF3A9A2A : Style.ACCENT);
                    // Five extra pixels make room for the bar under the row.
                    y += 5;
                }
                y += 13;
            } else { // не влезает справа — ключ на плашке, значение под ним целиком
                // Too long for one row: the key gets its own strip and the value wraps beneath it,
                // indented 8 px.
                g.method_25294(cx, y - 2, cx + w, y + 11, row++ % 2 == 0 ? 0x40FFFFFF : 0x18FFFFFF);
                g.method_51433(this.field_22793, l, cx + 4, y, TEXT, false);
                y += 13;
                for (class_5481 line : field_22793.method_1728(class_2561.method_43470(Tr.t("§f" + value)), w - 12)) {
                    g.method_51430(this.field_22793, line, cx + 8, y, TEXT, false);
                    y += 10;
                }
                y += 3;
            }
        }

        g.method_44380();
        // Content height is known only after drawing, so the bar flag at the top of this method
        // used the previous pass's resultMax; the clamp then corrects resultScroll.
        int total = y + resultScroll - top;
        resultMax = Math.max(0, total - (viewBottom - top));
        resultScroll = Math.max(0, Math.min(resultMax, resultScroll));
        // Ползунок прокрутки и подсказка над ним
        if (resultMax > 0) {
            // Same thumb rule as the author list: proportional, at least 12 px.
            int th = viewBottom - top, kh = Math.max(12, th * th / Math.max(1, total));
            int ky = top + (th - kh) * resultScroll / resultMax;
            g.method_25294(cx + cw - 3, top, cx + cw, viewBottom, 0x40FFFFFF);
            g.method_25294(cx + cw - 3, ky, cx + cw, ky + kh, ORANGE);
            String hint = "§8колёсико — листать";
            // cy - 20 is the header row, so the hint sits beside the title, right-aligned to the
            // panel edge.
            g.method_51433(this.field_22793, hint,
                    cx + cw - field_22793.method_1727(Tr.t(hint).replaceAll("§.", "")), cy - 20, TEXT, false);
        }
    }

    /** Пункт списка наград: «число — награда». */
    private static final Pattern REWARD_ITEM =
            Pattern.compile("(\\d+)\\s*[—–-]\\s*(\\S.*)");

    /** Прокрутка страницы ответа; новый запрос сбрасывает её в 0. */
    private static int resultScroll, resultMax;

    /**
     * Set by the first loadDetail() call, so the config file is read once per run.
     */
    private static boolean detailLoaded;

    private int rewards(class_332 g, int x, int y, int w, String label, String value, int rank) {
        // A labelled strip, then items in one column, or two when w is 280 or more, each 16 tall
        // with 3 px between rows.
        g.method_25294(x, y - 2, x + w, y + 11, 0x40B060FF);
        g.method_25294(x, y - 2, x + 2, y + 11, PURPLE);
        g.method_51433(this.field_22793, "§d§l" + label, x + 6, y, TEXT, false);
        y += 15;
        // Split on commas or semicolons; an item with a number is earned when that number is at
        // most rank, and an item without one is never marked.
        String[] items = value.split("\\s*[,;]\\s*");
        int cols = w >= 280 ? 2 : 1, gap = 4, iw = (w - gap * (cols - 1)) / cols, ih = 16;
        for (int i = 0; i < items.length; i++) {
            Matcher m = REWARD_ITEM.matcher(items[i].trim());
            String num = "", text = items[i].trim();
            if (m.matches()) { num = m.group(1); text = m.group(2).trim(); }
            // rank -1 (no rank line) marks nothing; rank 10 marks "5 — …" and "10 — …" but not "15
            // — …".
            boolean got = !num.isEmpty() && rank >= Integer.parseInt(num);
            int bx = x + (i % cols) * (iw + gap), by = y + (i / cols) * (ih + 3);
            g.method_25296(bx, by, bx + iw, by + ih,
                    got ? 0xC0183A1C : 0xC01A1D24, got ? 0xC00E2410 : 0xC00E1014);
            Gfx.border(g, bx, by, iw, ih, got ? GREEN : 0xFF4A3A5A);
            // The number badge is its text width plus 6, at least 14 px.
            int nw = Math.max(14, field_22793.method_1727(num) + 6);
            g.method_25294(bx + 1, by + 1, bx + 1 + nw, by + ih - 1, got ? 0xFF2E8A2A : 0xFF5A2A8A);
            g.method_25300(this.field_22793, "§f§l" + num, bx + 1 + nw / 2, by + 4, TEXT);
            // The first word is grey and the rest white; text without a space is white throughout.
            int sp = text.indexOf(' '); // первое слово серым, остальное белым
            String shown = sp > 0 ? "§7" + text.substring(0, sp) + " §f" + text.substring(sp + 1)
                    : "§f" + text;
            String mark = got ? "§a✔" : "§8🔒";
            // substring(2) drops the two-character colour code, so only the mark symbol is
            // measured.
            int mw = field_22793.method_1727(mark.substring(2)) + 4;
            g.method_51430(this.field_22793, class_2561.method_43470(
                            fit(Tr.t(shown), iw - nw - mw - 10)).method_30937(),
                    bx + nw + 6, by + 4, TEXT, false);
            g.method_51433(this.field_22793, mark, bx + iw - mw - 2, by + 4, TEXT, false);
        }
        // The y below the last row plus 4: five items in two columns take three rows, so y + 57 +
        // 4.
        return y + ((items.length + cols - 1) / cols) * (ih + 3) + 4;
    }

    /** Значение — список наград, если в нём не меньше двух пунктов
     * «число — награда» через запятую или точку с запятой. */
    private static boolean rewardList(String value) {
        // REWARD_ITEM expects a number, optional spaces, an em dash, en dash or hyphen, then text,
        // so "5 — lamp" yields 5 and "lamp". A value is a list only with two or more items that
        // all match: "5 — A, 10 — B" is, "5 — A" alone is not, and neither is "5 — A, B".
        String[] items = value.split("\\s*[,;]\\s*");
        if (items.length < 2) return false; // один пункт — не список
        for (String it : items)
            if (!REWARD_ITEM.matcher(it.trim()).matches()) return false;
        return true;
    }

    /**
     * Same half-open rule as Zone.in, on ints and without an instance.
     */
    static boolean in(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Returns s unchanged when it fits; otherwise drops one character at a time until s plus "…"
     * fits. At least one character is kept, so on very narrow widths the result can still exceed
     * w. Widths come from method_1727 on the string as given, formatting codes included.
     */
    String fit(String s, int w) {
        if (field_22793.method_1727(s) <= w) return s;
        String r = s;
        while (r.length() > 1 && field_22793.method_1727(r + "…") > w) r = r.substring(0, r.length() - 1);
        return r + "…";
    }

    private List<String> wrap(String s, int w) {
        List<String> out = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : s.split(" ")) {
            String next = line.isEmpty() ? word : line + " " + word;
            if (field_22793.method_1727(next) > w && !line.isEmpty()) {
                out.add(line.toString());
                line = new StringBuilder(word);
            } else line = new StringBuilder(next);
        }
        if (!line.isEmpty()) out.add(line.toString());
        return out;
    }

    /**
     * Resolved afresh by both loadDetail() and saveDetail(), under the config folder of
     * field_1697.
     */
    private static Path detailFile() {
        return class_310.method_1551().field_1697.toPath().resolve("config")
                .resolve("maniacnight-client.txt");
    }

    /** Уровень детализации фона (Backdrop.detail) из конфига. */
    static void loadDetail() {
        // Runs once; a missing file keeps the current Backdrop.detail, a number is clamped to 0..2
        // (5 becomes 2, -3 becomes 0), and any read or parse failure leaves the value unchanged.
        if (detailLoaded) return;
        detailLoaded = true;
        try {
            Path f = detailFile();
            if (Files.exists(f))
                Backdrop.detail = Math.max(0, Math.min(2, Integer.parseInt(
                        Files.readString(f, StandardCharsets.UTF_8).trim())));
        } catch (Exception ignored) {}
    }

    /**
     * Creates the folder if needed and writes the value as plain text; failures are ignored, so a
     * value that could not be written is not kept for the next run.
     */
    static void saveDetail() {
        try {
            Files.createDirectories(detailFile().getParent());
            Files.writeString(detailFile(), String.valueOf(Backdrop.detail), StandardCharsets.UTF_8);
        } catch (Exception ignored) {}
    }
}
