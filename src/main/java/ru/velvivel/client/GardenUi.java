package ru.velvivel.client;

import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Пиксельные спрайты, палитра и готовые примитивы для экранов и HUD сада:
 * плашки, бейджи, кнопки, шкалы, фон.
 *
 * <p>СПРАЙТЫ — массивы строк одинаковой длины, '.' = пусто. Рисуются пикселями
 * по сетке от переданной левой верхней точки.
 */
final class GardenUi {
    private GardenUi() {}

    // ── Палитра сада ──────────────────────────────────────────────────────────
    // Дерево — для обводок и рамок плашек, листва — для спрайтов и акцентов.
    static final int WOOD_DARK = 0xFF26170C;     // тёмная кромка дерева
    static final int WOOD      = 0xFF6B4626;     // доска
    static final int WOOD_HI   = 0xFF9C6C3C;     // светлый верх рамы
    static final int WOOD_LOW  = 0xFF4A2F18;     // тень низа рамы
    static final int LEAF      = 0xFF8ED84A;     // лист
    static final int LEAF_HI   = 0xFFB8F07A;     // светлый лист
    static final int LEAF_DARK = 0xFF3F7A2A;     // лист в тени
    static final int LEAF_EDGE = 0xFF3C6A2C;     // кромка листа

    /** Тело плашки: полупрозрачный тёмный градиент. */
    static final int BODY_TOP  = 0xF0203418;
    static final int BODY_BOT  = 0xF40E1A0B;

    static final int CREAM     = 0xFFF6EED8;

    static final int MUTED   = 0xFFB4C2A0;    // приглушённый текст
    static final int DEW     = 0xFF7AD8FF;    // роса: капли и число баланса
    static final int GOLD    = 0xFFFFD47A;    // золото: подписи бейджей
    static final int LOCK    = 0xFF8A5A4A;

    // ── Спрайты ───────────────────────────────────────────────────────────────
    /** Палитра спрайтов: символ → цвет. '.' = прозрачно. */
    private static int pal(char c) {
        // pix skips colour 0, so '.' and any character without a case are transparent.
        return switch (c) {
            case 'L' -> 0xFF9BE05A;   // листок
            case 'D' -> 0xFF4E9A32;   // лист в тени
            case 'S' -> 0xFF6FB83E;   // стебель
            case 'B' -> 0xFF7A5230;   // кадка
            case 'b' -> 0xFF4E3220;   // кадка в тени
            case 'W' -> 0xFFEFFBFF;   // блик капли
            case 'C' -> DEW;          // капля
            case 'N' -> 0xFF2F86C4;   // капля в тени
            case 'Y' -> 0xFFFFD47A;   // звезда
            default  -> 0;
        };
    }

    /** 9×9: росток в кадке — лист, стебель, два листика, кадка. */
    static final String[] SPROUT = {
        "..LL.....",
        ".LDDL.LL.",
        ".LDDDLDDL",
        "..LDDSDL.",
        "....S....",
        "....S....",
        ".BBBBBBB.",
        "BbBBbBBbB",
        ".bbbbbbb.",
    };

    /** 5×7: капля (синяя вода). */
    static final String[] DROP = {
        "..C..",
        ".CCC.",
        ".WCC.",
        "CWCCC",
        "CCCCN",
        "NCCCN",
        ".NNN.",
    };

    /** 5×4: листик для углов плашек. */
    static final String[] LEAFLET = {
        ".LL..",
        "LDDL.",
        ".LDDL",
        "...LS",
    };

    /** 5×5: звезда (улучшения). */
    static final String[] STAR = {
        "..Y..",
        ".YYY.",
        "YYYYY",
        ".YYY.",
        ".Y.Y.",
    };

    /** Рисует спрайт. {@code s} — размер пикселя. {@code shadow} — 1-пиксельная тень. */
    static void pix(class_332 g, String[] art, int x, int y, int s, boolean shadow) {
        // The shadow pass runs first so sprite pixels land on top of it; with shadow off, only
        // pass 1 runs. The shadow is offset by 1 px whatever s is.
        for (int pass = shadow ? 0 : 1; pass < 2; pass++) {
            for (int r = 0; r < art.length; r++) {
                String row = art[r];
                // Each row uses its own length, so uneven rows still draw.
                for (int c = 0; c < row.length(); c++) {
                    int col = pal(row.charAt(c));
                    if (col == 0) continue;
                    int px = x + c * s, py = y + r * s;
                    if (pass == 0) g.method_25294(px + 1, py + 1, px + s + 1, py + s + 1, 0x70000000);
                    else g.method_25294(px, py, px + s, py + s, col);
                }
            }
        }
    }

