package ru.velvivel.client;

import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_332;

/** Фон лобби: фотография с параллаксом от курсора, туманом, растром и виньеткой.
 *  Если текстуры не готовы — рисуем старый градиент. */
final class Backdrop {
    private Backdrop() {}

    static int detail = 2;

    /** Доли экрана, где на фото стоят солнце и лагерь. */
    static final float SUN_X = 0.735f, SUN_Y = 0.585f;
    static final float CAMP_X = 0.235f, CAMP_Y = 0.845f;

    private static final int IMAGE_W = 1600, IMAGE_H = 900;
    private static float parallaxX, parallaxY, targetX, targetY;
    private static long lastFrame;
    /** Общая прозрачность фона (1 — виден полностью); на неё умножается альфа всех слоёв. */
    static float fade = 1;

    /** Умножаем альфу на fade. */
    private static int fadeAlpha(int argb) {
        if (fade >= 1) return argb;
        // Only the top alpha byte is scaled and the RGB bits are kept. A negative fade counts as
        // 0. Example: 0x80 at fade 0.5 gives 0x40.
        return (int)((argb >>> 24) * Math.max(0, fade)) << 24 | (argb & 0xFFFFFF);
    }

    /** Детерминированное псевдослучайное число в [0, 1) для частиц, без настоящего random. */
    private static double hash(int n) {
        // The output depends only on n, so particle k gets the same values every frame. Each
        // particle attribute uses its own offset of k so the attributes are not correlated.
        long x = n * 0x9E3779B97F4A7C15L;
        x ^= x >>> 31;
        x *= 0xBF58476D1CE4E5B9L;
        x ^= x >>> 29;
        // The top 53 bits scaled by 2^-53 give a value in [0, 1) that never reaches 1.
        return (x >>> 11) * (1.0 / (1L << 53));
    }

    /** Курсор уводит параллакс: 0 = центр, ±1 = край экрана. */
    static void pointer(int mx, int my, int w, int h) {
        // This skips a zero or negative size, which would otherwise cause a division by zero.
        if (w <= 0 || h <= 0) return;
        // Example: mx = 0 maps to -1, w/2 to 0, and w to 1. The clamp holds coordinates outside
        // the window to ±1.
        targetX = Math.max(-1f, Math.min(1f, (mx / (float)w) * 2 - 1));
        targetY = Math.max(-1f, Math.min(1f, (my / (float)h) * 2 - 1));
    }

    /** Облегчённый фон: простой градиент и тонкая полоска снизу. */
    static void plain(class_332 g, int w, int h) {
        g.method_25296(0, 0, w, h, fadeAlpha(0xFF12141A), fadeAlpha(0xFF07080A));
        int mark = Season.newYear() ? 0x40D23A3A : 0x30F2B33D;
        g.method_25294(0, h - 1, w, h, fadeAlpha(mark));
    }

