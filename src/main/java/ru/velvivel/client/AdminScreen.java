/*
 * Draws a tabbed admin console with a sidebar of seven sections and turns button clicks into JSON
 * payloads sent on the "admin" channel through Lobby.send. Each render clears the click-zone list
 * and rebuilds it while drawing. The mouse handler then scans those zones from the last one back,
 * so zones added later take the click. Server pushes arrive through the static receive method,
 * which fills static player, result and log state. That state, the open section, the per-section
 * scroll and the text-box contents outlive any single screen instance. Actions that carry a
 * consequence text are held in the confirm field until the dialog's accept button sends them, and
 * can only greys out controls on the client.
 */
package ru.velvivel.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1109;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_5481;
import org.lwjgl.glfw.GLFW;

/** Tabbed admin console (multi-section). */
public class AdminScreen extends class_437 {

    /**
     * Declaration order fixes the ordinals that index secScroll, so reordering changes which saved
     * scroll belongs to which section.
     */
    private enum Sec { PLAYERS, MOD, MATCH, EVENTS, QUICK, LOGS, SETTINGS }
    /**
     * group is the permission key passed to can, where null always passes (QUICK, SETTINGS); icon
     * is handed to Icons.draw unchanged.
     */
    private record SecInfo(Sec sec, String label, String group, String[] icon) {}
    /**
     * List order is the sidebar order from top to bottom; info scans this list and falls back to
     * its first entry.
     */
    private static final List<SecInfo> SECS = List.of(
            new SecInfo(Sec.PLAYERS,  "Игроки", "players", Icons.USERS),
            new SecInfo(Sec.MOD,      "Модерация", "moderation", Icons.SKULL),
            new SecInfo(Sec.MATCH,    "Матчи и карты", "matches", Icons.MASK),
            new SecInfo(Sec.EVENTS,   "Ивенты", "events", Icons.CANDLE),
            new SecInfo(Sec.QUICK,    "Быстрые команды", null, Icons.LIST),
            new SecInfo(Sec.LOGS,     "Логи", "logs", Icons.BOOK),
            new SecInfo(Sec.SETTINGS, "Настройки", null, Icons.GEAR));

    /**
     * Screen shown again by method_25419 when this one closes.
     */
    private final class_437 back;
    /**
     * Creation time; render compares the clock against it for the 300 ms fade-in overlay.
     */
    private final long opened = class_156.method_658();
    /**
     * Click targets rebuilt on every render in draw order. The confirm dialog adds its two buttons
     * last, and the mouse handler depends on that while the dialog is open.
     */
    private final List<Zone> zones = new ArrayList<>();
    /**
     * Every box made by box(); render hides them all at the start of each frame and place re-shows
     * only those a section lays out.
     */
    private final List<class_342> boxes = new ArrayList<>();
    /**
     * target is placed by the moderation, match, event and quick sections, so a nick typed or
     * picked in one carries over to the others.
     */
    private class_342 search, target, reason, dur, mapId, num, nyDur, nyPhase, query;

    /**
     * Half-open bounds: a point at x + w or y + h is outside, so two zones that touch edge to edge
     * never both match the same pixel.
     */
    private record Zone(int x, int y, int w, int h, Runnable act) {
        boolean in(double mx, double my) { return mx >= x && mx < x + w && my >= y && my < y + h; }
    }
    /**
     * Grid button spec; grid enables it only when can(group) holds, and act runs on click.
     */
    private record B(String label, int col, String group, Runnable act) {}

    /**
     * Pending action whose payload is already built; the accept button adds "confirm": true before
     * sending it.
     */
    private record Confirm(String action, String target, String consequence, JsonObject payload) {}
    /**
     * Preset reasons drawn as chips; a chip shows as selected only while the reason box text
     * equals it exactly, and clicking one overwrites the box.
     */
    private static final String[] REASONS = {
            "Читы", "Оскорбления", "Спам и флуд", "Реклама", "Гриферство",
            "Багоюз", "Выход из матча", "Неадекватное поведение"};
    /**
     * Pairs of {code sent to the server, label shown}; durLabel maps a code to its label, e.g.
     * "7d" to "7 дней".
     */
    private static final String[][] DURS = {
            {"30m", "30 мин"}, {"1h", "1 ч"}, {"6h", "6 ч"}, {"1d", "1 день"},
            {"3d", "3 дня"}, {"7d", "7 дней"}, {"30d", "30 дней"}};

    /**
     * Static so the last player list survives closing and reopening; receive replaces it on every
     * "players" message.
     */
    private static JsonArray players = new JsonArray();
    /**
     * resMsg is the toast text, shown by topBar for 9 s after resAt; selected is the nick
     * highlighted in the list and shown in the profile card.
     */
    private static String resMsg = "", logSource = "admin", logLevel = "all", selected = "";
    private static boolean resOk, hideIps = true;
    /**
     * Open section, static so the panel reopens where it was left.
     */
    private static Sec sec = Sec.PLAYERS;
    /**
     * One scroll offset per section, indexed by ordinal; render clamps it once the section's
     * content height is known.
     */
    private static final int[] secScroll = new int[Sec.values().length];
    /**
     * Set by render before a section draws; with clip on, btn, chip, place and the player rows add
     * no zone for controls outside viewTop..viewBottom.
     */
    private int viewTop, viewBottom; // current section clip rect
    private boolean clip;
    private static long resAt;
    /**
     * capture means the next key press becomes the panel key; logAsked makes the tick request the
     * log once per visit to LOGS.
     */
    private boolean capture, logAsked;
    /**
     * Static because receive, which is static, clears it when a log reply arrives.
     */
    private static boolean logWaiting;
    /**
     * listScroll counts player rows, logScroll counts wrapped log rows; both are clamped during
     * drawing.
     */
    private int listScroll, logScroll;
    /**
     * Zero means the next tick polls players at once, since any clock value minus zero exceeds
     * 3000.
     */
    private long lastPoll;
    /**
     * Holds the latest log reply only, with § formatting pairs stripped; each reply replaces the
     * whole list.
     */
    private static final List<String> logLines = new ArrayList<>();

    public AdminScreen(class_437 back) {
        super(class_2561.method_43470("Админ-панель"));
        this.back = back;
    }

    /** Handles admin data pushed by the server. */
    static void receive(JsonObject o) {
        // A message without "kind" maps to the empty string and falls into the default branch, so
        // it is ignored.
        switch (o.has("kind") ? o.get("kind").getAsString() : "") {
            // A players message without "list" empties the list, which makes the player list show
            // the loading hint again.
            case "players" -> players = o.has("list") ? o.getAsJsonArray("list") : new JsonArray();
            // A missing "ok" counts as failure; resAt restarts the 9 s toast in topBar.
            case "result" -> { resOk = o.has("ok") && o.get("ok").getAsBoolean();
                resMsg = o.has("msg") ? o.get("msg").getAsString() : ""; resAt = class_156.method_658(); }
            case "log" -> {
                // Cleared before refilling so a reply replaces, not appends; a reply without
                // "lines" leaves the viewer empty.
                logLines.clear();
                if (o.has("lines")) for (JsonElement e : o.getAsJsonArray("lines"))
                    logLines.add(e.getAsString().replaceAll("§.", ""));
                // Cleared even for an empty reply, so the viewer switches from the loading text to
                // "пусто".
                logWaiting = false;
            }
            default -> {}
        }
    }

    // client-side gate only: disables what the user has no rights for
    static boolean can(String group) { return group == null
            || ("," + Lobby.str("adminPerms", "") + ",").contains("," + group + ",");
    }

    /**
     * Builds {"op": op} plus alternating key/value pairs; the loop needs i + 1 in range, so an odd
     * trailing key is dropped. Example: payload("kick", "target", "Bob", "reason", "Spam") gives
     * op, target and reason.
     */
    private static JsonObject payload(String op, String... kv) {
        JsonObject j = new JsonObject(); j.addProperty("op", op);
        for (int i = 0; i + 1 < kv.length; i += 2) j.addProperty(kv[i], kv[i + 1]);
        return j;
    }
    /**
     * command=true calls ChatFeed.poke so the output panel collects the reply; background polls
     * pass false and leave that window untouched.
     */
    private static void send(JsonObject j, boolean command) {
        if (command) ChatFeed.poke(); // start collecting the server reply for the output panel
        Lobby.send("admin", j.toString());
    }
    /** Sends an action; those with a consequence go through the confirm dialog first. */
    private void act(String op, String action, String target, String consequence, String... kv) {
        // The payload is built at click time, so the box contents it carries are fixed even if the
        // boxes change while the dialog is open.
        JsonObject j = payload(op, kv);
        // With a consequence nothing is sent here; sending waits for the accept button in
        // confirmBox.
        if (consequence != null) confirm = new Confirm(action, target, consequence, j);
        else { send(j, true); resMsg = "Отправлено: " + action; resOk = true; resAt = class_156.method_658(); }
    }