    // ── Скруглённые примитивы ─────────────────────────────────────────────────
    /** Сплошной скруглённый прямоугольник, радиус {@code r}, вертикальный градиент
     *  (или однотон, если top == bot). Углы срезаются построчно. */
    static void round(class_332 g, int x, int y, int w, int h, int r, int top, int bot) {
        if (w <= 0 || h <= 0) return;
        // The radius is capped at half the shorter side: w = 4, h = 10, r = 5 gives r = 2.
        r = Math.max(0, Math.min(r, Math.min(w, h) / 2));
        if (r == 0) { g.method_25296(x, y, x + w, y + h, top, bot); return; }
        // Row i is inset by r − i, so with r = 2 the edge rows are inset 2 and 1 px. These rows
        // use flat top and bot colours; only the middle gets the gradient.
        for (int i = 0; i < r; i++) {                         // скошенные верх/низ
            int in = r - i;
            g.method_25294(x + in, y + i, x + w - in, y + i + 1, top);
            g.method_25294(x + in, y + h - 1 - i, x + w - in, y + h - i, bot);
        }
        // В светлой теме или при однотоне — плоская заливка, иначе градиент.
        if (Style.light() || top == bot) g.method_25294(x, y + r, x + w, y + h - r, top); // плоский однотон
        else g.method_25296(x, y + r, x + w, y + h - r, top, bot);                         // мягкий градиент
    }

    /** Контур скруглённого прямоугольника радиуса 1–2; для совсем мелких — обычная рамка. */
    static void roundBorder(class_332 g, int x, int y, int w, int h, int r, int col) {
        // The shape is too small for cut corners, so a plain frame is drawn.
        if (w <= 2 || h <= 2) { Gfx.border(g, x, y, w, h, col); return; }
        // Radii above 2 are drawn as 2.
        r = Math.max(1, Math.min(r, 2));
        g.method_25294(x + r, y, x + w - r, y + 1, col);
        g.method_25294(x + r, y + h - 1, x + w - r, y + h, col);
        g.method_25294(x, y + r, x + 1, y + h - r, col);
        g.method_25294(x + w - 1, y + r, x + w, y + h - r, col);
        // With r = 1 the corner pixel is left empty; with r = 2 one pixel fills each diagonal
        // corner.
        if (r == 2) {
            g.method_25294(x + 1, y + 1, x + 2, y + 2, col);
            g.method_25294(x + w - 2, y + 1, x + w - 1, y + 2, col);
            g.method_25294(x + 1, y + h - 2, x + 2, y + h - 1, col);
            g.method_25294(x + w - 2, y + h - 2, x + w - 1, y + h - 1, col);
        }
    }

    // ── Фон сада ──────────────────────────────────────────────────────────────
    /** Общий фон экранов сада: градиент; в тёмной теме — подсветка сверху/снизу
     *  и виньетка, при включённой анимации — всплывающие искорки. */
    static void backdrop(class_332 g, int w, int h, double t) {
        g.method_25296(0, 0, w, h, 0xA0142410, 0xD0070D05);
        // The light theme stops at the base gradient; glows, vignette and sparks appear only in
        // the dark theme.
        if (!Style.light()) {
        // Мягкая подсветка сверху и снизу по центру.
        Gfx.glow(g, w / 2, -h / 6, Math.max(60, w / 2), 0xFFE2A0, 34);
        Gfx.glow(g, w / 2, h + h / 5, Math.max(60, w / 2), 0x8ED84A, 26);
        // Виньетка: по краям темнее, чтобы взгляд шёл к центру.
        int strips = 10, sw = Math.max(1, w / 70);
        for (int i = 0; i < strips; i++) {
            // Alpha falls with the square: 80 at the edge strip, 20 at the sixth, 0 at the tenth.
            int a = (int) (80 * Math.pow((1 - i / (float) strips), 2));
            // a << 24 puts that alpha over black.
            g.method_25294(i * sw, 0, (i + 1) * sw, h, a << 24);
            g.method_25294(w - (i + 1) * sw, 0, w - i * sw, h, a << 24);
        }
        // Верх/низ темнее.
        g.method_25296(0, 0, w, h / 5, 0x60000000, 0x00000000);
        g.method_25296(0, h - h / 5, w, h, 0x00000000, 0x70000000);
        }
        if (Style.motion() && !Style.light()) {
            // Искорки: мерцающие пиксели, медленно всплывают вверх.
            for (int k = 0; k < 26; k++) {
                // Speed is 5–14 px per second. The modulo makes each spark rise from h + 10 to −10
                // and then restart at the bottom.
                double sp = 5 + hash(k + 40) * 9, y = h + 20 - ((t * sp + hash(k + 41) * (h + 20)) % (h + 20)) - 10;
                // Each spark sways sideways by 6–16 px at its own rate.
                double x = hash(k + 42) * w + Math.sin(t * (0.4 + hash(k + 43) * 0.6) + k) * (6 + hash(k + 44) * 10);
                double tw = 0.5 + 0.5 * Math.sin(t * 2.2 + k * 1.7);
                int col = (k % 3 == 0) ? 0xFFE89A : 0xCDEFA0;
                int a = (int) (50 + 90 * tw);
                // Roughly one spark in four is 2 px wide.
                int s = hash(k + 45) > 0.75 ? 2 : 1;
                g.method_25294((int) x, (int) y, (int) x + s, (int) y + s, Gfx.alpha(col, a));
            }
        }
    }

