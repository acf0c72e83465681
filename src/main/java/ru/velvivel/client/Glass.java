package ru.velvivel.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Premium glass layer built on the game's own scissor + tiled-texture blit.
 * Everything paints OVER already-drawn content:
 *  1. Base — depth gradient with top sheen and base shade.
 *  2. Caustic light network — tiled, scrolls very slowly (wind), masked to panel.
 *  3. Mouse follow specular — broad soft band tracking the cursor.
 *  4. Edge-lit rim — brighter top-left, soft bottom-right + base shadow.
 */
public final class Glass {

    private static class_2960 spec, caustic, dot;
    /**
     * Latches a failed setup so ready() does not retry every frame.
     */
    private static boolean failed;

    /**
     * -1 means no pointer has been reported, which disables the follow.
     */
    private static int mouseX = -1, mouseY = -1;

    private static final class Tex extends class_1043 {
        Tex(String label, class_1011 img, boolean repeat) {
            super(() -> label, img);
            // With repeat set, the sampler wraps so the tiled caustic can repeat. The other
            // textures use the other LINEAR sampler.
            this.field_63613 = repeat
                    ? RenderSystem.getSamplerCache().method_75297(FilterMode.LINEAR)
                    : RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR);
        }
    }

    private static boolean ready() {
        if (spec != null) return true;
        if (failed) return false;
        try {
            spec    = class_2960.method_60655("maniacnight", "glass/spec");
            caustic = class_2960.method_60655("maniacnight", "glass/caustic");
            dot     = class_2960.method_60655("maniacnight", "glass/dot");
            class_310.method_1551().method_1531().method_4616(dot, new Tex("cbd soft dot", dotImage(), false));
            class_310.method_1551().method_1531().method_4616(spec, new Tex("cbd glass spec", specImage(), false));
            // TILED network — repeating sampler so UVs outside [0,1] wrap.
            class_310.method_1551().method_1531().method_4616(caustic, new Tex("cbd glass caustic", causticImage(), true));
            return true;
        } catch (Throwable t) {
            failed = true;
            // Only spec is cleared, and ready() tests spec first, so a partial setup never counts
            // as ready.
            spec = null;
            return false;
        }
    }

    private Glass() {}

    /** Slanted soft highlight band, faded out toward the top and bottom edges. */
    private static class_1011 specImage() {
        int w = 128, h = 64;
        class_1011 img = new class_1011(w, h, false);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
            // Horizontal distance from the band centre, slanted by 0.6 of the vertical offset. The
            // sine below fades rows to near zero at the top and bottom.
            double d = (x - w / 2.0) / (w / 2.0) + (y - h / 2.0) / h * 0.6;
            double a = Math.exp(-d * d * 9.0) * 0.85 + Math.exp(-d * d * 60.0) * 0.35;   // broad glow + sharp core
            double fy = Math.sin(Math.PI * (y + 0.5) / h);
            int al = (int) Math.round(255 * Math.min(1.0, a * fy));
            img.method_61941(x, y, (al << 24) | 0xFFFFFF);
        }
        return img;
    }

    /** Soft round brush: white, alpha falling off smoothly toward the rim. */
    private static class_1011 dotImage() {
        int n = 64;
        class_1011 img = new class_1011(n, n, false);
        for (int y = 0; y < n; y++) for (int x = 0; x < n; x++) {
            // Pixel centres are mapped to -1..1. Corners outside the unit circle stay transparent,
            // and at r2=0.5 alpha is about 0.22.
            double dx = ((x + 0.5) / n) * 2 - 1;
            double dy = ((y + 0.5) / n) * 2 - 1;
            double r2 = dx * dx + dy * dy;
            double a = r2 >= 1 ? 0 : Math.pow(1 - r2, 2.2);   // smooth bell
            img.method_61941(x, y, ((int) Math.round(255 * a) << 24) | 0xFFFFFF);
        }
        return img;
    }
    // Draws the soft dot at (cx,cy) scaled to rx,ry; the white texture is tinted
    // by <argb>. Returns false (caller falls back) when the texture is unavailable
    // or argb is fully transparent.
    public static boolean softDot(class_332 g, int cx, int cy, int rx, int ry, int argb) {
        // Returning false lets Gfx.glow draw its disc fallback.
        if (!ready() || (argb >>> 24) == 0) return false;
        g.method_25293(class_10799.field_56883, dot,
                cx - rx, cy - ry, 0.0F, 0.0F, rx * 2, ry * 2, 64, 64, 64, 64, argb);
        return true;
    }

    private static class_1011 causticImage() {
        int n = 128;
        class_1011 img = new class_1011(n, n, false);
        // Every frequency below is a whole multiple of tau, so the image tiles seamlessly every
        // 128 px, matching the repeating sampler.
        double tau = Math.PI * 2 / n;
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                // seamless interference — whole multiples of tau repeat every n pixels
                double v = 0.0;
                v += Math.sin(x * tau * 2.0 + Math.sin(y * tau * 3.0) * 1.6);
                v += Math.sin(y * tau * 2.0 + Math.sin(x * tau * 2.0) * 1.8);
                v += Math.sin((x + y) * tau * 1.0 + Math.cos(x * tau * 3.0 - y * tau) * 1.2);
                v = Math.abs(v) / 3.0;                    // 0 at the network lines
                // Power 6 keeps only values near zero. v=0.1 gives about 0.53 and v=0.3 about
                // 0.12.
                double line = Math.pow(1.0 - v, 6.0);     // bright thin web
                int al = (int) Math.round(255 * Math.min(1.0, line * 0.9));
                img.method_61941(x, y, (al << 24) | 0xFFFFFF);
            }
        }
        return img;
    }

    /** Pointer position for this frame; the specular band follows it when near. */
    public static void pointer(int mx, int my) { mouseX = mx; mouseY = my; }

    // Blurs what has already been drawn behind the panel; skipped in light style.
    // A refused blur is ignored.
    public static void blurBehind(class_332 g) {
        if (Style.light()) return;
        try { g.method_71278(); } catch (IllegalStateException ignored) {}
    }

    /** Whole premium panel — depth gradient, fill tint, rim, etc., then CAUSTIC +
     *  SPECULAR over-drawn when the textures are available. */
    public static void panel(class_332 g, int x, int y, int w, int h, int accent,
                             float hover) {
        // Below 3 px the inner rectangle would be empty.
        if (w <= 2 || h <= 2) return;
        boolean light = Style.light();
        double t = class_156.method_658() / 1000.0;
        boolean motion = Style.motion();      // caustic / spec play only when on

        // 1) base — frosted glass tint, darker and denser on hover.
        //    Accent barely leaks in (ice, not liquid).
        int top = Gfx.mix(0x7A1A1F2A, 0x9A26303C, hover);
        int bot = Gfx.mix(0x9A0B0D12, 0xB0121820, hover);
        int skin = 0x80000000 | (accent & 0xFFFFFF);
        top = Gfx.mix(top, skin, 0.10 + 0.10 * hover);

        // Light style draws only a flat fill and border, and no textures are used.
        if (light) {
            g.method_25294(x, y, x + w, y + h, 0xE0121419);
            Gfx.border(g, x, y, w, h, Style.LINE);
            return;
        }
        g.method_25296(x, y, x + w, y + h, top, bot);
        g.method_25296(x + 1, y + 1, x + w - 1, y + Math.min(10, h / 3), 0x26FFFFFF, 0x00FFFFFF); // top sheen
        g.method_25296(x + 1, y + h - Math.min(8, h / 3), x + w - 1, y + h - 1, 0x00000000, 0x30000000); // base shade

        // --- GLASS LAYER over the frosted base (scissored to inner panel) ---
        if (ready()) {
            // Paired with the pop below, and everything between is clipped to the inner rectangle.
            g.method_44379(x + 1, y + 1, x + w - 1, y + h - 1);

            // CAUSTIC: scrolls very slow (wind); tint is lightened so it reads
            // as translucent glass, NOT a coloured wash. Alpha modest — the effect
            // is in the light lines, not saturated fills.
            int cu = motion ? (int) (t * 9.0) % 128 : 0;
            int cv = motion ? (int) (t * 5.0) % 128 : 0;
            int ca = (int) (0x0B + 0x10 * hover);
            // UVs also depend on panel position, so separate panels show different parts of the
            // network. OR-ing 0xC0C0C0 lifts every tint channel to at least 0xC0.
            g.method_25291(class_10799.field_56883, caustic, x, y,
                    cu + x * 0.35f, cv + y * 0.35f, w, h, 128, 128, ca << 24 | 0x00C0C0C0 | (accent & 0xFFFFFF));

            // SPECULAR: broad soft white band; sweeps over time and leans toward
            // the pointer when it is near the panel.
            float sweep = motion ? (float) ((t * 0.14) % 1.0) : 0.30f;
            // The pointer counts within 40 px left or right and 30 px above or below. Left of x,
            // follow is negative and only the sweep is used.
            float follow = (mouseX >= 0 && mouseX >= x - 40 && mouseX <= x + w + 40 && mouseY >= y - 30 && mouseY <= y + h + 30)
                    ? (float) (mouseX - x) / Math.max(1, w) : -1f;
            float pos = follow >= 0 ? follow * 0.55f + sweep * 0.45f : sweep;
            // Starting at y-10, the band overhangs both edges by at least 10 px, so the scissor
            // hides its faded ends.
            int sw = Math.max(60, Math.min(220, w)), sh = Math.max(h + 20, 40);
            // At pos 0 the band sits just left of the panel, and at pos 1 it lies past the right
            // edge. For w=200 (sw=200), pos 0.5 gives sx = x+40.
            int sx = x - sw + (int) ((w + sw * 1.4f) * pos);
            int sa = (int) (0x22 + 0x28 * hover);
            g.method_25293(class_10799.field_56883, spec, sx, y - 10,
                    0.0F, 0.0F, sw, sh, 128, 64, 128, 64, sa << 24 | 0x00FFFFFF);

            g.method_44380();
        }

        // EDGE-LIT RIM — layered to sit OVER the glass layer so the shell never
        // collapses to a flat border when a frosted face is used.
        g.method_25294(x + 1, y, x + w - 1, y + 1, Gfx.mix(0x70FFFFFF, 0xA0FFFFFF, hover)); // top highlight, brighter on hover
        g.method_25294(x, y + 1, x + 1, y + h - 1, 0x45FFFFFF);          // left light
        g.method_25294(x + w - 1, y + 1, x + w, y + h - 1, 0x40000000);  // right darker
        g.method_25294(x + 1, y + h - 1, x + w - 1, y + h, 0x55000000);  // bottom shadow
        // inner bevel (1px inset) for a second dimension
        int off = 1 + Math.round(hover);
        g.method_25294(x + 2, y + 1 + off - 1, x + w / 2, y + 2 + off - 1, 0x22FF8A50);
        g.method_25294(x + w / 2, y + 1, x + w - 2, y + 2, 0x2250B4FF);
        g.method_25294(x + 1, y + h - 2, x + w / 3, y + h - 1, 0x1850B4FF);

        if (hover > 0.01f) {
            Gfx.border(g, x, y, w, h, Gfx.alpha(accent, (int) (150 * hover)));
        } else {
            Gfx.border(g, x, y, w, h, 0x30FFFFFF);
        }
    }
}