    /** Target nick typed in the target box. */
    private String tgt() { return target.method_1882().trim(); }
    /**
     * Accepts 1 to 16 letters, digits or underscores with an optional leading dot, e.g. "Steve_1"
     * or ".Steve". Otherwise it sets a red toast and returns false, and callers skip the action.
     */
    private boolean needTarget() {
        // String.matches needs the whole text to match, so "Bob Smith" or a 17-character nick
        // fails.
        if (tgt().matches("\\.?[A-Za-z0-9_]{1,16}")) return true;
        resMsg = "Впишите ник игрока (или выберите его в разделе «Игроки»)";
        resOk = false; resAt = class_156.method_658(); return false;
    }
    /** Typed reason or a neutral default - the punishment always carries a reason. */
    private String reasonText() {
        // Whitespace-only input trims to empty and takes the default reason, so the payload never
        // carries a blank reason.
        String r = reason.method_1882().trim();
        return r.isEmpty() ? "Нарушение правил сервера" : r;
    }
    /**
     * Codes not in DURS, such as a typed "2h", come back unchanged, so confirm texts then show the
     * raw code.
     */
    private static String durLabel(String d) {
        for (String[] x : DURS) if (x[0].equals(d)) return x[1];
        return d;
    }

    public boolean method_25421() { return false; }
    /**
     * Clears Hints.capturing so an unfinished rebind does not stay active. It stores box text in
     * the static v* fields before method_1507 switches to back, otherwise typed values would be
     * lost.
     */
    @Override
    public void method_25419() { Hints.capturing = false; saveBoxes(); field_22787.method_1507(back); }

    /**
     * Creates a box, caps its length at max, sets a dark-grey hint and the saved value, and
     * registers it with method_37063. It starts hidden and appears only in a frame where place
     * lays it out.
     */
    private class_342 box(String hint, int max, String value) {
        class_342 b = new class_342(field_22793, 0, 0, 100, 16, class_2561.method_43470(hint));
        b.method_1880(max); b.method_47404(class_2561.method_43470("§8" + hint));
        b.method_1852(value); b.field_22764 = false; method_37063(b); boxes.add(b);
        return b;
    }
    // box contents survive section switches, resizes and reopening
    private static String vSearch = "", vTarget = "", vReason = "", vDur = "1d",
            vMap = "", vNum = "1", vNyDur = "109m", vPhase = "", vQuery = "";
    /**
     * Runs each time the screen is set up, including after a resize. The widgets are recreated, so
     * text typed since the last save is copied out first; the null check skips that on the first
     * call, when no boxes exist yet.
     */
    @Override
    protected void method_25426() {
        if (search != null) saveBoxes();
        // Old widgets leave the list, so render toggles and draws only the new set.
        boxes.clear();
        search = box("Поиск по нику", 16, vSearch);
        target = box("Ник игрока", 16, vTarget);
        reason = box("Своя причина (до 100 символов)", 100, vReason);
        dur = box("Срок: 2h", 6, vDur);
        mapId = box("ID карты/сейва", 40, vMap);
        num = box("Число", 6, vNum);
        nyDur = box("Например 30m", 6, vNyDur);
        nyPhase = box("Фаза", 24, vPhase);
        query = box("Поиск в логе", 60, vQuery);
        // Makes the next tick poll the player list immediately.
        lastPoll = 0;
    }
    /**
     * The static v* fields are the only place box text lives between instances, so this must run
     * before boxes are recreated or the screen closes.
     */
    private void saveBoxes() {
        vSearch = search.method_1882(); vTarget = target.method_1882(); vReason = reason.method_1882();
        vDur = dur.method_1882(); vMap = mapId.method_1882(); vNum = num.method_1882();
        vNyDur = nyDur.method_1882(); vPhase = nyPhase.method_1882(); vQuery = query.method_1882();
    }

    /**
     * Runs every tick. It closes the panel once Lobby.bool("admin") turns false, polls players
     * every 3 s while PLAYERS or MOD is open, and asks for event status and the log once per
     * visit.
     */
    @Override
    public void method_25393() {
        long now = class_156.method_658();
        if (!Lobby.bool("admin")) { method_25419(); return; }
        // The poll goes out with command=false so it does not restart the output panel's reply
        // window. Example: lastPoll 10000 and now 13500 sends, and now 12900 does not.
        if ((sec == Sec.PLAYERS || sec == Sec.MOD) && can("players") && now - lastPoll > 3000) {
            lastPoll = now; send(payload("players"), false); }
        // Sent as a command so the status reply shows in the output panel; statusAsked stops it
        // repeating every tick.
        if (sec == Sec.EVENTS && can("events") && !statusAsked) {
            statusAsked = true; send(payload("ny_status"), true); }
        if (sec == Sec.LOGS && can("logs") && !logAsked) { logAsked = true; requestLog(); }
    }

    /**
     * Reset by the sidebar only when EVENTS is entered from another section.
     */
    private boolean statusAsked;

    /**
     * Marks the viewer as waiting and turns end-following back on, so the new lines show from
     * their last row. It sends the current source, level, trimmed query and IP-hiding flag.
     */
    private void requestLog() {
        logWaiting = true; logStick = true;
        send(payload("log", "source", logSource, "level", logLevel,
                "q", query.method_1882().trim(), "hideIps", String.valueOf(hideIps)), false);
    }

    /**
     * The standard background via method_57728 is drawn only when field_22787.field_1687 is null;
     * the lobby overlay is always drawn on top, animated by time in seconds.
     */
    @Override
    public void method_25420(class_332 g, int mx, int my, float pt) {
        if (field_22787.field_1687 == null) method_57728(g, pt);
        // lobby overlay drawn over the background
        LobbyScreen.overlay(g, field_22789, field_22790, class_156.method_658() / 1000.0);
    }

    /**
     * Sidebar width and panel rectangle, recomputed at the start of each render and read by
     * topBar, the sections and the scroll handler.
     */
    private int sbW, px, py, pw, ph;
    /**
     * Draws sidebar, panel frame, title, top bar, the open section inside a scissor rectangle,
     * then the scrollbar, reply panel, confirm dialog and fade. Zones are rebuilt as it goes, so a
     * click acts on what the last frame showed.
     */
    @Override
    public void method_25394(class_332 g, int mx, int my, float pt) {
        // Hiding every box before the base render means only boxes placed by this frame's section
        // become visible.
        for (class_342 b : boxes) b.field_22764 = false;
        super.method_25394(g, mx, my, pt);
        // Cleared after super.method_25394 and before anything adds zones, so stale rectangles
        // from the previous layout never receive clicks.
        zones.clear();
        // A fifth of the width clamped to 110..150: width 600 gives 120, width 1000 gives 150.
        sbW = Math.max(110, Math.min(150, field_22789 / 5));
        px = sbW + 10; py = 30;
        pw = field_22789 - px - 10; ph = field_22790 - py - 10;
        // Rises from 0 to 1 over the first 300 ms after opening; the overlay at the end uses it.
        float fade = Math.min(1f, (class_156.method_658() - opened) / 300f);

        sidebar(g, mx, my);
        g.method_25296(px, py, px + pw, py + ph, 0xD0121419, 0xD8181B22);
        Gfx.border(g, px, py, pw, ph, LobbyScreen.ORANGE_DIM);
        g.method_25294(px + 1, py + 1, px + pw - 1, py + 2, 0x30FFFFFF);
        Gfx.web(g, px + pw - 15, py + 1, 14, 0x50FFFFFF);

        // Resolves the open section's label and permission group.
        SecInfo si = info(sec);
        g.method_51433(field_22793, "§l" + si.label().toUpperCase(Locale.ROOT),
                px + 10, py + 8, LobbyScreen.ORANGE, false);
        g.method_25294(px + 10, py + 19, px + pw - 10, py + 20, Style.LINE);
        topBar(g);

        int cx = px + 10, cy = py + 26, cw = pw - 20, bottom = py + ph - 6;
        // Without rights the section body is replaced by a message naming the needed permission,
        // so none of its controls are drawn or clickable. For a null group can returns true.
        if (!can(si.group())) {
            g.method_25300(field_22793, "§cНет прав на этот раздел",
                    px + pw / 2, py + ph / 2 - 10, LobbyScreen.TEXT);
            g.method_25300(field_22793, "§7Нужно право §fdeflobby.admin." + si.group(),
                    px + pw / 2, py + ph / 2 + 4, LobbyScreen.TEXT);
        } else {
            // reply panel under every section except logs and settings; logs don't scroll with the panel
            int outH = sec == Sec.LOGS || sec == Sec.SETTINGS ? 0 : (ph > 300 ? 62 : 36);
            // outH is 62 on panels taller than 300 px, 36 otherwise, and 0 for LOGS and SETTINGS;
            // scrolled content stops 4 px above the reply panel.
            int contentBottom = outH > 0 ? bottom - outH - 4 : bottom;
            boolean scrolls = sec != Sec.LOGS;
            // Scrolling sections draw shifted up by their offset; LOGS has its own row scroll, so
            // it is drawn at cy down to the full bottom.
            int off = scrolls ? secScroll[sec.ordinal()] : 0;
            viewTop = cy - 2; viewBottom = contentBottom; clip = scrolls;
            // Scissors drawing to the panel interior between viewTop and viewBottom; method_44380
            // below ends it.
            g.method_44379(px + 1, viewTop, px + pw - 1, viewBottom);
            // Each section returns the y where its content ends in shifted coordinates; the scroll
            // clamp below uses it.
            int end = switch (sec) {
                case PLAYERS -> players(g, mx, my, cx, cy - off, cw, contentBottom);
                case MOD -> moderation(g, mx, my, cx, cy - off, cw, contentBottom);
                case MATCH -> matches(g, mx, my, cx, cy - off, cw, contentBottom);
                case EVENTS -> events(g, mx, my, cx, cy - off, cw, contentBottom);
                case QUICK -> quick(g, mx, my, cx, cy - off, cw, contentBottom);
                case LOGS -> logs(g, mx, my, cx, cy, cw, bottom);
                case SETTINGS -> settings(g, mx, my, cx, cy - off, cw, contentBottom);
            };
            // while a confirm dialog is open the panel boxes must not show through it
            if (confirm != null) for (class_342 b : boxes) b.field_22764 = false;
            // Boxes are drawn here, inside the scissor and after the section, so they are clipped
            // like the rest of the content.
            for (class_342 b : boxes) if (b.field_22764) b.method_25394(g, mx, my, pt);
            // clip is turned off so the reply panel and dialog drawn afterwards add zones without
            // the viewport check.
            g.method_44380(); clip = false;
            if (scrolls) {
                // clamp & draw a slim scrollbar (mouse wheel scrolls the panel)
                int max = Math.max(0, end + off - contentBottom + 4);
                // Clamped here because the content height is known only after drawing; this frame
                // drew with the unclamped offset, the next frame uses the clamped one.
                secScroll[sec.ordinal()] = Math.max(0, Math.min(off, max));
                if (max > 0) {
                    int vh = contentBottom - viewTop;
                    // Thumb length shrinks as content grows, never below 12: vh 200 and max 100
                    // give 40000 / 300 = 133.
                    int th = Math.max(12, vh * vh / (vh + max));
                    // Thumb travel is spread over vh - th, so at scroll 50 of 100 with vh 200 and
                    // th 133 it sits 33 px below viewTop.
                    int ty = viewTop + (vh - th) * secScroll[sec.ordinal()] / max;
                    g.method_25294(px + pw - 5, viewTop, px + pw - 3, contentBottom, 0x30FFFFFF);
                    g.method_25294(px + pw - 5, ty, px + pw - 3, ty + th, LobbyScreen.ORANGE);
                }
            }
            // Drawn after the scissor ends, so it stays fixed under the scrolled content.
            if (outH > 0) output(g, cx, bottom - outH, cw, outH); // server reply panel
        }
        // Drawn last so its two buttons are the last zones added, which the mouse handler relies
        // on.
        if (confirm != null) confirmBox(g, mx, my);
        // Black overlay alpha runs from 220 at open to 0 at 300 ms; at 150 ms fade is 0.5 and
        // alpha 110.
        if (fade < 1f) g.method_25294(0, 0, field_22789, field_22790, Gfx.alpha(0, (int) (220 * (1 - fade))));
    }

