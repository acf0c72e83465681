package ru.velvivel.client;

import net.minecraft.class_332;

/** Low-level drawing primitives. */
final class Gfx {
    private Gfx() {}

    /** Crisp filled disc of radius {@code r} centred at (cx,cy). */
    static void circle(class_332 g, int cx, int cy, int r, int col) {
        if (r <= 0) return;
        for (int dy = -r; dy <= r; dy++) {
            // Computed in double so r*r cannot overflow int, and truncation keeps each row inside
            // the radius. For r=5, dy=3: sqrt(25-9)=4, so the row spans cx-4..cx+4.
            int dx = (int) Math.sqrt((double) r * r - dy * dy);
            g.method_25294(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, col);
        }
    }

    /** Filled ellipse with semi-axes rx / ry. */
    static void oval(class_332 g, int cx, int cy, int rx, int ry, int col) {
        if (rx <= 0 || ry <= 0) return;
        for (int dy = -ry; dy <= ry; dy++) {
            double k = 1.0 - (double) dy * dy / ((double) ry * ry);
            // Max(0, k) absorbs a tiny negative from rounding near dy=±ry. For rx=10, ry=5, dy=3:
            // k=0.64, so dx=round(10*0.8)=8.
            int dx = (int) Math.round(rx * Math.sqrt(Math.max(0, k)));
            g.method_25294(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, col);
        }
    }

    /** Soft additive-style halo — the core of the "neon" look. Stacked translucent
     *  discs fade outward. {@code rgb} is 0xRRGGBB; {@code alpha} is the core alpha. */
    static void glow(class_332 g, int cx, int cy, int r, int rgb, int alpha) {
        if (Style.light() || alpha <= 0 || r <= 0) return;
        // Real radial texture when available (soft round core, not a diamond)
        if (Glass.softDot(g, cx, cy, r, r, (Math.min(255, alpha * 3 / 2) << 24) | (rgb & 0xFFFFFF)))
            return;
        // Fallback of 3 to 7 nested discs. For r=30 that is 5 discs of radius 30, 24, 18, 12 and
        // 6, and their overlaps build alpha toward the centre.
        int steps = Math.max(3, Math.min(7, r / 6));
        for (int k = steps; k >= 1; k--) {
            int rr = r * k / steps;
            // Floored at 1 so every layer stays visible when alpha is below the step count.
            int a = Math.max(1, alpha / steps);
            circle(g, cx, cy, rr, (a << 24) | (rgb & 0xFFFFFF));
        }
    }

    /** 1-pixel rectangular outline. */
    static void border(class_332 g, int x, int y, int w, int h, int c) {
        g.method_25294(x, y, x + w, y + 1, c);
        g.method_25294(x, y + h - 1, x + w, y + h, c);
        g.method_25294(x, y, x + 1, y + h, c);
        g.method_25294(x + w - 1, y, x + w, y + h, c);
    }

    /** Thick anti-steppy line drawn as overlapping squares along the path. */
    static void line(class_332 g, double x1, double y1, double x2, double y2, int thick, int col) {
        double len = Math.hypot(x2 - x1, y2 - y1);
        // Squares are spaced 0.7×thick apart so neighbours overlap. For len 14 and thick 4, n=5,
        // giving six squares. A zero-length line still draws one square.
        int n = Math.max(1, (int) (len / Math.max(1, thick * 0.7)));
        for (int k = 0; k <= n; k++) {
            double t = (double) k / n;
            int x = (int) Math.round(x1 + (x2 - x1) * t);
            int y = (int) Math.round(y1 + (y2 - y1) * t);
            g.method_25294(x, y, x + thick, y + thick, col);
        }
    }

    /** Diagonal corner cobweb: the two edges and the diagonal, plus half-transparent
     *  strands across them. {@code size} is the web's reach in px. */
    static void web(class_332 g, int x, int y, int size, int col) {
        // The corner: diagonal plus the two edges.
        for (int k = 0; k < size; k++) {
            g.method_25294(x + k, y + k, x + k + 1, y + k + 1, col);          // diagonal
            g.method_25294(x + k, y, x + k + 1, y + 1, col);                  // along top
            g.method_25294(x, y + k, x + 1, y + k + 1, col);                  // along left side
        }
        // Cross strands between the edges, each one further from the corner
        int step = Math.max(1, size / 3);
        for (int r = size / 3; r < size; r += step) {
            for (int k = 0; k <= r; k++) {
                // The /3 terms bow each strand away from the corner. Strands use half the colour's
                // alpha.
                int px = x + r - k + k / 3, py = y + k + (r - k) / 3;
                g.method_25294(px, py, px + 1, py + 1, alpha(col, (col >>> 24) / 2));
            }
        }
    }

    /** 4-point sparkle tinted by {@code rgb}, with a white centre pixel. */
    static void sparkle(class_332 g, int cx, int cy, int r, int rgb, int alpha) {
        // At alpha 2 or less, alpha/3 is 0 and the rays would vanish.
        if (alpha <= 2 || r <= 0) return;
        int edge = alpha(rgb, alpha / 3);
        int mid  = alpha(rgb, alpha * 2 / 3);
        g.method_25294(cx - r, cy, cx + r + 1, cy + 1, edge);
        g.method_25294(cx, cy - r, cx + 1, cy + r + 1, edge);
        if (r >= 3) {       // denser core on bigger sparkles
            g.method_25294(cx - r / 2, cy, cx + r / 2 + 1, cy + 1, mid);
            g.method_25294(cx, cy - r / 2, cx + 1, cy + r / 2 + 1, mid);
        }
        g.method_25294(cx, cy, cx + 1, cy + 1, alpha(0xFFFFFF, alpha));
    }

    /** Mix two ARGB colours. */
    static int mix(int a, int b, double t) {
        t = Math.max(0, Math.min(1, t));
        // The >>> shift keeps alpha unsigned. Blended channels truncate toward zero.
        int aa = a >>> 24, ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int ba = b >>> 24, br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        return ((int) (aa + (ba - aa) * t) << 24) | ((int) (ar + (br - ar) * t) << 16)
             | ((int) (ag + (bg - ag) * t) << 8) | (int) (ab + (bb - ab) * t);
    }

    /** Apply an alpha value (0..255) to an RGB colour. */
    static int alpha(int rgb, int a) {
        // Clamping stops an out-of-range alpha from spilling into the RGB bits. Any alpha already
        // in rgb is discarded.
        return (Math.max(0, Math.min(255, a)) << 24) | (rgb & 0xFFFFFF);
    }
}