    /** Детерминированное псевдослучайное число в [0, 1) по номеру. */
    private static double hash(int n) {
        // The same n always gives the same value, so sparks keep their paths between frames
        // without any stored state.
        long x = n * 0x9E3779B97F4A7C15L;
        x ^= x >>> 31; x *= 0xBF58476D1CE4E5B9L; x ^= x >>> 29;
        return (x >>> 11) * 1.1102230246251565E-16;
    }

    // ── Панель-плашка сада ────────────────────────────────────────────────────
    /** Плашка сада: тень → деревянная рама (градиент и обводка) → тело →
     *  верхний блик, по углам — листики. {@code fw} — толщина рамы. */
    static void panel(class_332 g, int x, int y, int w, int h, int fw) {
        fw = Math.max(1, fw);
        // 1) мягкая тень
        round(g, x + 2, y + 3, w, h, 2, 0x40000000, 0x60000000);
        // 2) деревянная рама с тёмной кромкой
        round(g, x, y, w, h, 2, WOOD_HI, WOOD_LOW);
        roundBorder(g, x, y, w, h, 2, WOOD_DARK);
        // Knots need fw ≥ 3, so the HUD's fw = 2 never draws them. The offset (i / 11) mod (fw −
        // 1) staggers them inside the frame.
        if (fw >= 3 && !Style.light()) {
            // тёмные штрихи по верхней кромке рамы — «сучки»
            for (int i = x + 6; i < x + w - 6; i += 11)
                g.method_25294(i, y + 1 + (i / 11) % Math.max(1, fw - 1), i + 4, y + 2 + (i / 11) % Math.max(1, fw - 1), 0x18000000);
        }
        // 3) тело внутри рамы
        int ix = x + fw, iy = y + fw, iw = w - 2 * fw, ih = h - 2 * fw;
        // The dark rim is 1 px larger than the body on every side.
        g.method_25294(ix - 1, iy - 1, ix + iw + 1, iy + ih + 1, WOOD_DARK);   // внутренний обод
        round(g, ix, iy, iw, ih, 1, BODY_TOP, BODY_BOT);
        // 4) блик верха и левого края, мягкий свет сверху
        g.method_25294(ix + 1, iy, ix + iw - 1, iy + 1, 0x30FFFFFF);
        g.method_25294(ix, iy + 1, ix + 1, iy + ih - 1, 0x12FFFFFF);
        // The highlight is at most 18 px tall, and never taller than the body.
        if (!Style.light()) g.method_25296(ix + 1, iy + 1, ix + iw - 1, iy + Math.min(ih - 1, 18), 0x14FFF0C0, 0x00FFF0C0);
        // 5) листики в верхних углах (скрываем в узких плашках)
        if (w >= 40 && h >= 24) {
            pix(g, LEAFLET, x - 2, y - 2, 1, true);                       // ↖
            // The mirrored leaflet is 5 px wide, so at x + w − 3 it sticks out 2 px, matching the
            // left one.
            pix(g, flip(LEAFLET), x + w - 3, y - 2, 1, true);             // ↗
        }
    }

    /**
     * Each call builds a new mirrored array, so the shared sprite is never altered.
     */
    private static String[] flip(String[] art) {
        String[] r = new String[art.length];
        for (int i = 0; i < art.length; i++) r[i] = new StringBuilder(art[i]).reverse().toString();
        return r;
    }