    /**
     * Linear search; the fallback keeps render from receiving null.
     */
    private static SecInfo info(Sec s) {
        for (SecInfo i : SECS) if (i.sec() == s) return i;
        return SECS.get(0);
    }

    /**
     * Draws the header, one button per section and the close button, adding a zone for each.
     */
    private void sidebar(class_332 g, int mx, int my) {
        g.method_25296(0, 0, sbW, field_22790, 0xE0121419, 0xE81A1D24);
        g.method_25294(sbW, 0, sbW + 1, field_22790, LobbyScreen.ORANGE_DIM);
        Gfx.web(g, sbW - 14, 1, 12, 0x60FFFFFF);
        Icons.draw(g, Icons.GEAR, 8, 9, 2, LobbyScreen.ORANGE);
        g.method_51433(field_22793, "§lАДМИН-ПАНЕЛЬ", 30, 8, LobbyScreen.ORANGE, false);
        g.method_51433(field_22793, "§7Craft By Daylight", 30, 19, LobbyScreen.MUTED, false);
        g.method_25294(8, 34, sbW - 8, 35, Style.LINE);

        // section buttons stretch to fill the sidebar height
        int top = 40, rowH = Math.max(16, Math.min(22, (field_22790 - top - 34) / SECS.size()));
        // Row height is the free height split over the sections, clamped to 16..22; a height of
        // 240 gives (240 - 74) / 7 = 23, so 22.
        for (int k = 0; k < SECS.size(); k++) {
            SecInfo s = SECS.get(k);
            int x = 5, y = top + k * rowH, w = sbW - 10, h = rowH - 2;
            boolean active = sec == s.sec(), hov = LobbyScreen.in(mx, my, x, y, w, h);
            // Sections without rights are only greyed; they stay clickable and the panel then
            // shows the missing-permission message.
            boolean ok = can(s.group());
            if (active) g.method_25296(x, y, x + w, y + h, Style.SEL, Style.SEL_LOW);
            else if (hov) g.method_25296(x, y, x + w, y + h, Style.BTN_HOV, Style.BTN_HOV_LOW);
            if (active) g.method_25294(x, y, x + 3, y + h, LobbyScreen.ORANGE);
            int ic = !ok ? 0xFF5A4A40 : (active ? LobbyScreen.ORANGE
                    : (hov ? Style.ACCENT_HOT : Style.MUTED));
            Icons.draw(g, s.icon(), x + 8, y + (h - 9) / 2, 1, ic);
            g.method_51433(field_22793, fit(s.label(), w - 26), x + 22, y + (h - 8) / 2 + 1,
                    !ok ? 0xFF6A5A50 : (active ? LobbyScreen.ORANGE : (hov ? LobbyScreen.TEXT : Style.TEXT_DIM)), false);
            // Clicking the active section does nothing; a real switch resets the player list
            // scroll and re-arms the one-time log and status requests.
            zones.add(new Zone(x, y, w, h, () -> { if (sec != s.sec()) {
                sec = s.sec(); listScroll = 0;
                if (s.sec() == Sec.LOGS) logAsked = false; // fresh load on reopen
                if (s.sec() == Sec.EVENTS) statusAsked = false; // re-read live state
            } }));
        }

        // Close button pinned 25 px above the bottom regardless of how many section rows fit.
        int by = field_22790 - 25, w = sbW - 10;
        boolean hov = LobbyScreen.in(mx, my, 5, by, w, 19);
        g.method_25296(5, by, sbW - 5, by + 19, hov ? Style.BTN_HOV : Style.BTN,
                hov ? Style.BTN_HOV_LOW : Style.BTN_LOW);
        Gfx.border(g, 5, by, w, 19, hov ? LobbyScreen.ORANGE : Style.LINE);
        Icons.draw(g, Icons.BACK, 11, by + 5, 1, LobbyScreen.TEXT);
        g.method_51433(field_22793, "Закрыть [" + Hints.keyName(Hints.adminKey) + "]", 25, by + 6,
                hov ? LobbyScreen.ORANGE : LobbyScreen.TEXT, false);
        // Runs the same close path as method_25419, saving boxes and returning to back.
        zones.add(new Zone(5, by, w, 19, this::method_25419));
    }

    private void topBar(class_332 g) {
        // Empty when field_22787.field_1724 is null.
        String who = field_22787.field_1724 != null ? field_22787.field_1724.method_5477().getString() : "";
        g.method_51433(field_22793, "§7" + Lobby.str("server", "Craft By Daylight")
                + " §8· §7онлайн §f" + Lobby.num("online", 0) + " §8· §7админ §f" + who,
                px + 2, 12, LobbyScreen.TEXT, true);
        // result toast fades out
        long age = class_156.method_658() - resAt;
        // Shows the toast for 9 s; alpha stays full until 7.5 s, then falls linearly with a floor
        // of 30. At age 8250 it is 255 * 0.5 = 127.
        if (!resMsg.isEmpty() && age < 9000) {
            int a = (int) (255 * Math.min(1f, (9000 - age) / 1500f));
            // Green tick or red cross by resOk, cut to half the panel width and right-aligned
            // against the panel edge.
            String t = fit((resOk ? "§a✔ " : "§c✖ ") + resMsg, pw / 2);
            g.method_51433(field_22793, t, px + pw - 10 - field_22793.method_1727(t), py + 8,
                    Gfx.alpha(0xFFFFFF, Math.max(30, a)), false);
        }
    }

    /**
     * Draws a button; with on false it uses dark colours, ignores hover and adds no zone.
     */
    private void btn(class_332 g, int mx, int my, int x, int y, int w, int h,
                     String label, int col, boolean on, Runnable act) {
        boolean hov = on && LobbyScreen.in(mx, my, x, y, w, h);
        g.method_25296(x, y, x + w, y + h, !on ? 0xFF140A08 : (hov ? Style.BTN_HOV : Style.BTN),
                !on ? 0xFF0C0605 : (hov ? Style.BTN_HOV_LOW : Style.BTN_LOW));
        Gfx.border(g, x, y, w, h, !on ? 0xFF3A3030 : (hov ? Style.ACCENT_HOT : col));
        if (hov) g.method_25294(x + 1, y + 1, x + w - 1, y + 2, 0x40FFFFFF);
        g.method_25300(field_22793, fit(label, w - 6), x + w / 2, y + (h - 8) / 2 + 1,
                !on ? 0xFF6A5A50 : (hov ? 0xFFFFFFFF : col));
        // A button only partly inside the clipped viewport is drawn but gets no zone, so it cannot
        // be clicked while scrolled half out of view.
        if (on && visibleY(y, h)) zones.add(new Zone(x, y, w, h, act));
    }

    /** True if the button is inside the content viewport (clipped controls don't react). */
    private boolean visibleY(int y, int h) { return !clip || (y >= viewTop && y + h <= viewBottom); }

