/*
 * Shows a grid of language buttons built from TrCore.CODES, then a wide automatic option and a
 * Done button, drawn over the world or over a panorama when there is none. layout() derives every
 * button rectangle from the current screen size. Both the draw pass and the click handler call it
 * first, so the shared position fields match the size at the moment of use. A click on a language
 * passes its code to Tr.choose, the wide button passes "auto", and Done reopens the screen given
 * to the constructor.
 */
package ru.velvivel.client;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;

/** Выбор языка интерфейса. */
public class LanguageScreen extends class_437 {

    private final class_437 back;
    /**
     * Every grid button is BW by BH pixels with GAP pixels between neighbours; COLS is the column
     * count on a wide screen.
     */
    private static final int COLS = 3, BW = 132, BH = 20, GAP = 6;

    private int gx, gy, autoX, autoY, autoW, doneX, doneY, doneW;

    public LanguageScreen(class_437 back) {
        super(class_2561.method_43470("Язык"));
        this.back = back;
    }

    @Override public boolean method_25421() { return false; }
    @Override public void method_25419() { this.field_22787.method_1507(back); }

    @Override
    public void method_25420(class_332 g, int mx, int my, float pt) {
        // The panorama is drawn only when no world is loaded, and Style.overlay is told whether a
        // world exists.
        if (this.field_22787.field_1687 == null) method_57728(g, pt);
        Style.overlay(g, this.field_22789, this.field_22790, this.field_22787.field_1687 != null);
    }

    // в узком окне кнопки идут в две колонки
    private int cols() { return this.field_22789 < 434 ? 2 : COLS; }

    /**
     * Three columns take 3*132 + 2*6 = 408 pixels, so below a width of 434 the grid drops to two
     * columns of 270 pixels. Rows round up: with 7 codes and 3 columns, (7 + 2) / 3 = 3 rows and a
     * grid height of 3*20 + 2*6 = 72. The grid is centred but never starts above y = 52, which
     * leaves room for the title. The automatic button spans the grid width 12 pixels below the
     * grid, and Done sits 10 pixels under that.
     */
    private void layout() {
        int c = cols();
        int rows = (TrCore.CODES.length + c - 1) / c;
        int gw = c * BW + (c - 1) * GAP;
        int gh = rows * BH + (rows - 1) * GAP;
        gx = this.field_22789 / 2 - gw / 2;
        gy = Math.max(52, this.field_22790 / 2 - gh / 2 - 6);
        autoW = gw; autoX = gx; autoY = gy + gh + 12;
        doneW = 120; doneX = this.field_22789 / 2 - doneW / 2; doneY = autoY + BH + 10;
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float pt) {
        super.method_25394(g, mx, my, pt);
        layout();
        int cx = this.field_22789 / 2;

        g.method_51448().pushMatrix();
        g.method_51448().translate(cx, gy - 40.0f);
        g.method_51448().scale(1.6f, 1.6f);
        g.method_25300(this.field_22793, "§lЯЗЫК / LANGUAGE", 0, 0, LobbyScreen.ORANGE);
        g.method_51448().popMatrix();
        g.method_25300(this.field_22793, "§7Выберите язык интерфейса", cx, gy - 18, LobbyScreen.TEXT);

        String cur = Tr.code();
        String ch = Tr.choice();
        // A missing choice counts as automatic, and then no language button is marked even though
        // cur still holds a code.
        boolean auto = ch == null || ch.equals("auto");
        int c = cols();
        for (int i = 0; i < TrCore.CODES.length; i++) {
            // Index i fills rows left to right, at column i % c and row i / c; the click handler
            // repeats this formula and must stay in step with it.
            int x = gx + (i % c) * (BW + GAP), y = gy + (i / c) * (BH + GAP);
            boolean hov = in(mx, my, x, y, BW, BH);
            boolean sel = !auto && TrCore.CODES[i].equals(cur);
            Style.button(g, x, y, BW, BH, hov || sel, true);
            fit(g, this.field_22793, (sel ? "§6✔ " : "") + TrCore.NAMES[i], x + BW / 2, y + 6, BW - 8);
        }

        boolean hovA = in(mx, my, autoX, autoY, autoW, BH);
        Style.button(g, autoX, autoY, autoW, BH, hovA || auto, true);
        fit(g, this.field_22793, (auto ? "§6✔ " : "") + Tr.t("Как в Minecraft") + " §7(" + TrCore.name(cur) + ")",
                cx, autoY + 6, autoW - 8);

        Style.button(g, doneX, doneY, doneW, BH, in(mx, my, doneX, doneY, doneW, BH), true);
        fit(g, this.field_22793, "Готово", cx, doneY + 6, doneW - 8);

        g.method_25300(this.field_22793, "§8Craft By Daylight", cx, doneY + BH + 10, LobbyScreen.TEXT);
    }

    /** Рисует строку по центру; если она не влезает в ширину — уменьшает её. */
    public static void fit(class_332 g, class_327 font, String s,
            int cx, int y, int maxW) {
        String t = Tr.t(s);
        int w = font.method_1727(t);
        // The string fits as is, or has zero width; the zero check also keeps maxW / w from
        // dividing by zero.
        if (w <= maxW || w == 0) {
            g.method_25300(font, t, cx, y, LobbyScreen.TEXT);
            return;
        }
        // The scale never goes below one half, so a string more than twice maxW still overflows.
        // Example: w = 200 and maxW = 124 give k = 0.62 and a downward shift of (1 - 0.62) * 4 ≈
        // 1.5 pixels, which keeps the smaller text near the line's middle. Drawing at 0,0 after
        // the translation keeps it centred on cx.
        float k = Math.max(0.5f, (float) maxW / w);
        g.method_51448().pushMatrix();
        g.method_51448().translate(cx, y + (1 - k) * 4);
        g.method_51448().scale(k, k);
        g.method_25300(font, t, 0, 0, LobbyScreen.TEXT);
        g.method_51448().popMatrix();
    }

    private static boolean in(double mx, double my, int x, int y, int w, int h) {
        // The test is half-open: the right and bottom edges belong to the next button, so two
        // adjacent buttons never both match.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    public boolean method_25402(class_11909 e, boolean dbl) {
        if (e.method_74245() == 0) {
            // Positions are recomputed here because only layout() sets the fields; without it, a
            // click before the first draw or after a resize would test stale rectangles.
            layout();
            int c = cols();
            for (int i = 0; i < TrCore.CODES.length; i++) {
                int x = gx + (i % c) * (BW + GAP), y = gy + (i / c) * (BH + GAP);
                if (in(e.comp_4798(), e.comp_4799(), x, y, BW, BH)) { Tr.choose(TrCore.CODES[i]); return true; }
            }
            if (in(e.comp_4798(), e.comp_4799(), autoX, autoY, autoW, BH)) { Tr.choose("auto"); return true; }
            if (in(e.comp_4798(), e.comp_4799(), doneX, doneY, doneW, BH)) { method_25419(); return true; }
        }
        // Clicks outside every button, and events whose button value is not 0, go to the parent
        // handling.
        return super.method_25402(e, dbl);
    }
}