    /** Лоза-разделитель: тонкая линия с тенью и листиками через каждые 22px,
     *  поочерёдно над и под линией. */
    static void vine(class_332 g, int x, int y, int w) {
        g.method_25294(x, y, x + w, y + 1, 0xFF2E4A22);      // лоза
        g.method_25294(x, y + 1, x + w, y + 2, 0x30000000);  // тень
        // листки вдоль лозы, шагом 22px
        for (int i = x + 10, n = 0; i < x + w - 6; i += 22, n++) {
            int c = (n % 2 == 0) ? 0xFF6FB83E : 0xFF4E9A32;
            int dy = (n % 2 == 0) ? -1 : 1;
            g.method_25294(i, y + dy, i + 3, y + dy + 1, c);
            g.method_25294(i + 1, y + dy * 2, i + 2, y + dy * 2 + 1, c);
        }
    }

    // ── Бейдж-значок ──────────────────────────────────────────────────────────
    /** Ширина бейджа {@link #badge}: отступы (3+3), опц. капля (+6) и сам текст. */
    static int badgeW(class_327 font, String text, float s, boolean drop) {
        // Must stay in step with badge: 3 px padding on each side plus 6 px for the drop. Example:
        // 40 px of text at 0.75 gives 30 + 6 = 36, or 42 with the drop. Callers use this to
        // right-align a badge before drawing it.
        return (int) Math.ceil(font.method_1727(text) * s) + 6 + (drop ? 6 : 0);
    }

    /** Высота бейджа: 12 при масштабе подписи ≥ 1, иначе 9. */
    static int badgeH(float s) { return s >= 1f ? 12 : 9; }

    /** Пилюля-значок: тёмное тело, цветной ободок, лёгкий глянец сверху,
     *  опционально капля перед текстом. {@code s} — масштаб подписи.
     *  Возвращает ширину бейджа. */
    static int badge(class_332 g, class_327 font, int x, int y, String text, float s,
                          int edge, int textCol, boolean drop) {
        int bw = badgeW(font, text, s, drop);
        int bh = badgeH(s);
        round(g, x, y, bw, bh, 1, 0xE0101A0C, 0xE8080E06);   // тело
        roundBorder(g, x, y, bw, bh, 1, edge);                 // цветной ободок
        g.method_25294(x + 1, y + 1, x + bw - 1, y + 2, 0x18FFFFFF);   // лёгкий глянец вдоль верха
        int tx = x + 3;
        // The 6 px step matches the drop allowance in badgeW.
        if (drop) { drop(g, tx, y + (bh - 5) / 2, true); tx += 6; }
        // Масштабированная подпись, по вертикали по центру; малые чуть выше.
        g.method_51448().pushMatrix();
        // This centres text of scaled height 8·s. With s = 0.75 and bh = 9: (9 − 6) / 2 + 0.5 = 2
        // px. With s = 1 and bh = 12: 3 px.
        g.method_51448().translate(tx, y + (bh - 8f * s) / 2f + (s < 1f ? 0.5f : 1f));
        g.method_51448().scale(s, s);
        g.method_51433(font, text, 0, 0, textCol, true);
        g.method_51448().popMatrix();
        return bw;
    }

    // ── Глиф-капля ────────────────────────────────────────────────────────────
    /** Маленькая капля-иконка 4×5 с опциональной тенью. */
    static void drop(class_332 g, int x, int y, boolean shadow) {
        // The shadow is offset by (1, 2), so with it the glyph covers 5×6.
        if (shadow) g.method_25294(x + 1, y + 2, x + 5, y + 6, 0x60000000);
        g.method_25294(x + 1, y, x + 3, y + 1, DEW);
        g.method_25294(x, y + 1, x + 4, y + 4, DEW);
        g.method_25294(x + 1, y + 4, x + 3, y + 5, 0xFF2F86C4);
        g.method_25294(x + 3, y + 2, x + 4, y + 4, 0xFF2F86C4);
        g.method_25294(x + 1, y + 1, x + 2, y + 3, 0xFFEFFBFF); // блик
    }