    /**
     * Returns the chip width (text width plus 10) so callers can advance x; chips are 14 px tall.
     */
    private int chip(class_332 g, int mx, int my, int x, int y, String label, boolean selected, Runnable act) {
        int w = field_22793.method_1727(label) + 10;
        boolean hov = LobbyScreen.in(mx, my, x, y, w, 14);
        g.method_25294(x, y, x + w, y + 14, selected ? Style.SEL : (hov ? Style.BTN_HOV_LOW : Style.BTN_LOW));
        Gfx.border(g, x, y, w, 14, selected ? LobbyScreen.ORANGE : (hov ? Style.ACCENT_DIM : Style.LINE));
        g.method_51433(field_22793, label, x + 5, y + 3, selected ? 0xFFFFFFFF : LobbyScreen.MUTED, false);
        if (visibleY(y, 14)) zones.add(new Zone(x, y, w, 14, act));
        return w;
    }

    /** Positions a box respecting clipping (hidden while scrolled out of view). */
    private void place(class_342 b, int x, int y, int w) { b.method_46421(x); b.method_46419(y); b.method_25358(w); b.field_22764 = visibleY(y, 16); }
    private void label(class_332 g, String t, int x, int y) { g.method_51433(field_22793, t, x, y, LobbyScreen.MUTED, false); }

    /**
     * Lays buttons out row-major with a 4 px gap, each enabled by can(group). Example: w 300 and 3
     * columns give bw (300 - 8) / 3 = 97.
     */
    private int grid(class_332 g, int mx, int my, int x, int y, int w, int cols, List<B> list) {
        int gap = 4, bw = (w - gap * (cols - 1)) / cols, bh = 18;
        for (int i = 0; i < list.size(); i++) {
            B b = list.get(i);
            btn(g, mx, my, x + (i % cols) * (bw + gap), y + (i / cols) * (bh + gap), bw, bh,
                    b.label(), b.col(), can(b.group()), b.act());
        }
        // Rows are rounded up, so 8 buttons in 3 columns use 3 rows and return y + 66.
        return y + ((list.size() + cols - 1) / cols) * (bh + gap);
    }

    /** Server reply panel: the last chat lines received since the last command. */
    private void output(class_332 g, int x, int y, int w, int h) {
        // Shows ChatFeed.since() lines only within 2 minutes of the last poke; after that it shows
        // the prompt even if lines exist.
        g.method_25294(x, y, x + w, y + h, 0xC0060708);
        Gfx.border(g, x, y, w, h, Style.LINE);
        g.method_51433(field_22793, "§6Ответ сервера", x + 5, y + 4, LobbyScreen.TEXT, false);
        // the overlay is for command feedback only; after two minutes the prompt shows
        List<class_2561> lines = class_156.method_658() - ChatFeed.pokedAt < 120_000
                ? ChatFeed.since() : List.of();
        if (lines.isEmpty()) {
            // Within 2.5 s of a command with no lines yet, the waiting text shows 0 to 3 dots,
            // changing every 300 ms.
            boolean wait = class_156.method_658() - ChatFeed.pokedAt < 2500;
            g.method_51433(field_22793, wait ? "§7жду ответ" + ".".repeat((int) (class_156.method_658() / 300 % 4))
                    : "§8здесь появится ответ команды", x + 5, y + 18, LobbyScreen.TEXT, false);
            return;
        }
        List<class_5481> rows = new ArrayList<>();
        // Each chat line is wrapped to the panel width, so one long line can take several rows.
        for (class_2561 c : lines) rows.addAll(field_22793.method_1728(c, w - 10));
        // Only the newest rows that fit are shown: h 62 allows 4 rows, h 36 allows 2.
        int max = (h - 16) / 10;
        for (int i = Math.max(0, rows.size() - max), yy = y + 15; i < rows.size(); i++, yy += 10)
            g.method_51430(field_22793, rows.get(i), x + 5, yy, 0xFFFFFFFF, false);
    }

    /** Online players filtered by the search box. */
    private List<JsonObject> filtered() {
        // Case-insensitive substring match on the name; an empty query keeps every player.
        List<JsonObject> out = new ArrayList<>();
        String q = search.method_1882().trim().toLowerCase(Locale.ROOT);
        for (JsonElement e : players) {
            JsonObject o = e.getAsJsonObject();
            if (!q.isEmpty() && !s(o, "name").toLowerCase(Locale.ROOT).contains(q)) continue;
            out.add(o);
        }
        return out;
    }

    /**
     * Returns "" for a missing key or JSON null, so callers can compare and measure without null
     * checks.
     */
    private static String s(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }
    /**
     * false for a missing key or a value that getAsBoolean cannot read.
     */
    private static boolean b(JsonObject o, String k) { try { return o.has(k) && o.get(k).getAsBoolean(); } catch (Exception e) { return false; } }
    /**
     * -1 for a missing or unreadable number; a missing ping thus prints "-1мс" in green, because
     * -1 < 80.
     */
    private static long n(JsonObject o, String k) { try { return o.has(k) ? o.get(k).getAsLong() : -1; } catch (Exception e) { return -1; } }

    /**
     * Maps a location code to a coloured label; any other code, including "", becomes "другое".
     */
    private static String place(String p) { return switch (p) {
        case "lobby" -> "§6лобби"; case "hub" -> "§eхаб";
        case "garden" -> "§aогород"; case "match" -> "§cкатка"; default -> "§7другое"; }; }

    /** Split layout: player list on the left, a profile on the right. */
    private int listX, listY, listW, listH;

