/*
 * Shows a paged rules guide with two role tabs, one panel of text per step, and a ◀ / Назад / ▶
 * button row. The killer flag picks which step table is used, and step indexes into that table.
 * Drawing and click handling both call layout first, so the hit boxes line up with what was drawn.
 * The tab and button rectangles are written out literally in both the render and click code, so a
 * change to one must be copied to the other.
 */
package ru.velvivel.client;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5481;
import org.lwjgl.glfw.GLFW;

/** Пошаговый гайд по правилам сервера: вкладки ролей, шаги ◀ ▶ (текст — из правил лобби и Hints). */
public class TutorialScreen extends class_437 {

    // шаг = { заголовок, строки… }
    private static final String[][] SURVIVOR = {
        {"Цель", "§aВыжившие§f чинят генераторы и сбегают через ворота.",
            "§eCtrl§7 (бег) — чинить, лезть в окно, спасать."},
        {"Генераторы", "Подойдите и держите §eCtrl§f, прогресс — сверху.",
            "«НАЖМИ ПКМ!» — кликните ПКМ сразу, промах снимает прогресс и подсвечивает вас."},
        {"Скрытность и предметы", "Присев (§eShift§f), вы не оставляете следов.",
            "Предметы на карте подбираются сами и лежат в слотах справа внизу: клавиши §e1–4§f.",
            "Шокер и бита — вплотную к маньяку, глядя на него; адреналин — когда угодно.",
            "ПКМ по сундуку — он откроется сразу: аптечка, инструменты или фонарь."},
        {"Доски и окна", "Доску сбросить — §eShift§f рядом (меняется в /bind). Маньяк рядом оглушается на 2.5 с.",
            "Окно: §eCtrl§f — перелезть за 0.7 с (повтор через 3 с). Маньяк лезет вдвое дольше."},
        {"Крюки", "Друга на крюке снимают §eCtrl§f в 4.5 м.",
            "После спасения у него 10 с неуязвимости — уводите его."},
        {"Побег", "Когда подано питание — держите §eCtrl§f у рычага ворот 20 с, не отходя дальше 2.5 м."}};

    /**
     * Each inner array is one step: element 0 is the title and the rest are body paragraphs. The
     * shown step count comes from the table length, so adding a step needs no other change.
     */
    private static final String[][] KILLER = {
        {"Цель", "§cМаньяк§f сбивает выживших двумя ударами и вешает на крюки.",
            "Маньяк играет только от первого лица."},
        {"Управление", "ЛКМ — удар, ПКМ — способность, §e1–4§f — действия справа внизу."},
        {"Погоня", "Стоячую доску выживший сбросит вам на голову — оглушение 2.5 с. Упавшую ломайте: §eCtrl§f, 1.5 с.",
            "Окно: §eCtrl§f — перелезть (у вас 1.4 с, у выжившего 0.7 с). Часто быстрее обойти."},
        {"Крюки", "Сбитый выживший сразу оказывается на крюке — нести не нужно. Третий крюк — смерть."},
        {"Генераторы и ворота", "Держите §eCtrl§f у генератора 5 с — он потеряет 20% прогресса.",
            "Выжившие открывают рычаг 20 с. Когда генераторы почти готовы — патрулируйте выходы."}};

    /**
     * Height of the tabs and buttons; the 9-pixel icon is centred in it at offset (18 - 9) / 2 =
     * 4.
     */
    private static final int BH = 18;

    /**
     * Screen handed back on close; the constructor allows it to be null.
     */
    private final class_437 back;
    private boolean killer;
    /**
     * Index into the current table, clamped by go. The survivor table has 6 steps and the killer
     * table has 5, so switching roles resets it to 0 to keep it in range.
     */
    private int step;
    /**
     * Panel rectangle and button-row y, recomputed by layout from the current window size.
     */
    private int px, py, pw, ph, by;

    /** back — куда вернуться (может быть null); role "killer" открывает маньяка, иначе выжившего. */
    public TutorialScreen(class_437 back, String role) {
        super(class_2561.method_43470("Как играть"));
        this.back = back;
        // Only the exact string "killer" selects the killer tab; any other value, including null,
        // opens the survivor one, because equals is called on the literal.
        this.killer = "killer".equals(role);
    }

    private String[][] steps() { return killer ? KILLER : SURVIVOR; }

    @Override public boolean method_25421() { return false; }
    @Override public void method_25419() { field_22787.method_1507(back); }

    @Override
    public void method_25420(class_332 g, int mx, int my, float pt) {
        // With no world loaded, it draws its own background first; overlay is told whether a world
        // is present.
        if (field_22787.field_1687 == null) method_57728(g, pt);
        Style.overlay(g, field_22789, field_22790, field_22787.field_1687 != null);
    }

    private void layout() {
        // Width is capped at 360, with 20 px margins on narrow windows. For example, a width of
        // 427 gives pw 360 and px = 213 - 180 = 33.
        pw = Math.min(360, field_22789 - 40);
        px = field_22789 / 2 - pw / 2;
        py = 58;
        by = field_22790 - 40;
        // The panel runs from y 58 to 8 px above the button row. For a height of 240, by = 200 and
        // ph = 134.
        ph = by - 8 - py;
    }