    // ── Кнопка сада ───────────────────────────────────────────────────────────
    /**
     * Кнопка сада: тень → деревянное тело с градиентом → рамка → блик сверху и
     * тень снизу. По hover — свечение, светлее тело и подпись, полоска-маркер
     * снизу и лёгкий подъём подписи. {@code key} — ключ анимации hover.
     */
    static void button(class_332 g, class_327 font, Object key, int x, int y, int w, int h,
                             boolean hov, String label, boolean primary) {
        // p runs from 0 to 1 with hover and drives every colour mix below.
        float p = Style.hoverAnim(key, hov, false);

        // Мягкое свечение под кнопкой при hover.
        if (p > 0.01f) Gfx.glow(g, x + w / 2, y + h / 2, w / 2 + 4, 0x8ED84A, (int) (26 * p));

        round(g, x + 1, y + 2, w, h, 2, 0x50000000, 0x50000000);                   // тень
        int top = Gfx.mix(primary ? 0xFF5E3E22 : 0xFF3A2A1A, primary ? 0xFF7A522C : 0xFF5A4026, p);
        int bot = Gfx.mix(primary ? 0xFF3E2814 : 0xFF241A10, primary ? 0xFF54381E : 0xFF3A2A18, p);
        round(g, x, y, w, h, 2, top, bot);
        roundBorder(g, x, y, w, h, 2, Gfx.mix(WOOD_DARK, LEAF_EDGE, p));
        g.method_25294(x + 2, y + 1, x + w - 2, y + 2, Gfx.mix(0x30FFE0B0, 0x50E8FFC0, p));   // блик верха
        g.method_25294(x + 2, y + h - 2, x + w - 2, y + h - 1, 0x30000000);                     // тень низа

        // Полоска-маркер снизу, растёт от центра по hover.
        if (p > 0.01f) {
            // The bar grows from the centre to w − 8 at full hover, and is at least 1 px once
            // visible.
            int bw = Math.max(1, (int) ((w - 8) * p));
            g.method_25294(x + (w - bw) / 2, y + h - 2, x + (w + bw) / 2, y + h - 1, LEAF);
        }

        int col = Gfx.mix(CREAM, LEAF_HI, p);
        // The label lifts by 1 px only past half the hover animation, and only with motion on.
        int lift = Style.motion() && p > 0.5f ? -1 : 0;
        g.method_25300(font, label, x + w / 2, y + (h - 8) / 2 + lift, col);
    }

    // ── Шкала прогресса ───────────────────────────────────────────────────────
    /** Горизонтальная шкала: тёмный трек, зелёная заливка с бликом вдоль верха,
     *  бегущий отблеск при включённой анимации, деления на четверти.
     *  {@code t} — секунды для отблеска. */
    static void bar(class_332 g, int x, int y, int w, int h, float p, double t) {
        // Clamped here, so callers may pass an unclamped smoothed value.
        p = Math.max(0f, Math.min(1f, p));
        // Трек и обводка.
        round(g, x, y, w, h, 1, 0xFF0C1608, 0xFF14220E);
        // The border sits 1 px outside the track, so the bar covers w + 2 by h + 2.
        roundBorder(g, x - 1, y - 1, w + 2, h + 2, 1, 0xFF2E4A22);
        // Rounded: w = 134 and p = 0.5 fill 67 px.
        int fw = Math.round(w * p);
        if (fw > 0) {
            // Заливка с бликом сверху.
            round(g, x, y, fw, h, 1, 0xFFC4F47A, 0xFF4AA02A);
            g.method_25294(x + 1, y, x + Math.max(1, fw - 1), y + 1, 0x60FFFFFF);
            if (Style.motion() && !Style.light() && fw > 6) {
                // The 6 px sheen moves at 60 px per second. It starts 12 px left of the fill,
                // wraps after fw + 24, and is clipped to the fill.
                int sh = x + (int) ((t * 60) % (fw + 24)) - 12;
                g.method_25294(Math.max(x, sh), y, Math.min(x + fw, sh + 6), y + h, 0x50FFFFFF); // бегущий отблеск
            }
        }
        // тонкие деления на четверти
        for (int i = 1; i < 4; i++) {
            int tx = x + w * i / 4;
            // Ticks are darker inside the fill and lighter outside it, so they stay visible on
            // both.
            g.method_25294(tx, y + 1, tx + 1, y + h - 1, (tx < x + fw) ? 0x30000000 : 0x20FFFFFF);
        }
    }

    /** Обрезать текст до {@code maxW} экранных px с учётом масштаба, добавив «…».
     *  {@code scale} — тот же масштаб, с которым текст будет нарисован. */
    static String fit(class_327 font, String s, int maxW, float scale) {
        // The limit is in unscaled font units: maxW = 60 at scale 0.75 gives 80.
        int lim = (int) (maxW / scale);
        if (font.method_1727(s) <= lim) return s;
        // Room for "…" is reserved first, and the width never goes below zero.
        return font.method_27523(s, Math.max(0, lim - font.method_1727("…"))) + "…";
    }
}