    /**
     * Split layout: list width is two fifths of the content width clamped to 120..170, with search
     * box, list and profile card next to each other.
     */
    private int players(class_332 g, int mx, int my, int cx, int cy, int cw, int bottom) {
        listW = Math.max(120, Math.min(170, cw * 2 / 5));
        place(search, cx, cy, listW);
        List<JsonObject> list = filtered();
        // Adding the section scroll back makes the list height depend on the unscrolled top, so
        // the list does not shrink while the section scrolls; minimum 80.
        listX = cx; listY = cy + 22; listH = Math.max(80, bottom - (cy + secScroll[Sec.PLAYERS.ordinal()]) - 22);
        g.method_25294(listX, listY, listX + listW, listY + listH, 0x80080302);
        Gfx.border(g, listX, listY, listW, listH, Style.LINE);
        int rowH = 12, rows = Math.max(1, (listH - 4) / rowH);
        // Caps the scroll so the last page stays full: 30 matches and 10 visible rows allow 0..20.
        listScroll = Math.max(0, Math.min(listScroll, Math.max(0, list.size() - rows)));
        // Draws only the rows from listScroll that fit.
        for (int i = listScroll; i < list.size() && i - listScroll < rows; i++) {
            JsonObject o = list.get(i); String name = s(o, "name");
            int y = listY + 2 + (i - listScroll) * rowH;
            // Selection compares names, so it follows the player across polls and reorderings.
            boolean sel = name.equals(selected), hov = LobbyScreen.in(mx, my, listX + 1, y, listW - 2, rowH);
            if (sel) g.method_25294(listX + 1, y, listX + listW - 1, y + rowH, Style.SEL);
            else if (hov) g.method_25294(listX + 1, y, listX + listW - 1, y + rowH, 0x30FFFFFF);
            String pl = s(o, "place");
            int dot = switch (pl) {
                case "match" -> LobbyScreen.RED; case "lobby" -> LobbyScreen.ORANGE;
                case "garden" -> LobbyScreen.GREEN; default -> LobbyScreen.GOLD; };
            g.method_51433(field_22793, "●", listX + 4, y + 2, dot, false);
            g.method_51433(field_22793, fit((b(o, "op") ? "§6" : "§f") + name, listW - 50), listX + 13, y + 2, LobbyScreen.TEXT, false);
            long ping = n(o, "ping");
            // Green under 80 ms, yellow under 150 ms, red otherwise; the width is measured without
            // § codes to right-align the visible text.
            String ps = (ping < 80 ? "§a" : ping < 150 ? "§e" : "§c") + ping + "мс";
            g.method_51433(field_22793, ps, listX + listW - 4 - field_22793.method_1727(ps.replaceAll("§.", "")), y + 2, LobbyScreen.TEXT, false);
            // Clicking a row selects the name and writes it into the shared target box, so
            // moderation and quick actions use it.
            if (visibleY(y, rowH)) zones.add(new Zone(listX + 1, y, listW - 2, rowH, () -> {
                selected = name; target.method_1852(name); }));
        }
        // An empty raw list reads as still loading; a non-empty list with no matches reads as no
        // results.
        if (list.isEmpty()) g.method_51433(field_22793, players.isEmpty()
                ? "§7загружаю…" : "§8никого не нашлось", listX + 5, listY + 5, LobbyScreen.TEXT, false);

        // ---- profile card --------------------------------------------------
        int ix = cx + listW + 10, iw = cw - listW - 10, y = cy;
        JsonObject p = null;
        // Looks the selection up in the full list, not the filtered one, so the card stays while a
        // search hides the row; once a poll drops the player, the placeholder returns.
        for (JsonElement e : players) if (s(e.getAsJsonObject(), "name").equals(selected)) p = e.getAsJsonObject();
        if (p == null) {
            g.method_51433(field_22793, "§7Выберите игрока в списке слева.", ix, y + 4, LobbyScreen.TEXT, false);
            g.method_51433(field_22793, "§8Цвет точки: §6лобби §cкатка §eхаб §aогород",
                    ix, y + 18, LobbyScreen.TEXT, false);
            // Returns the list bottom so the section scroll covers the whole list.
            return listY + listH;
        }
        // name + badges
        g.method_51448().pushMatrix();
        // Name drawn at 1.3x; the badges start after the scaled width, e.g. a 40 px name puts them
        // 58 px to the right.
        g.method_51448().translate(ix, y); g.method_51448().scale(1.3f, 1.3f);
        g.method_51433(field_22793, "§l" + s(p, "name"), 0, 0, LobbyScreen.TEXT, false);
        g.method_51448().popMatrix();
        String badges = (b(p, "op") ? "§6[OP] " : "") + (b(p, "mod") ? "§a[мод] " : "§c[без мода] ")
                + (b(p, "afk") ? "§7[AFK]" : "");
        g.method_51433(field_22793, badges, ix + (int) (field_22793.method_1727("§l" + s(p, "name")) * 1.3f) + 6, y + 2,
                LobbyScreen.TEXT, false);
        y += 16;
        String uuid = s(p, "uuid");
        g.method_51433(field_22793, fit("§7UUID: §f" + uuid, iw - 52), ix, y, LobbyScreen.TEXT, false);
        // The button passes the UUID to field_22787.field_1774.method_1455 and shows a green
        // toast, without sending anything to the server.
        btn(g, mx, my, ix + iw - 46, y - 3, 46, 13, "копия", LobbyScreen.MUTED, true,
                () -> { field_22787.field_1774.method_1455(uuid);
                    resMsg = "UUID скопирован"; resOk = true; resAt = class_156.method_658(); });
        y += 12;

        // facts from the player list
        long play = n(p, "playMin");
        // playMin is split into hours and minutes, e.g. 135 gives "2 ч 15 мин". "first" is epoch
        // milliseconds turned into a date in the system zone, or "?" when 0 or less.
        String[] info = {
                "§7Пинг: §f" + n(p, "ping") + " мс   §7Здоровье: §f" + n(p, "hp") + "/20",
                "§7Мир: §f" + s(p, "world") + "   §7Где: " + place(s(p, "place"))
                        + (s(p, "role").isEmpty() ? "" : "  §7роль: " + (s(p, "role").equals("killer") ? "§cманьяк" : "§aвыживший")),
                "§7Режим: §f" + s(p, "gm") + "   §7В игре: §f" + play / 60 + " ч " + (play % 60) + " мин",
                p.has("mmr") ? "§7MMR: §e" + n(p, "mmr") + "   §7побед §a" + n(p, "wins")
                        + "   §7поражений §c" + n(p, "losses") : "§7MMR: §8нет данных",
                "§7Карма: " + (p.has("karma") ? "§f" + n(p, "karma") : "§8нет данных")
                        + "   §7Первый вход: §f" + (n(p, "first") > 0
                        ? (Object) Instant.ofEpochMilli(n(p, "first"))
                          .atZone(ZoneId.systemDefault()).toLocalDate() : "?")
        };
        // Each line is cut with an ellipsis to the card width rather than wrapped, so the card
        // height stays fixed.
        for (String r : info) { g.method_51433(field_22793, fit(r, iw), ix, y, LobbyScreen.TEXT, false); y += 11; }
        y += 4;

        // actions for the selected player
        String nm = s(p, "name");
        // Three columns from 260 px of card width, otherwise two; returns whichever ends lower,
        // the buttons or the list.
        return Math.max(grid(g, mx, my, ix, y, iw, iw >= 260 ? 3 : 2, List.of(
                new B("Телепорт к нему", LobbyScreen.TEXT, "players", () ->
                        act("tp", "Телепорт к игроку", nm, null, "target", nm)),
                new B("Призвать к себе", LobbyScreen.TEXT, "players", () ->
                        act("tphere", "Призвать игрока", nm, null, "target", nm)),
                new B("Инвентарь", LobbyScreen.TEXT, "players", () ->
                        act("invsee", "Инвентарь игрока", nm, null, "target", nm)),
                new B("Данные DBD", LobbyScreen.GOLD, "players", () ->
                        act("dataplayer", "Данные DBD", nm, null, "target", nm)),
                new B("MMR игрока", LobbyScreen.GOLD, "players", () ->
                        act("playermmr", "MMR игрока", nm, null, "target", nm)),
                new B("История наказаний", LobbyScreen.MUTED, "moderation", () ->
                        act("history", "История наказаний", nm, null, "target", nm)),
                new B("→ Модерация", LobbyScreen.RED, "moderation", () -> {
                    // Switches section directly, unlike the sidebar, so the list scroll and the
                    // one-time request flags are left untouched.
                    target.method_1852(nm); sec = Sec.MOD; })
        )), listY + listH);
    }

    /**
     * Reads nick, reason and duration from the shared boxes; each action checks the nick first and
     * uses the reason default if none is typed.
     */
    private int moderation(class_332 g, int mx, int my, int cx, int cy, int cw, int bottom) {
        // player
        label(g, "Игрок", cx, cy + 4); place(target, cx + 50, cy, Math.min(140, cw - 60));
        g.method_51433(field_22793, "§8или выберите в «Игроках»", cx + 196, cy + 4, LobbyScreen.TEXT, false);
        int y = cy + 22;
        // reason chips + own reason
        label(g, "Причина", cx, y + 3);
        int x = cx + 50;
        for (String r : REASONS) {
            int w = field_22793.method_1727(r) + 10;
            // A chip that would cross the right edge starts a new 17 px row at the column after
            // the label.
            if (x + w > cx + cw) { x = cx + 50; y += 17; }
            x += chip(g, mx, my, x, y, r, reason.method_1882().equals(r), () -> reason.method_1852(r)) + 4;
        }
        y += 18;
        // The free-text reason box; chips write into it, so a chip and typed text are one value.
        place(reason, cx + 50, y, cw - 50);
        y += 22;
        // duration chips + custom
        label(g, "Срок", cx, y + 3); x = cx + 50;
        for (String[] d : DURS)
            x += chip(g, mx, my, x, y, d[1], dur.method_1882().equals(d[0]), () -> dur.method_1852(d[0])) + 4;
        // The custom duration box is placed only when 64 px remain after the chips; otherwise it
        // stays hidden this frame.
        if (x + 64 <= cx + cw) place(dur, x + 4, y - 1, 56);
        g.method_51433(field_22793, "§8только для мута и бана на срок · s m h d w mo", cx + 50, y + 17, LobbyScreen.TEXT, false);
        y += 30;

        // Read while drawing, so an action uses the duration as of the last frame before the
        // click.
        String d = dur.method_1882().trim();
        // Four columns from 360 px of width, otherwise two. Buttons with consequence text go
        // through the confirm dialog, while warn, unmute, unban and history send at once.
        return grid(g, mx, my, cx, y, cw, cw >= 360 ? 4 : 2, List.of(
                new B("Кик", LobbyScreen.GOLD, "moderation", () -> {
                    if (needTarget()) act("kick", "Кик", tgt(), "Игрок будет отключён от сервера (сможет зайти снова). Причина: «" + reasonText() + "».", "target", tgt(), "reason", reasonText()); }),
                new B("Предупреждение", LobbyScreen.GOLD, "moderation", () -> {
                    if (needTarget()) act("warn", "Предупреждение", tgt(), null, "target", tgt(), "reason", reasonText()); }),
                new B("Мут на срок", LobbyScreen.GOLD, "moderation", () -> {
                    if (needTarget()) act("tempmute", "Мут на " + durLabel(d), tgt(), "Игрок не сможет писать в чат " + durLabel(d) + ". Причина: «" + reasonText() + "».", "target", tgt(), "dur", d, "reason", reasonText()); }),
                new B("Мут навсегда", LobbyScreen.RED, "moderation", () -> {
                    if (needTarget()) act("mute", "Мут навсегда", tgt(), "Игрок не сможет писать в чат, пока его не размутят. Причина: «" + reasonText() + "».", "target", tgt(), "reason", reasonText()); }),
                new B("Размут", LobbyScreen.GREEN, "moderation", () -> {
                    if (needTarget()) act("unmute", "Размут", tgt(), null, "target", tgt()); }),
                new B("Бан на срок", LobbyScreen.RED, "moderation", () -> {
                    if (needTarget()) act("tempban", "Бан на " + durLabel(d), tgt(), "Игрок будет отключён и не сможет зайти " + durLabel(d) + ". Причина: «" + reasonText() + "».", "target", tgt(), "dur", d, "reason", reasonText()); }),
                new B("Бан навсегда", LobbyScreen.RED, "moderation", () -> {
                    if (needTarget()) act("ban", "Бан навсегда", tgt(), "Игрок будет отключён и не сможет зайти, пока его не разбанят. Причина: «" + reasonText() + "».", "target", tgt(), "reason", reasonText()); }),
                new B("Разбан", LobbyScreen.GREEN, "moderation", () -> {
                    if (needTarget()) act("unban", "Разбан", tgt(), null, "target", tgt()); }),
                new B("История наказаний", LobbyScreen.MUTED, "moderation", () -> {
                    if (needTarget()) act("history", "История наказаний", tgt(), null, "target", tgt()); })
        ));
    }