    /** Фон: фотография, если текстуры готовы ([CbdTex.sceneReady]); иначе
     *  процедурный градиент. {@code live} — параллакс следует за курсором. */
    static void scene(class_332 g, int w, int h, double t, boolean live) {
        Style.ensureLook();
        LobbyScreen.loadDetail();
        if (Style.lightweight) { plain(g, w, h); return; }
        boolean ny = Season.newYear();
        boolean motion = Style.motion() && detail > 0;

        if (!CbdTex.sceneReady()) {
            fallback(g, w, h, t);
            if (ny) SnowOverlay.draw(g, w, h, t, motion, detail, 0, 0, fade);
            return;
        }

        // Параллакс плавно едет к курсору — без рывков (экспоненциальное сглаживание),
        // а без live или без анимаций возвращается в центр.
        long now = class_156.method_658();
        // dt is capped at 0.1 s, so the first frame (lastFrame = 0) or a stall cannot snap the
        // parallax. At dt = 0.1 the step is k ≈ 0.22.
        float dt = Math.max(0f, Math.min(0.1f, (now - lastFrame) / 1000f));
        lastFrame = now;
        float k = 1f - (float)Math.exp(-dt * 2.5f);
        parallaxX += ((live && motion ? targetX : 0f) - parallaxX) * k;
        parallaxY += ((live && motion ? targetY : 0f) - parallaxY) * k;

        // Cover-кадрирование с лёгким медленным дрейфом и зумом.
        float ox = parallaxX * 0.6f + (motion ? (float)Math.sin(t * 0.05) * 0.35f : 0);
        float oy = parallaxY * 0.5f + (motion ? (float)Math.sin(t * 0.037) * 0.3f : 0);
        float zoom = 1.06f + (motion ? 0.015f * (float)Math.sin(t * 0.03) : 0);

        // The larger ratio makes the photo cover both axes. Example: 1920x1080 gives 1.2 × 1.06.
        float s = Math.max(w / (float)IMAGE_W, h / (float)IMAGE_H) * zoom;
        float dw = IMAGE_W * s, dh = IMAGE_H * s;
        // Overflow margins on each side. |ox| ≤ 0.95 and |oy| ≤ 0.8, and zoom ≥ 1.045 keeps both
        // margins positive, so shifting by ox·mx never exposes a photo edge.
        float mx = (dw - w) / 2f, my = (dh - h) / 2f;

        CbdTex.draw(g, "photo", (w - dw) / 2f - ox * mx, (h - dh) / 2f - oy * my, dw, dh, fadeAlpha(0xFFFFFFFF));

        // Зимний цветовой тон.
        if (ny) SnowOverlay.grade(g, w, h, fade);

        // Полоса тумана у горизонта, следует за параллаксом фото.
        if (detail > 0) {
            // This uses the same x and y origin as the photo, placed 0.62·dh down, so the band
            // stays on the photo's horizon under parallax and zoom.
            fog(g, w, (w - dw) / 2f - ox * mx, (h - dh) / 2f - oy * my + 0.62f * dh,
                0.14f * dh, dh, motion ? t * 4.0 : 0, 0xC9CED6, 0.22f);
        }

        halftone(g, w, h);

        // Верхняя виньетка (читаемость подзаголовка) и нижняя (титула).
        g.method_25296(0, 0, w, h / 4, fadeAlpha(0x60000000), 0);
        g.method_25296(0, h - h / 4, w, h, 0, fadeAlpha(0x80000000));
        // Боковые кулисы: глубину по краям.
        int strips = 12, sw = Math.max(1, w / 60);
        for (int i = 0; i < strips; i++) {
            // Alpha falls off quadratically from the edge: i = 0 gives 80, i = 6 gives 20, i = 11
            // gives 0.
            int a = (int)(80 * Math.pow(1 - (float)i / strips, 2));
            g.method_25294(i * sw, 0, (i + 1) * sw, h, fadeAlpha(a << 24));
            g.method_25294(w - (i + 1) * sw, 0, w - i * sw, h, fadeAlpha(a << 24));
        }
        // Снег — поверх всего.
        if (ny) SnowOverlay.draw(g, w, h, t, motion, Backdrop.detail, parallaxX, parallaxY, fade);
    }

    /** Лёгкий растр точек поверх фото: один тайл, повторённый на весь экран. */
    static void halftone(class_332 g, int w, int h) {
        CbdTex.Tex dots = CbdTex.get("dots");
        if (dots == null) return;
        double scale = class_310.method_1551().method_22683().method_4495();
        // A tile of texture pixels divided by the GUI scale keeps each dot at about one screen
        // pixel. The max(1, …) stops the tile growing when the scale is below 1.
        float tile = (float)(dots.w() / Math.max(1, scale));
        int a = (int)(115 * Math.max(0, fade));
        // The layer is skipped once it is almost invisible, which avoids a full-screen loop.
        if (a <= 2) return;
        for (float y = 0; y < h; y += tile)
            for (float x = 0; x < w; x += tile)
                CbdTex.region(g, dots, x, y, tile, tile, 0, 0, dots.w(), dots.h(), (a << 24) | 0xFFFFFF);
    }