    /**
     * Half-open test: the right and bottom edges are outside the box.
     */
    private static boolean in(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float pt) {
        super.method_25394(g, mx, my, pt);
        layout();
        int cx = field_22789 / 2;
        // Scales the title 1.6× about the top centre: translate first, then scale, so the text
        // drawn at 0,0 stays centred.
        g.method_51448().pushMatrix();
        g.method_51448().translate(cx, 10f);
        g.method_51448().scale(1.6f, 1.6f);
        g.method_25300(field_22793, Tr.t("§lКАК ИГРАТЬ"), 0, 0, LobbyScreen.ORANGE);
        g.method_51448().popMatrix();

        // вкладки ролей
        tab(g, mx, my, cx - 124, false, Icons.PERSON, "За выжившего", LobbyScreen.GREEN);
        // The survivor tab spans cx-124..cx-4 and the killer tab spans cx+4..cx+124, leaving an 8
        // px gap that neither tab's click box covers.
        tab(g, mx, my, cx + 4, true, Icons.MASK, "За маньяка", LobbyScreen.RED);

        // текущий шаг
        String[] s = steps()[step];
        int col = killer ? LobbyScreen.RED : LobbyScreen.GREEN;
        Style.panel(g, px, py, pw, ph);
        g.method_51433(field_22793, Tr.t("§7Шаг") + " " + (step + 1) + "/" + steps().length,
                px + 10, py + 8, LobbyScreen.TEXT, false);
        g.method_51433(field_22793, "§l" + Tr.t(s[0]), px + 10, py + 20, col, false);
        int y = py + 36;
        for (int i = 1; i < s.length; i++) {
            for (class_5481 ln : field_22793.method_1728(class_2561.method_43470(Tr.t(s[i])), pw - 20)) {
                // A line that would pass 4 px above the panel bottom is dropped. After that, y
                // only grows by the 4 px paragraph gap, so every later paragraph also fails this
                // check and all remaining text is cut.
                if (y + 9 > py + ph - 4) break;
                g.method_51430(field_22793, ln, px + 10, y, LobbyScreen.TEXT, false);
                y += 10;
            }
            y += 4;
        }

        // ◀  Назад  ▶
        boolean first = step == 0, last = step == steps().length - 1;
        // The last argument only greys out ◀ on the first step and ▶ on the last. The click
        // handler does not check it; go's clamping makes those clicks do nothing.
        Style.button(g, cx - 100, by, 40, BH, in(mx, my, cx - 100, by, 40, BH), !first);
        g.method_25300(field_22793, "◀", cx - 80, by + 5, LobbyScreen.TEXT);
        Style.button(g, cx - 50, by, 100, BH, in(mx, my, cx - 50, by, 100, BH), true);
        g.method_25300(field_22793, Tr.t("Назад"), cx, by + 5, LobbyScreen.TEXT);
        Style.button(g, cx + 60, by, 40, BH, in(mx, my, cx + 60, by, 40, BH), !last);
        g.method_25300(field_22793, "▶", cx + 80, by + 5, LobbyScreen.TEXT);
        // The hint line names whatever key is currently set as Hints.tutorialKey.
        g.method_25300(field_22793, "§8[ESC] / " + Hints.keyName(Hints.tutorialKey) + " — "
                + Tr.t("закрыть") + " · ← → — " + Tr.t("шаги"), cx, by + BH + 6, LobbyScreen.TEXT);
    }

    private void tab(class_332 g, int mx, int my, int x, boolean k, String[] icon, String label, int col) {
        boolean sel = killer == k;
        // A tab is highlighted when hovered or when its role is selected.
        Style.button(g, x, 34, 120, BH, in(mx, my, x, 34, 120, BH) || sel, true);
        Icons.draw(g, icon, x + 6, 34 + (BH - 9) / 2, 1, sel ? col : LobbyScreen.MUTED);
        g.method_51433(field_22793, (sel ? "§l" : "") + Tr.t(label), x + 20, 39, sel ? col : LobbyScreen.TEXT, false);
    }

    /**
     * Moves by d and clamps to the table. For example, at survivor step 5, go(1) stays at 5.
     */
    private void go(int d) { step = Math.max(0, Math.min(steps().length - 1, step + d)); }

    @Override
    public boolean method_25402(class_11909 e, boolean dbl) {
        // Only button 0 is handled here; every other click goes to the superclass.
        if (e.method_74245() == 0) {
            // Recomputes the layout so by matches the current window even if no frame was drawn
            // since a resize.
            layout();
            double mx = e.comp_4798(), my = e.comp_4799();
            int cx = field_22789 / 2;
            if (in(mx, my, cx - 124, 34, 120, BH) || in(mx, my, cx + 4, 34, 120, BH)) {
                // Once a click is inside a tab box, the side of the centre line decides the role.
                boolean k = mx >= cx;
                // Clicking the already selected tab keeps the current step; only an actual role
                // change resets it.
                if (k != killer) { killer = k; step = 0; }
                return true;
            }
            if (in(mx, my, cx - 100, by, 40, BH)) { go(-1); return true; }
            if (in(mx, my, cx - 50, by, 100, BH)) { method_25419(); return true; }
            if (in(mx, my, cx + 60, by, 40, BH)) { go(1); return true; }
        }
        return super.method_25402(e, dbl);
    }

    @Override
    public boolean method_25404(class_11908 e) {
        int k = e.comp_4795();
        // The k > 0 check stops an unset key code from matching. Hints.tutDown is set before
        // closing, which fits the AdminConsoleTest case where a held F7 does not reopen the guide.
        if (k > 0 && k == Hints.tutorialKey) { Hints.tutDown = true; method_25419(); return true; }
        if (k == GLFW.GLFW_KEY_RIGHT) { go(1); return true; }    // →
        if (k == GLFW.GLFW_KEY_LEFT) { go(-1); return true; }   // ←
        return super.method_25404(e);
    }
}
