/*
 * The mode hub menu redraws its cards, bottom buttons and key hints on every frame. During each
 * render it collects the hit zones of enabled cards into the parallel lists boxes and ids, and the
 * click handler then scans those lists. Clicking a card sends the mode id to the lobby and
 * switches to a loading screen. The chat and command keys only set pendingChat, and the chat is
 * opened on the next tick. The opened timestamp drives both the card slide-in and the screen
 * fade-in.
 */
package ru.velvivel.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_9334;
import org.lwjgl.glfw.GLFW;

/** Главное меню мода: выбор режима. Недоступные режимы помечены «скоро». */
public class HubScreen extends class_437 {
    /**
     * The on flag decides whether a card can be hovered and clicked and whether it shows a player
     * count or "скоро". The glow value sets the halo colour, separately from the panel colour.
     */
    record Mode(String id, String title, String sub, int color, int glow, class_1799 icon, int players, boolean on) {}

    /**
     * These parallel lists are cleared and refilled on every render, so clicks always use the
     * positions from the last drawn frame, including hover lift and slide-in offsets.
     */
    private final List<int[]> boxes = new ArrayList<>();
    private final List<String> ids = new ArrayList<>();
    private final long opened = class_156.method_658();
    private String pendingChat;
    /**
     * Each button is stored as {x, y, width, height}. adminBtn stays null while hidden, and hit()
     * treats null as a miss.
     */
    private int[] tutBtn;
    private int[] adminBtn;
    private int[] langBtn;

    public HubScreen() { super(class_2561.method_43470("Хаб")); }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public void method_25419() { field_22787.method_1507(new class_433(true)); }

    @Override
    public void method_25393() {
        // Чат, запрошенный клавишей, открываем на следующем тике.
        if (pendingChat != null) {
            // The value is copied and cleared before the screen switch so the chat opens only once
            // per key press.
            String t = pendingChat;
            pendingChat = null;
            field_22787.method_1507(new class_408(t, false));
        }
    }

    @Override
    public boolean method_25404(class_11908 e) {
        // Клавиши чата и команды открывают чат поверх хаба.
        if (field_22787.field_1690.field_1890.method_1417(e)) {
            // An empty prefix opens plain chat, while "/" below opens it with a command started.
            // Returning true consumes the key.
            pendingChat = "";
            return true;
        }
        if (field_22787.field_1690.field_1845.method_1417(e)) {
            pendingChat = "/";
            return true;
        }
        return super.method_25404(e);
    }

    @Override
    public void method_25420(class_332 g, int mx, int my, float pt) {
        Glass.blurBehind(g);
        Glass.pointer(mx, my);
        g.method_25296(0, 0, field_22789, field_22790, 0x7A0B0C10, 0xA8060708);
        long t = class_156.method_658();
        Backdrop.leaves(g, field_22789, field_22790, t / 1000.0);
    }

    /** Каталог режимов. */
    static List<Mode> modes() {
        class_1799 maniac = new class_1799(class_1802.field_8407);
        // The icon stack carries a component set to the identifier maniacnight:statue_maniac.
        maniac.method_57379(class_9334.field_54199, class_2960.method_60655("maniacnight", "statue_maniac"));
        List<Mode> out = new ArrayList<>();
        // This mode is always enabled, while the garden mode depends on Lobby.bool("garden").
        // Player counts come from Lobby.num with a default of 0.
        out.add(new Mode("dbd", "CRAFT BY DAYLIGHT",
                "Маньяк против выживших",
                LobbyScreen.RED, 0xE0302A, maniac, Lobby.num("modeDbd", 0), true));
        out.add(new Mode("garden", "ЧУДО-ГРЯДКА",
                "Огород, мутации, питомцы",
                LobbyScreen.GREEN, 0x3AE06A, new class_1799(class_1802.field_17525),
                Lobby.num("modeGarden", 0), Lobby.bool("garden")));
        return out;
    }