    /**
     * Match controls: a grid of fixed commands, then rows for map, player and killer count, each
     * with its own box.
     */
    private int matches(class_332 g, int mx, int my, int cx, int cy, int cw, int bottom) {
        int cols = cw >= 360 ? 3 : 2;
        int y = grid(g, mx, my, cx, cy, cw, cols, List.of(
                new B("▶ Старт матча", LobbyScreen.GREEN, "matches", () ->
                        act("start", "Старт матча", "все игроки не в AFK", "Начнётся матч DBD для всех, кто не в AFK.")),
                new B("■ Стоп матча", LobbyScreen.RED, "matches", () ->
                        act("stop", "Стоп матча", "текущий матч", "Матч остановится для всех сразу, без победителя.")),
                new B("Тестовый матч", LobbyScreen.TEXT, "matches", () -> act("testmatch", "Тестовый матч", "-", null)),
                new B("Тест выживших", LobbyScreen.TEXT, "matches", () -> act("testmatchsurvivor", "Тест выживших", "-", null)),
                new B("Список карт", LobbyScreen.GOLD, "matches", () -> act("map_list", "Список карт", "-", null)),
                new B("Случайная карта", LobbyScreen.GOLD, "matches", () -> act("map_random", "Случайная карта", "-", null)),
                new B("Карты: авто", LobbyScreen.GOLD, "matches", () -> act("map_auto", "Карты авто", "-", null)),
                new B("Роли игроков", LobbyScreen.TEXT, "matches", () -> act("role_list", "Роли игроков", "-", null))));
        y += 6;
        // map selection / load
        label(g, "Карта", cx, y + 4); place(mapId, cx + 54, y, 120);
        // Trimmed map id captured at draw time and passed both as the target text and in the "map"
        // field.
        String map = mapId.method_1882().trim();
        btn(g, mx, my, cx + 180, y - 1, 110, 18, "Выбрать карту", LobbyScreen.GOLD, can("matches"),
                () -> act("map_select", "Выбрать карту", map, null, "map", map));
        // Enabled only when the section is wider than 330 px; otherwise it is drawn greyed and
        // cannot be clicked.
        btn(g, mx, my, cx + 294, y - 1, Math.min(120, cw - 294), 18, "Загрузить сейчас",
                LobbyScreen.RED, can("matches") && cw > 330,
                () -> act("map_load", "Загрузить расстановку", map, "Расстановка карты «" + map
                        + "» загрузится сейчас: генераторы, крюки, сундуки, ворота.", "map", map));
        y += 22;
        // killer / hooks
        label(g, "Игрок", cx, y + 4); place(target, cx + 54, y, 120);
        btn(g, mx, my, cx + 180, y - 1, 110, 18, "Маньяк след. катки", LobbyScreen.RED, can("matches"),
                () -> { if (needTarget()) act("setapkiller", "Маньяк следующей катки", tgt(), null, "target", tgt()); });
        btn(g, mx, my, cx + 294, y - 1, Math.min(120, cw - 294), 18, "Снять с крюка", LobbyScreen.GREEN,
                can("matches") && cw > 330, () -> { if (needTarget()) act("unhook", "Снять с крюка", tgt(), null, "target", tgt()); });
        y += 22;
        // killer count
        label(g, "Маньяков", cx, y + 4); place(num, cx + 54, y, 40);
        String nv = num.method_1882().trim();
        // The count box text, trimmed, goes as the "amount" string exactly as typed.
        btn(g, mx, my, cx + 100, y - 1, 120, 18, "Маньяков в раунде", LobbyScreen.RED, can("matches"),
                () -> act("colkiller", "Маньяков в раунде", nv, null, "amount", nv));
        return y + 20;
    }

    /**
     * Event controls: buttons pass true, not can("events"), as render already hides the whole
     * section without that right.
     */
    private int events(class_332 g, int mx, int my, int cx, int cy, int cw, int bottom) {
        g.method_51433(field_22793, "§b❄ §fНовогодний ивент §8· плагин NewYearEvent",
                cx, cy, LobbyScreen.TEXT, false);
        g.method_51433(field_22793, "§8команды /nyevent идут от вашего имени — нужно и право nyevent.admin",
                cx, cy + 11, LobbyScreen.TEXT, false);
        int y = cy + 26;
        // big countdown button with a soft glow (announces 109 min to everyone)
        double t = class_156.method_658() / 1000.0;
        int bw = Math.min(240, cw);
        boolean hov = LobbyScreen.in(mx, my, cx, y, bw, 24);
        // Glow alpha oscillates between 10 and 50 as sin(3t) swings, one cycle about every 2.1 s.
        Gfx.glow(g, cx + bw / 2, y + 12, bw / 2 + 6, 0x5AB4FF,
                (int) (30 + 20 * Math.sin(t * 3)));
        btn(g, mx, my, cx, y, bw, 24, "§l▶ ОТСЧЁТ 109 МИНУТ", 0xFF8AD0FF, true,
                () -> act("ny_countdown", "Отсчёт до ивента: 109 мин", "все игроки",
                        "Всем объявят отсчёт до начала новогоднего ивента — 109 минут.", "dur", "109m"));
        if (hov) g.method_51433(field_22793, "§8запуск ровно к нужному времени",
                cx + bw + 8, y + 8, LobbyScreen.TEXT, false);
        y += 30;
        // own countdown length
        label(g, "Свой срок", cx, y + 4); place(nyDur, cx + 60, y, 60);
        // Typed countdown length, sent as "dur" and shown in the action and consequence texts.
        String nd = nyDur.method_1882().trim();
        btn(g, mx, my, cx + 126, y - 1, 130, 18, "Запустить отсчёт", 0xFF8AD0FF, true,
                () -> act("ny_countdown", "Отсчёт до ивента: " + nd, "все игроки",
                        "Всем объявят отсчёт до начала новогоднего ивента — " + nd + ".", "dur", nd));
        y += 24;

        // Five columns from 360 px of width, otherwise three.
        y = grid(g, mx, my, cx, y, cw, cw >= 360 ? 5 : 3, List.of(
                new B("Старт сейчас", LobbyScreen.GREEN, "events", () ->
                        act("ny_start", "Старт ивента сейчас", "все игроки",
                                "Новогодний ивент начнётся сразу для всех.")),
                new B("Отменить", LobbyScreen.GOLD, "events", () ->
                        act("ny_cancel", "Отменить отсчёт/ивент", "ивент",
                                "Отсчёт или ивент будет отменён для всех.")),
                new B("Стоп", LobbyScreen.RED, "events", () ->
                        act("ny_stop", "Остановить ивент", "ивент", "Идущий ивент будет остановлен.")),
                new B("Сброс", LobbyScreen.RED, "events", () ->
                        act("ny_reset", "Сбросить ивент", "ивент",
                                "Прогресс ивента будет сброшен. Отменить это нельзя.")),
                new B("Статус", 0xFF8AD0FF, "events", () -> act("ny_status", "Статус ивента", "-", null))
        ));
        y += 4;
        // boss tests
        g.method_51433(field_22793, "§7Тесты", cx, y + 4, LobbyScreen.TEXT, false);
        btn(g, mx, my, cx + 50, y, 110, 18, "Босс: Снеговик", LobbyScreen.TEXT, true,
                () -> act("ny_boss", "Тестовый босс: Снеговик", "мир", "В мире появится тестовый босс Снеговик.", "boss", "snowman"));
        btn(g, mx, my, cx + 164, y, 100, 18, "Босс: Йети", LobbyScreen.TEXT, true,
                () -> act("ny_boss", "Тестовый босс: Йети", "мир", "В мире появится тестовый босс Йети.", "boss", "yeti"));
        y += 22;
        // phase + test reward (player field reused)
        place(nyPhase, cx + 50, y, 90);
        String ph = nyPhase.method_1882().trim();
        btn(g, mx, my, cx + 146, y - 1, 90, 18, "Фаза", LobbyScreen.TEXT, true,
                () -> act("ny_phase", "Тест: фаза " + ph, "ивент", "Ивент переключится на фазу «" + ph + "».", "phase", ph));
        // Reuses the shared target box, so a nick chosen elsewhere fills it here.
        place(target, cx + 244, y, 100);
        // Width clamped to 60..110 and enabled only above 400 px, where the box to its left fits.
        btn(g, mx, my, cx + 350, y - 1, Math.max(60, Math.min(110, cw - 350)), 18, "Тест-награда", LobbyScreen.GOLD,
                cw > 400, () -> { if (needTarget())
                    act("ny_reward", "Тест-награда", tgt(), "Игрок " + tgt() + " получит тестовую награду ивента.", "target", tgt()); });
        return y + 20;
    }

