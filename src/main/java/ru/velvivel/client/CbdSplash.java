/*
 * Renders the startup and resource-reload splash in one pass. It draws the shared backdrop faded
 * by bgAlpha, then, when alpha is visible, the logo, a progress bar with stage text and
 * percentage, an optional seasonal greeting, the promo lines and the Mojang logo with its credit.
 * Layout is derived from the screen size, with the bar stacked under a logo near 40% of the
 * height. Labels go through px, which falls back to English when translation fails or
 * TrCore.needsDefaultFont rejects the result. Long labels are shortened by a local fit that uses
 * three ASCII dots.
 */
package ru.velvivel.client;

import java.util.List;

import net.minecraft.class_10799;
import net.minecraft.class_156;
import net.minecraft.class_332;
import net.minecraft.class_425;
import net.minecraft.class_9848;

/**
 * Startup / resource-reload splash: the shared backdrop, our logo, a progress bar with the stage label and percentage,
 * the promo lines and the Mojang logo with its credit in the corner. Texts use the pixel font.
 */
public final class CbdSplash {
    private CbdSplash() {}

    public static void render(class_332 g, int w, int h, float bgAlpha, float alpha, float progress, float barAlpha, boolean startup) {
        Style.ensureLook();
        double t = class_156.method_658() / 1000.0;
        // Backdrop.fade is shared state. It is set for this scene only and restored to 1 in
        // finally, even if drawing throws.
        Backdrop.fade = Math.max(0f, Math.min(1f, bgAlpha));
        try {
            if (bgAlpha > 0.003F) {
                Backdrop.scene(g, w, h, t, false);
                // Dark themes get a 0x96 tint scaled by the fade; light mode adds none.
                g.method_25294(0, 0, w, h, Gfx.alpha(Style.BG, (int) ((Style.light() ? 0x00 : 0x96) * Backdrop.fade)));
            }
        } finally {
            Backdrop.fade = 1f;
        }

        int a = (int) (255 * Math.max(0, Math.min(1, alpha)));
        // At three alpha units or fewer the foreground would not show, so only the backdrop is
        // drawn.
        if (a <= 2) return;
        int cx = w / 2;
        // The logo height limit is 26% of the screen height, kept within 24..110 px.
        int maxH = Math.max(24, Math.min(110, (int) (h * 0.26f)));
        // logo roughly at 40% height; the bar/stage stack under it
        int lh = (int) (Math.min(Math.min(w * 0.62f, 400f), maxH * 3.2f) / 3.2f);
        int ly = (int) (h * 0.40f) - lh;
        Style.logo(g, cx, ly, (int) Math.min(w * 0.62f, 400f), maxH, alpha);

        // The bar is up to 300 px wide and starts at least 14 px below the logo, or h / 16 on tall
        // screens. In the example above, by = 82 + 110 + 30 = 222.
        int bw = (int) Math.min(w * 0.50f, 300f), bx = cx - bw / 2, by = ly + lh + Math.max(14, h / 16);
        // The bar's alpha is the overall alpha multiplied by barAlpha, so the bar can fade on its
        // own.
        int ba = (int) (a * Math.max(0, Math.min(1, barAlpha)));
        if (ba > 2) {
            g.method_25294(bx - 1, by - 1, bx + bw + 1, by + 4, Gfx.alpha(0x2A2E36, ba));
            g.method_25294(bx, by, bx + bw, by + 3, Gfx.alpha(0x050608, ba));
            // progress is clamped only for the fill width; the percentage text below uses it
            // unclamped.
            int fw = Math.round(bw * Math.max(0f, Math.min(1f, progress)));
            boolean ny = Season.newYear();
            // Light mode uses a flat fill and dark mode a gradient. When Season.newYear holds, the
            // new-year colours are used, and in dark mode a gold two-pixel tip is added.
            if (Style.light()) g.method_25294(bx, by, bx + fw, by + 3, Gfx.alpha(ny ? Style.NY_RED : Style.ACCENT, ba));
            else if (ny) {
                g.method_25296(bx, by, bx + fw, by + 3, Gfx.alpha(0xE8574E, ba), Gfx.alpha(Style.NY_RED_DEEP, ba));
                if (fw > 2) g.method_25294(bx + fw - 2, by, bx + fw, by + 3, Gfx.alpha(Style.NY_GOLD, ba));
            } else {
                g.method_25296(bx, by, bx + fw, by + 3, Gfx.alpha(Style.ACCENT_HOT, ba), Gfx.alpha(0xD08A2A, ba));
            }
            // moving shine over the filled part
            if (Style.motion() && !Style.light() && fw > 8) {
                // A 12 px highlight moves at 140 px per second from 15 px before the fill to 15 px
                // past it, clipped to the filled part. It repeats every (fw + 30) / 140 s.
                int sh = bx + (int) ((t * 140) % (fw + 30)) - 15, sx0 = Math.max(bx, sh), sx1 = Math.min(bx + fw, sh + 12);
                if (sx1 > sx0) g.method_25294(sx0, by, sx1, by + 3, Gfx.alpha(0xFFFFFF, ba / 3));
            }
            // Startup takes priority; otherwise a recent pack toast labels the reload as the
            // server pack being applied.
            String stage = startup
                ? px("ЗАГРУЗКА ИГРЫ", "LOADING GAME") : CbdLoading.packActive()
                    ? px("ПРИМЕНЕНИЕ РЕСУРС-ПАКА СЕРВЕРА", "APPLYING SERVER RESOURCE PACK")
                    : px("ПЕРЕЗАГРУЗКА РЕСУРСОВ", "RELOADING RESOURCES");
            int dots = Style.motion() ? (int) (t * 2.5) % 4 : 3;
            PixelFont.drawShadow(g, stage + ".".repeat(dots), bx, by + 8, 1f, Gfx.alpha(Style.TEXT, ba));
            String num = Math.round(progress * 100) + "%";
            PixelFont.drawShadow(g, num, bx + bw - PixelFont.width(num), by + 8, 1f, Gfx.alpha(Style.ACCENT, ba));
        }

        // seasonal line under the bar
        if (Season.newYear()) {
            String hny = px("С НОВЫМ ГОДОМ!", "HAPPY NEW YEAR!");
            float tw = Style.motion() ? (float) (0.75 + 0.25 * Math.sin(t * 1.6)) : 0.9f;
            PixelFont.centered(g, hny, cx, by + 26, 1f, Gfx.alpha(Style.NY_GOLD, (int) (a * 0.8f * tw)));
        }

        // promo lines in the bottom-left corner
        List<String> promo = CbdPromo.lines(CbdSplash::px);
        // Lines are stacked 10 px apart so the last one ends 8 px above the bottom. Each is kept
        // to half the width minus a margin, which keeps it clear of the right corner.
        int py = h - 8 - promo.size() * 10;
        for (int i = 0; i < promo.size(); i++) {
            String s = fit(promo.get(i), w / 2 - 14);
            PixelFont.drawShadow(g, s, 8, py + i * 10, 1f, Gfx.alpha(i == 0 ? Style.TEXT : Style.MUTED, a));
        }

        // Mojang logo in the bottom-right corner, drawn in two halves, with the credit under it
        int d = Math.max(8, Math.min(14, h / 28));
        int r = d * 2, mx = w - 8 - r, my = h - 8 - d - 11;
        int white = class_9848.method_61317(alpha);
        // The two r × d halves meet at mx, and each samples different rows of the same texture.
        g.method_25293(class_10799.field_56839, class_425.field_2483, mx - r, my, -0.0625F, 0.0F, r, d, 120, 60, 120, 120, white);
        g.method_25293(class_10799.field_56839, class_425.field_2483, mx, my, 0.0625F, 60.0F, r, d, 120, 60, 120, 120, white);
        String credit = "MINECRAFT · MOJANG STUDIOS";
        PixelFont.drawShadow(g, credit, w - 8 - PixelFont.width(credit), h - 15, 1f, Gfx.alpha(Style.MUTED, a));
    }

    /** Translated label, or the English one when translation fails or needs the default font. */
    static String px(String ru, String en) {
        String s;
        // Throwable is caught so that a failing translation layer still leaves a label.
        try { s = Tr.t(Tr.L(ru, en)); } catch (Throwable ignored) { return en; }
        return s == null || s.isEmpty() || TrCore.needsDefaultFont(s) ? en : s;
    }

    private static String fit(String s, int max) {
        if (PixelFont.width(s) <= max) return s;
        while (s.length() > 3 && PixelFont.width(s + "...") > max) s = s.substring(0, s.length() - 1);
        return s + "...";
    }
}