    /** Рисует карточки в полосе [y0, y0+h) и возвращает их зоны. */
    static List<int[]> cards(class_332 g, class_327 font,
                             int x0, int y0, int w, int h, int mx, int my, long opened) {
        List<int[]> out = new ArrayList<>();
        List<Mode> ms = modes();
        double t = class_156.method_658() / 1000.0;
        int gap = 14;
        // Card width is what remains after the gaps, split evenly. For w=520 and two modes:
        // (520-14)/2=253, and card 1 starts at x0+267.
        int cw = (w - gap * (ms.size() - 1)) / ms.size();
        for (int k = 0; k < ms.size(); k++) {
            Mode m = ms.get(k);
            int x = x0 + k * (cw + gap);
            float in = Math.max(0F, Math.min(1F,
                    (class_156.method_658() - opened) / 400F - k * 0.15F));
            // Only enabled cards react to hover, so disabled ones never lift, enlarge or show
            // "ИГРАТЬ".
            boolean hov = m.on() && mx >= x && mx < x + cw && my >= y0 && my < y0 + h;
            int lift = hov ? 6 : 0;
            int y = y0 - lift + (int) ((1F - in) * 30F);
            // Подсветка по цвету режима: пульсирующее гало за картой.
            double pulse = 0.5 + 0.5 * Math.sin(t * 2.5 + k);
            // Glow alpha pulses between 45 and 70 when idle and between 90 and 115 when hovered.
            Gfx.glow(g, x + cw / 2, y + h / 2, cw / 2 + 20, m.glow(),
                    (int) ((hov ? 90 : 45) + 25.0 * pulse));
            Glass.panel(g, x, y, cw, h, m.color(), hov ? 1F : 0F);
            g.method_25294(x + 1, y + 1, x + cw - 1, y + 3, Gfx.alpha(m.color() & 0xFFFFFF, 120));
            // With h=220 the scale is 150/16=9.375, or about 9.94 when hovered. Drawing at -8,-8
            // centres the 16-pixel item on the translated point.
            float sc = (h - 70) / 16.0F * (hov ? 1.06F : 1.0F);
            float bob = (float) Math.sin(t * 1.8 + k * 1.3) * 3F;
            g.method_51448().pushMatrix();
            g.method_51448().translate(x + cw / 2.0F, y + (h - 54) / 2.0F + 6 + bob);
            g.method_51448().scale(sc, sc);
            g.method_51427(m.icon(), -8, -8);
            g.method_51448().popMatrix();
            // Подвал с названием — тёмная полоса у низа карты.
            g.method_25294(x + 1, y + h - 50, x + cw - 1, y + h - 1, 0xD00C0D10);
            g.method_51448().pushMatrix();
            g.method_51448().translate(x + cw / 2.0F, y + h - 44);
            g.method_51448().scale(1.3F, 1.3F);
            g.method_25300(font, "§l" + m.title(), 0, 0, m.color());
            g.method_51448().popMatrix();
            String foot = !m.on() ? "§8скоро"
                    : "§a● §f" + m.players() + " §7играют"
                            + (hov ? "   §6▶ ИГРАТЬ" : "");
            g.method_25300(font, foot, x + cw / 2, y + h - 15, LobbyScreen.TEXT);
            // The dimming overlay is drawn last, so it covers the icon and text of a disabled
            // card.
            if (!m.on()) g.method_25294(x + 1, y + 1, x + cw - 1, y + h - 1, 0x80000000);
            // A zone is returned for every card, enabled or not. Filtering happens in the caller.
            out.add(new int[] {x, y, cw, h});
        }
        return out;
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float pt) {
        super.method_25394(g, mx, my, pt);
        boxes.clear();
        ids.clear();
        int cx = field_22789 / 2;
        Style.title(g, field_22793, cx, 18);
        g.method_25300(field_22793, "§fВыберите режим", cx, 64, LobbyScreen.TEXT);

        // Карточки режимов в линию по центру.
        int w = Math.min(520, field_22789 - 40);
        int h = Math.min(220, field_22790 - 120);
        List<int[]> zones = cards(g, field_22793, cx - w / 2, 82, w, h, mx, my, opened);
        List<Mode> ms = modes();
        // Index i pairs zones with a fresh modes() list, which relies on modes() returning the
        // same order that cards() used.
        for (int i = 0; i < zones.size(); i++) {
            if (ms.get(i).on()) {
                boxes.add(zones.get(i));
                ids.add(ms.get(i).id());
            }
        }

        g.method_25300(field_22793, "§8[ESC] — пауза · [T] — чат · ["
                + Hints.keyName(Hints.tutorialKey) + "] — как играть" + emoteHint(),
                cx, field_22790 - 14, LobbyScreen.TEXT);

        // Нижние кнопки: туториал, админ-панель, язык.
        int bw = 116, bh = 16;
        int by = field_22790 - 35;
        tutBtn = new int[] {12, by, bw, bh};
        bottomButton(g, mx, my, tutBtn, Icons.BOOK, "Как играть", LobbyScreen.GOLD);
        // The admin button appears only when the lobby reports admin and Hints.adminHidden is
        // false.
        adminBtn = Lobby.bool("admin") && !Hints.adminHidden
                ? new int[] {field_22789 - 12 - bw, by, bw, bh} : null;
        if (adminBtn != null)
            bottomButton(g, mx, my, adminBtn, Icons.GEAR, "Админ-панель", LobbyScreen.RED);
        String lang = "Язык: " + Tr.name();
        // The language button is at least 80 px wide and is padded 30 px beyond its label.
        int lw = Math.max(80, field_22793.method_1727(lang) + 30);
        // The full row needs 272+lw px; with lw=80 that is 352. Without room the button moves
        // right when admin is absent, or stacks above the tutorial button otherwise.
        boolean roomy = field_22789 >= 12 + bw + 8 + lw + 8 + bw + 12;
        langBtn = roomy ? new int[] {(field_22789 - lw) / 2, by, lw, bh}
                : (adminBtn == null ? new int[] {field_22789 - 12 - lw, by, lw, bh}
                        : new int[] {12, by - bh - 4, lw, bh});
        bottomButton(g, mx, my, langBtn, Icons.BOOK, lang, LobbyScreen.MUTED);

        // The black overlay starts at alpha 200 and fades linearly over 300 ms; at 150 ms its
        // alpha is 100.
        float fade = Math.min(1F, (class_156.method_658() - opened) / 300F);
        if (fade < 1F) g.method_25294(0, 0, field_22789, field_22790,
                Gfx.alpha(0, (int) (200 * (1F - fade))));
    }