    /**
     * QUICK has no group of its own, so each button is gated by the group of the section it
     * belongs to, e.g. TPS by "logs".
     */
    private int quick(class_332 g, int mx, int my, int cx, int cy, int cw, int bottom) {
        int cols = cw >= 360 ? 3 : 2;
        int y = grid(g, mx, my, cx, cy, cw, cols, List.of(
                new B("Перезагрузить DefLobby", LobbyScreen.RED, "matches", () ->
                        act("deflobby_reload", "Перезагрузить DefLobby", "сервер", "Настройки DefLobby перечитаются, предметы лобби выдадутся заново.")),
                new B("Панель маньяков", LobbyScreen.RED, "matches", () -> act("opkillers", "Панель маньяков", "-", null)),
                new B("TPS сервера", LobbyScreen.GREEN, "logs", () -> act("tps", "TPS (spark)", "-", null)),
                new B("Крюки", LobbyScreen.TEXT, "matches", () -> act("hooks", "Список крюков", "-", null)),
                new B("Точки спавна", LobbyScreen.TEXT, "matches", () -> act("spawns", "Точки спавна", "-", null)),
                new B("Ворота", LobbyScreen.TEXT, "matches", () -> act("gate_list", "Список ворот", "-", null)),
                new B("Доски", LobbyScreen.TEXT, "matches", () -> act("palet_list", "Список досок", "-", null)),
                new B("Генераторы", LobbyScreen.TEXT, "matches", () -> act("gen_list", "Список генераторов", "-", null)),
                new B("Починить тексты", LobbyScreen.TEXT, "matches", () -> act("fixtext", "Починить тексты", "-", null)),
                new B("Проверка пака", LobbyScreen.GOLD, "matches", () -> act("packcheck", "Проверка ресурс-пака", "-", null)),
                new B("Пересобрать пак", LobbyScreen.RED, "matches", () ->
                        act("maniacpack", "Пересобрать ресурс-пак", "все игроки", "Ресурс-пак пересоберётся и отправится всем — у игроков начнётся загрузка.")),
                new B("Невидимость", LobbyScreen.MUTED, "players", () -> act("vanish", "Невидимость (vanishlegit)", "вы", null)),
                new B("Режим: наблюдатель", LobbyScreen.MUTED, "players", () -> act("gm", "Режим наблюдателя", "вы", null, "mode", "spectator")),
                new B("Режим: приключение", LobbyScreen.MUTED, "players", () -> act("gm", "Режим приключения", "вы", null, "mode", "adventure")),
                new B("Режим: выживание", LobbyScreen.MUTED, "players", () -> act("gm", "Режим выживания", "вы", null, "mode", "survival"))
        ));
        // Gap before the per-player amount row.
        y += 6;
        // quick number edit on a player; amounts always need an explicit confirm
        label(g, "Игрок", cx, y + 4); place(target, cx + 44, y, 110);
        label(g, "Кол-во", cx + 162, y + 4); place(num, cx + 200, y, 50);
        y += 22;
        String nv = num.method_1882().trim();
        // Each amount action shows the typed number in its confirm text before sending; gems and
        // tickets differ only in "currency".
        return grid(g, mx, my, cx, y, cw, cols, List.of(
                new B("Выдать алмазы ◆", LobbyScreen.GOLD, "players", () -> { if (needTarget())
                    act("addvalue", "Выдать алмазы: " + nv, tgt(),
                            "Игроку " + tgt() + " начислится " + nv + " алмазов.", "target", tgt(), "currency", "gems", "amount", nv); }),
                new B("Выдать билетики", LobbyScreen.GOLD, "players", () -> { if (needTarget())
                    act("addvalue", "Выдать билетики: " + nv, tgt(),
                            "Игроку " + tgt() + " начислится " + nv + " билетиков.", "target", tgt(), "currency", "tickets", "amount", nv); }),
                new B("Засчитать ивент", LobbyScreen.GOLD, "players", () -> { if (needTarget())
                    act("eventdone", "Засчитать ивент", tgt(),
                            "Игроку " + tgt() + " засчитается выполнение его ивента.", "target", tgt()); })
        ));
    }

    /**
     * Log viewer: source chips, level chips for the server source, query box and IP toggle, then a
     * coloured, wrapped view that follows the end.
     */
    private int logs(class_332 g, int mx, int my, int cx, int cy, int cw, int bottom) {
        // source chips
        int x = cx;
        for (String[] s : new String[][]{{"admin", "Действия админов"}, {"bugs", "Баги"},
                {"server", "Сервер (latest.log)"}}) {
            // Any source, level or IP change requests the log at once; the old lines stay visible
            // with the updating hint until the reply arrives.
            x += chip(g, mx, my, x, cy, s[1], logSource.equals(s[0]), () -> {
                logSource = s[0]; requestLog(); }) + 4;
        }
        // Pinned to the right of the source row.
        btn(g, mx, my, cx + cw - 80, cy - 1, 80, 16, "⟳ Обновить", LobbyScreen.ORANGE, true,
                this::requestLog);
        int y = cy + 18;
        // log level (server source only)
        x = cx;
        // Level chips show only for the server source; the chosen level is still sent with other
        // sources.
        if (logSource.equals("server")) {
            for (String[] l : new String[][]{{"all", "Все"}, {"info", "INFO"}, {"warn", "WARN+"}, {"error", "ERROR"}}) {
                x += chip(g, mx, my, x, y, l[1], logLevel.equals(l[0]), () -> {
                    logLevel = l[0]; requestLog(); }) + 4;
            }
            x += 6;
        }
        // filters
        place(query, x, y - 1, Math.max(80, Math.min(160, cx + cw - x - 120)));
        // x moves past the query box's width as placed, so the IP chip sits right after it.
        x += query.method_25368() + 6;
        chip(g, mx, my, x, y, hideIps ? "IP скрыты" : "IP видны", hideIps, () -> {
            hideIps = !hideIps; requestLog(); });
        y += 18;
        // viewer with scroll
        logX = cx; logY = y; logW = cw; logH = bottom - y - 12;
        // Viewer rectangle saved in logX..logH.
        g.method_25294(logX, logY, logX + logW, logY + logH, 0xC0060708);
        Gfx.border(g, logX, logY, logW, logH, Style.LINE);
        List<class_5481> rows = new ArrayList<>();
        List<Integer> cols = new ArrayList<>();
        for (String l : logLines) {
            // Rows with ERROR/FATAL markers or the Russian failure words are red, WARN rows gold,
            // tab- or "at "-prefixed lines dim, everything else default.
            int col = l.contains("/ERROR]") || l.contains("/FATAL]") || l.contains("ОТКАЗ")
                    || l.contains("ОШИБКА") ? 0xFFFF7A6A
                    : l.contains("/WARN]") ? LobbyScreen.GOLD
                    : l.startsWith("\t") || l.startsWith("at ") ? 0xFFB09080 : LobbyScreen.TEXT;
            // Each wrapped row gets its source line's colour, so rows and cols stay the same
            // length and index together.
            for (class_5481 r : field_22793.method_1728(class_2561.method_43470(l), logW - 12)) { rows.add(r); cols.add(col); }
        }
        // Rows that fit after a 6 px margin, at least 1; max is how far the view can scroll.
        int rowH = 10, vis = Math.max(1, (logH - 6) / rowH);
        int max = Math.max(0, rows.size() - vis);
        // While sticking, each frame jumps to the newest row; the wheel clears logStick, and
        // reaching the bottom again sets it back.
        if (logStick) logScroll = max; // follow the end until the user scrolls up
        logScroll = Math.max(0, Math.min(logScroll, max));
        if (logScroll >= max) logStick = true;
        for (int i = logScroll; i < rows.size() && i - logScroll < vis; i++)
            g.method_51430(field_22793, rows.get(i), logX + 5, logY + 4 + (i - logScroll) * rowH, cols.get(i), false);
        // scrollbar
        if (max > 0) {
            // Thumb height is the visible share of the rows, at least 10 px; e.g. logH 200, 19
            // visible of 95 rows gives 40.
            int th = Math.max(10, logH * vis / rows.size()), ty = logY + (logH - th) * logScroll / max;
            g.method_25294(logX + logW - 4, ty, logX + logW - 2, ty + th, LobbyScreen.ORANGE);
        }
        // loading / empty hint is animated so the viewer never reads as frozen
        String dots = ".".repeat((int) (class_156.method_658() / 300 % 4));
        // Empty log shows a centred loading or "пусто" text; with lines present the updating hint
        // sits above the viewer.
        if (logLines.isEmpty()) g.method_25300(field_22793,
                logWaiting ? "§7загружаю" + dots : "§8пусто", logX + logW / 2, logY + logH / 2, LobbyScreen.TEXT);
        else if (logWaiting) g.method_51433(field_22793, "§7обновляю" + dots,
                logX + logW - 70, logY - 11, LobbyScreen.TEXT, false);
        g.method_51433(field_22793, fit("§8строк: " + logLines.size()
                + " · секреты скрыты сервером · колёсико — прокрутка · Enter — поиск", cw),
                cx, bottom - 9, LobbyScreen.TEXT, false);
        // Returns bottom; render does not scroll LOGS, so this value is unused there.
        return bottom;
    }
    /**
     * Viewer rectangle, read by the wheel handler.
     */
    private int logX, logY, logW, logH;