    /** Полоса тумана: тайл повторяется по ширине экрана и смещается на scroll. */
    private static void fog(class_332 g, int w, float layerX, float y,
                            float bandH, float dh, double scroll, int rgb, float alpha) {
        CbdTex.Tex tex = CbdTex.get("fog");
        if (tex == null) return;
        float tw = bandH * tex.w() / tex.h() * 1.4f; // ширина тайла, пропорции сохранены
        // Scroll is scaled by dh/IMAGE_H so the fog speed follows the photo's zoom. It is wrapped
        // into one tile width.
        float off = (float)(scroll * dh / IMAGE_H % tw);
        float start = layerX % tw - tw + off;          // следуем за параллаксом фона
        int col = fadeAlpha(Gfx.alpha(rgb, (int)(255f * alpha)));
        // Java % keeps the sign of layerX, so start can be up to about two tiles left of 0.
        // Beginning one more tile left guarantees x = 0 is covered.
        for (float x = start - tw; x < w; x += tw)
            CbdTex.region(g, tex, x, y, tw + 0.5f, bandH, 0, 0, tex.w(), tex.h(), col);
    }

    /** Старый ночной градиент — когда фото не подложено. */
    private static void fallback(class_332 g, int w, int h, double t) {
        int horizon = (int)(h * 0.62);
        g.method_25296(0, 0, w, horizon / 2, fadeAlpha(0xFF070A16), fadeAlpha(0xFF1F2440));
        g.method_25296(0, horizon / 2, w, horizon, fadeAlpha(0xFF1F2440), fadeAlpha(0xFFC97B4E));
        g.method_25296(0, horizon, w, h, fadeAlpha(0xFF2A2024), fadeAlpha(0xFF0B0C0A));
        Gfx.glow(g, (int)(w * SUN_X), horizon, Math.max(30, h / 4), 0xFFB866, (int)(90 * fade));
    }

    /** Частицы поверх фона: зимой — снег, в остальное время — листья и редкие искры. */
    static void leaves(class_332 g, int w, int h, double t) {
        if (!Style.motion() || Style.light()) return;
        boolean ny = Season.newYear();
        // Зимой — заметно гуще.
        int count = (detail == 0 ? 10 : detail == 1 ? 22 : 36) * (ny ? 2 : 1);
        for (int k = 0; k < count; k++) {
            boolean ember = !ny && k % 7 == 0; // редкая искра летит снизу вверх
            double sp = (ember ? -1 : 1) * (6 + hash(k + 500) * 10); // px/сек, со знаком
            // The double modulo keeps the result non-negative when sp is negative (embers). The
            // position wraps over h + 40 and is shifted by -20, so particles leave and enter 20 px
            // off-screen.
            double y = ((t * sp + hash(k + 510) * (h + 40)) % (h + 40) + h + 40) % (h + 40) - 20;
            // Покачивание по горизонтали поверх медленного дрейфа.
            double sway = Math.sin(t * (0.5 + hash(k + 520)) + k) * (8 + hash(k + 530) * 14);
        // The same wrap as y, over w + 20 with a 10 px off-screen margin.
        double x = ((hash(k + 540) * w + t * (4 + hash(k + 550) * 6) + sway) % (w + 20) + w + 20) % (w + 20) - 10;
            int xi = (int)x, yi = (int)y;
            if (ember) {
                // Тлеющая искра: мерцает.
                double fl = 0.5 + 0.5 * Math.sin(t * 6 + k);
                g.method_25294(xi, yi, xi + 1, yi + 1, Gfx.alpha(0xFFB050, (int)(120 + 110 * fl)));
            } else if (ny) {
                // Снежинка.
                int a = 90 + (int)(hash(k + 560) * 120);
                int s = hash(k + 570) > 0.75 ? 2 : 1; // редкие побольше — близкие флейки
                g.method_25294(xi, yi, xi + s, yi + s, Gfx.alpha(0xF2F6FF, a));
            } else {
                int a = 60 + (int)(hash(k + 560) * 70);
                int s = hash(k + 570) > 0.7 ? 2 : 1;
                g.method_25294(xi, yi, xi + s, yi + 1, Gfx.alpha(0xBDB6AA, a));
            }
        }
    }
}