    private void bottomButton(class_332 g, int mx, int my, int[] b, String[] icon,
                              String label, int col) {
        // The ranges are half-open, the same as in hit(), so a point on the right or bottom edge
        // misses.
        boolean hov = mx >= b[0] && mx < b[0] + b[2] && my >= b[1] && my < b[1] + b[3];
        Style.button(g, b[0], b[1], b[2], b[3], hov, true);
        Icons.draw(g, icon, b[0] + 7, b[1] + (b[3] - 9) / 2, 1,
                col);
        g.method_51433(field_22793, label, b[0] + 21, b[1] + (b[3] - 8) / 2 + 1,
                hov ? 0xFFFFFFFF : LobbyScreen.TEXT, false);
    }

    private static boolean hit(int[] b, class_11909 e) {
        return b != null && e.comp_4798() >= b[0] && e.comp_4798() < b[0] + b[2]
                && e.comp_4799() >= b[1] && e.comp_4799() < b[1] + b[3];
    }

    @Override
    public boolean method_25402(class_11909 e, boolean dbl) {
        // Bottom buttons are tested before cards. The stacked language position sits above the
        // tutorial button, so the two never overlap.
        if (hit(tutBtn, e)) {
            field_22787.method_1507(new TutorialScreen(this, null));
            return true;
        }
        if (hit(langBtn, e)) {
            field_22787.method_1507(new LanguageScreen(this));
            return true;
        }
        if (hit(adminBtn, e)) {
            Hints.openAdmin(field_22787);
            return true;
        }
        // Only enabled modes are in boxes, so clicks on disabled cards fall through to super.
        for (int i = 0; i < boxes.size(); i++) {
            int[] b = boxes.get(i);
            if (e.comp_4798() >= b[0] && e.comp_4798() < b[0] + b[2]
                    && e.comp_4799() >= b[1] && e.comp_4799() < b[1] + b[3]) {
                Lobby.send("mode", ids.get(i));
                // Экран загрузки на время перехода в режим.
                field_22787.method_1507(new LoadingScreen("ПЕРЕХОД В РЕЖИМ"));
                return true;
            }
        }
        return super.method_25402(e, dbl);
    }

    /** Подсказка по клавишам эмоций; пересобирается только при смене привязок. */
    private static String emoteHint() {
        // The result is cached on the three emote key codes, and the cache is static and shared by
        // all hub instances.
        int w = Hints.emoteWave, c = Hints.emoteClap, bo = Hints.emoteBow;
        if (hintCache != null && w == hintKeys[0] && c == hintKeys[1] && bo == hintKeys[2]) return hintCache;
        hintKeys[0] = w;
        hintKeys[1] = c;
        hintKeys[2] = bo;
        StringBuilder b = new StringBuilder();
        for (int k : hintKeys)
            if (k > 0) b.append(b.length() > 0 ? "/" : "").append(latinKey(k));
        // When no emote key is bound, the suffix is empty and the hint line ends after the
        // tutorial key.
        return hintCache = b.length() == 0 ? "" : " · [" + b + "] — эмоции";
    }

    /**
     * The array starts as zeros, but a null hintCache forces the first call to build the string.
     */
    private static final int[] hintKeys = new int[3];
    private static String hintCache;

    /** Латинские буквы и цифры пишем как есть, прочие клавиши — по названию привязки. */
    private static String latinKey(int k) {
        // GLFW key codes for A–Z and 0–9 equal their ASCII codes, so 65 casts to 'A'. Every other
        // key goes through Hints.keyName.
        if (k >= GLFW.GLFW_KEY_A && k <= GLFW.GLFW_KEY_Z || k >= GLFW.GLFW_KEY_0 && k <= GLFW.GLFW_KEY_9) return String.valueOf((char) k);
        return Hints.keyName(k);
    }
}