    /**
     * Local client settings saved through Hints.save, plus a read-only view of the panel rights.
     */
    private int settings(class_332 g, int mx, int my, int cx, int cy, int cw, int bottom) {
        int y = cy;
        g.method_51433(field_22793, "§fКнопка панели в хабе и в меню лобби", cx, y + 4, LobbyScreen.TEXT, false);
        btn(g, mx, my, cx + cw - 110, y, 110, 16, Hints.adminHidden ? "Скрыта" : "Показывается",
                Hints.adminHidden ? LobbyScreen.MUTED : LobbyScreen.GREEN, true, () -> {
            // Flips the flag and saves it at once; the panel itself still opens by key or command.
            Hints.adminHidden = !Hints.adminHidden; Hints.save(); });
        y += 20;
        // The explanation goes through Tr.t and is wrapped to the content width, so its height
        // varies with the panel.
        for (class_5481 part : field_22793.method_1728(class_2561.method_43470(Tr.t("§7Скрытие — только для вас и только кнопка."
                + " Панель всегда открывается клавишей §f" + Hints.keyName(Hints.adminKey)
                + "§7 или командой §f/cbdadmin§7. Права проверяет сервер при каждом действии.")), cw)) {
            g.method_51430(field_22793, part, cx, y, LobbyScreen.TEXT, false); y += 10;
        }
        y += 10;
        // hotkey rebind
        g.method_51433(field_22793, "§fКлавиша панели", cx, y + 4, LobbyScreen.TEXT, false);
        // Starts capture; method_25404 binds the next key and ends it.
        btn(g, mx, my, cx + cw - 110, y, 110, 16,
                capture ? "нажмите клавишу…" : Hints.keyName(Hints.adminKey) + " · изменить",
                capture ? LobbyScreen.GOLD : LobbyScreen.ORANGE, true,
                () -> { capture = true; Hints.capturing = true; });
        if (capture) g.method_51433(field_22793, "§8ESC — отмена · Backspace — без клавиши",
                cx, y + 18, LobbyScreen.TEXT, false);
        y += 34;
        // in-match tutorial hints
        g.method_51433(field_22793, "§fПодсказки обучения в катке", cx, y + 4, LobbyScreen.TEXT, false);
        // Flips the hint flag and saves it immediately.
        btn(g, mx, my, cx + cw - 110, y, 110, 16,
                Hints.hintsOn ? "Включены" : "Выключены",
                Hints.hintsOn ? LobbyScreen.GREEN : LobbyScreen.MUTED, true, () -> {
            Hints.hintsOn = !Hints.hintsOn; Hints.save(); });
        y += 30;
        // permissions overview (read-only)
        g.method_51433(field_22793, "§6Ваши права в панели", cx, y, LobbyScreen.TEXT, false);
        y += 12;
        // One row per permission group, checked with can; the list does not react to clicks.
        for (String[] r : new String[][]{
                    {"players", "Игроки"}, {"moderation", "Модерация"},
                    {"matches", "Матчи и карты"}, {"events", "Ивенты"}, {"logs", "Логи"}}) {
            boolean ok = can(r[0]);
            g.method_51433(field_22793, (ok ? "§a✔ " : "§c✖ ") + "§f" + r[1] + " §8deflobby.admin." + r[0],
                    cx + 4, y, LobbyScreen.TEXT, false);
            y += 11;
        }
        return y;
    }

    /**
     * Non-null while the dialog is open; render, mouse, wheel and key handlers each check it.
     */
    private Confirm confirm;

    /**
     * Modal dialog centred on screen over a dark veil. Height is 74 + 10 per wrapped consequence
     * line + 26, so 2 lines give 120.
     */
    private void confirmBox(class_332 g, int mx, int my) {
        g.method_25294(0, 0, field_22789, field_22790, 0xB0000000);
        int w = Math.min(340, field_22789 - 30);
        List<class_5481> cons =
                field_22793.method_1728(class_2561.method_43470(Tr.t("§e" + confirm.consequence())), w - 24);
        int h = 74 + cons.size() * 10 + 26, x = (field_22789 - w) / 2, y = (field_22790 - h) / 2;
        Gfx.glow(g, field_22789 / 2, field_22790 / 2, w / 2, 0xE0302A, 40);
        g.method_25296(x, y, x + w, y + h, 0xF8171A20, 0xF80C0D10);
        Gfx.border(g, x, y, w, h, LobbyScreen.RED);
        g.method_25294(x + 1, y + 1, x + w - 1, y + 2, 0x40FFFFFF);
        g.method_25300(field_22793, "§c§lПОДТВЕРДИТЕ ДЕЙСТВИЕ", field_22789 / 2, y + 9, LobbyScreen.TEXT);
        g.method_51433(field_22793, "§7Действие: §f§l" + fit(confirm.action(), w - 90),
                x + 12, y + 28, LobbyScreen.TEXT, false);
        g.method_51433(field_22793, "§7Цель: §e" + fit(confirm.target(), w - 60), x + 12, y + 40, LobbyScreen.TEXT, false);
        int yy = y + 56;
        for (class_5481 c : cons) { g.method_51430(field_22793, c, x + 12, yy, LobbyScreen.TEXT, false); yy += 10; }
        g.method_51433(field_22793, "§8Действие запишется в журнал админов.", x + 12, yy + 2, LobbyScreen.TEXT, false);
        // Two equal buttons: (w - 36) / 2 leaves 12 px margins and a 12 px gap.
        int by = y + h - 26, bw = (w - 36) / 2;
        // Adds "confirm": true to the stored payload, sends it as a command, sets the toast and
        // closes the dialog.
        btn(g, mx, my, x + 12, by, bw, 18, "§lДа, выполнить", LobbyScreen.RED, true,
                () -> {
                    JsonObject p = confirm.payload(); p.addProperty("confirm", true);
                    send(p, true); resMsg = "Отправлено: " + confirm.action();
                    resOk = true; resAt = class_156.method_658();
                    confirm = null;
                });
        // Cancel only drops the pending action; nothing is sent.
        btn(g, mx, my, x + 24 + bw, by, bw, 18, "Отмена", LobbyScreen.TEXT, true, () -> confirm = null);
    }

    /**
     * Left button only: zones are scanned newest first. With the dialog open only the last two,
     * its buttons, are considered, and any other click is swallowed.
     */
    @Override
    public boolean method_25402(class_11909 e, boolean dbl) {
        if (e.method_74245() == 0) {
            for (int i = zones.size() - 1; i >= (confirm != null ? zones.size() - 2 : 0); i--) {
                Zone z = zones.get(i);
                if (z.in(e.comp_4798(), e.comp_4799())) {
                    // Plays a click sound through method_4873.
                    class_310.method_1551().method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f));
                    // Calls method_25365(false) on each box before the action runs.
                    for (class_342 b : boxes) b.method_25365(false);
                    z.act().run(); return true;
                }
            }
            if (confirm != null) return true; // dialog is modal
        }
        // Other buttons, and left clicks outside every zone without the dialog, go to the
        // superclass handler.
        return super.method_25402(e, dbl);
    }

    /**
     * One step per wheel event: player list moves 1 row, log 3 rows, and elsewhere in the panel
     * the section moves 14 px. The first matching case wins.
     */
    @Override
    public boolean method_25401(double mx, double my, double sx, double sy) {
        // signum keeps each event to a single step however large the wheel delta.
        int d = (int) Math.signum(sy);
        if (sec == Sec.PLAYERS && LobbyScreen.in((int) mx, (int) my, listX, listY, listW, listH))
            listScroll -= d;
        else if (sec == Sec.LOGS) { logScroll -= d * 3; logStick = false; }
        else if (confirm == null && mx >= px && mx < px + pw && my >= py && my < py + ph)
            // whole-section wheel scroll (any section, dialog suppresses it)
            secScroll[sec.ordinal()] = Math.max(0, secScroll[sec.ordinal()] - d * 14);
        else return super.method_25401(mx, my, sx, sy);
        // Reached by every handled case; only the final else passes to the superclass.
        return true;
    }

    /**
     * Starts true so a freshly opened viewer shows the newest lines.
     */
    private boolean logStick = true; // stick to the end until the user scrolls up

    /**
     * True when a visible box reports method_25370, so the panel key then types instead of
     * closing.
     */
    private boolean typing() {
        for (class_342 b : boxes) if (b.field_22764 && b.method_25370()) return true;
        return false;
    }

    /**
     * Capture first: Backspace unbinds (key 0), Escape keeps the old key, any other key binds;
     * then the dialog, the Enter search, and the panel key.
     */
    @Override
    public boolean method_25404(class_11908 e) {
        int key = e.comp_4795();
        if (capture) {
            if (key == GLFW.GLFW_KEY_BACKSPACE) Hints.adminKey = 0;
            else if (key != GLFW.GLFW_KEY_ESCAPE) Hints.adminKey = key;
            capture = false; Hints.capturing = false; Hints.save(); return true;
        }
        // With the dialog open every key is swallowed; Escape also cancels it.
        if (confirm != null) { if (key == GLFW.GLFW_KEY_ESCAPE) confirm = null; return true; }
        // Enter in the log query box re-requests the log.
        if (key == GLFW.GLFW_KEY_ENTER && sec == Sec.LOGS && query.method_25370()) { requestLog(); return true; }
        // key > 0 skips an unbound key; Hints.adminDown is set before closing.
        if (!typing() && key == Hints.adminKey && key > 0) { Hints.adminDown = true; method_25419(); return true; }
        return super.method_25404(e);
    }

    /**
     * Returns s unchanged when it fits; otherwise drops one char at a time until text plus "…"
     * fits, keeping at least one char.
     */
    private String fit(String s, int w) {
        if (field_22793.method_1727(s) <= w) return s;
        String r = s;
        while (r.length() > 1 && field_22793.method_1727(r + "…") > w) r = r.substring(0, r.length() - 1);
        return r + "…";
    }
}
