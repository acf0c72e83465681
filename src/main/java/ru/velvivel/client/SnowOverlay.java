package ru.velvivel.client;

import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * The New Year overlay: a cold color grade, a frost layer, tiled falling snow
 * (CbdTex {@code ny_snow_*}), a snow drift along the bottom and — at medium/high detail — a garland
 * of bulbs along the top.
 */
final class SnowOverlay {
    private SnowOverlay() {}

    // far → near layers. TILE = px between repeats, FALL = downward px/s, WIND = sideways px/s,
    // ALPHA = flake opacity, PAR = how hard the parallax offset shifts the layer.
    private static final String[] TEX = {"ny_snow_far", "ny_snow_mid", "ny_snow_near"};
    private static final float[] TILE = {320f, 448f, 640f};
    private static final float[] FALL = {24f, 50f, 100f};
    private static final float[] WIND = {5f, 9f, 16f};
    private static final int[] ALPHA  = {235, 250, 230};
    private static final float[] PAR  = {5f, 12f, 26f};
    private static final float GARLAND_SPAN = 410f;
    private static final int[] BULBS = {0xFF4040, 0xFFCF4A, 0x3EDC78, 0x5CA8FF};

    static void grade(class_332 g, int w, int h, float fade) {
        g.method_25296(0, 0, w, h, withFade(0x2E3A6A9E, fade), withFade(0x1C2A4870, fade)); // night veil + blue cast
    }

    static void draw(class_332 g, int w, int h, double t, boolean motion, int detail, float parX, float parY, float fade) {
        // At fade 0.01 or below, nothing is drawn, not even frost.
        if (fade <= 0.01f) return;
        // Sizes below are divided by this value, which is floored at 1 so it never enlarges them.
        double scale = Math.max(1, class_310.method_1551().method_22683().method_4495());
        CbdTex.draw(g, "ny_frost", 0, 0, w, h, withFade(0x60FFFFFF, fade)); // frost over everything
        // Detail ≤0 gives 1 layer, 1 gives 2 layers, and 2 or more gives 3.
        int layers = detail <= 0 ? 1 : (detail == 1 ? 2 : 3);
        // With motion off, the snow is frozen at t = 0.
        double tt = motion ? t : 0;
        for (int i = 0; i < layers; i++) snowLayer(g, w, h, i, tt, scale, parX, parY, fade);
        drift(g, w, h, scale, fade);
        if (detail >= 1) garland(g, w, t, motion, detail, scale, fade);
    }

    /** Snow drift tiled along the bottom edge. */
    private static void drift(class_332 g, int w, int h, double scale, float fade) {
        CbdTex.Tex d = CbdTex.get("ny_drift");
        if (d == null) return;
        // The tile width is 768 / scale (384 at scale 2). Its height keeps the texture's aspect
        // ratio. The +1 pushes each tile one pixel past the bottom edge.
        float tw = (float) (768.0 / scale), th = tw * d.h() / d.w();
        for (float x = 0; x < w; x += tw) {
            CbdTex.region(g, d, x, h - th + 1, tw, th, 0, 0, d.w(), d.h(), withFade(0xFFFFFFFF, fade));
        }
    }

    /** One tiled layer: the PNG wraps every {@code TILE} px, scrolled by time and shifted by parallax. */
    private static void snowLayer(class_332 g, int w, int h, int i, double t, double scale, float parX, float parY, float fade) {
        CbdTex.Tex tex = CbdTex.get(TEX[i]);
        if (tex == null) return;
        float tile = (float) (TILE[i] / scale);
        // The offset combines steady wind and a sine sway of 10 × (layer + 1) px, phase-shifted
        // per layer.
        float ox = (float) ((t * WIND[i] + Math.sin(t * 0.35 + i * 1.7) * 10.0 * (i + 1)) / scale) - parX * PAR[i];
        // Shifting each layer by i × 97 keeps the layers' repeats from lining up.
        float oy = (float) ((t * FALL[i]) / scale) - parY * PAR[i] * 0.5f + i * 97;
        // Positive modulo minus tile gives a start in [-tile, 0), so the first tile always covers
        // the edge. ox = -50 with tile 320 gives -50, and ox = 700 gives -260.
        float sx = ((ox % tile) + tile) % tile - tile, sy = ((oy % tile) + tile) % tile - tile;
        int col = withFade(Gfx.alpha(0xFFFFFF, ALPHA[i]), fade);
        for (float yy = sy; yy < h; yy += tile)
            for (float xx = sx; xx < w; xx += tile)
                CbdTex.region(g, tex, xx, yy, tile, tile, 0, 0, tex.w(), tex.h(), col);
    }

    /** Wire sag at fraction 0..1 along the strand, as a share of the garland texture height
     *  (4 px at the ends, 20 at mid-span, out of 40). */
    private static float sag(float f) {
        float u = 2f * f - 1f;
        // f = 0 gives 4/40 = 0.1, and f = 0.5 gives 20/40 = 0.5.
        return (4f + 16f * (1f - u * u)) / 40f;
    }

    /** The garland wire (ny_garland) tiled across the top, centred, with four bulbs (ny_bulb) per
     *  strand. Bulbs flicker when motion is on; at high detail and outside the light style they also
     *  get a glow. */
    private static void garland(class_332 g, int w, double t, boolean motion, int detail, double scale, float fade) {
        CbdTex.Tex wire = CbdTex.get("ny_garland");
        if (wire == null) return;
        CbdTex.Tex bulb = CbdTex.get("ny_bulb");
        float span = (float) (GARLAND_SPAN / scale), gh = span * wire.h() / wire.w();
        // At scale 1, span is 410, so k ≈ 1.6.
        float k = span / 256f;                                   // PNG scale (1 src px = k)
        boolean glow = detail >= 2 && !Style.light();
        int n = 0;                                               // bulb index across all strands
        // A strand boundary falls on the screen centre, and strands start left of 0. For w = 1000,
        // ceil(500/410) = 2, so x0 = 500 - 820 = -320.
        for (float x0 = w / 2f - span * (float) Math.ceil(w / 2f / span); x0 < w; x0 += span) {
            CbdTex.region(g, wire, x0, -1, span, gh, 0, 0, wire.w(), wire.h(), withFade(0xFFFFFFFF, fade));
            if (bulb == null) continue;
            for (int j = 0; j < 4; j++, n++) {                   // 4 bulbs/strand, colors cycle through BULBS
                // Bulbs sit at 1/8, 3/8, 5/8 and 7/8 of the strand, hang along the sag, and are
                // lowered 3 source px.
                float f = 0.125f + j * 0.25f, bx = x0 + f * span, by = -1 + sag(f) * gh + 3 * k;
                int rgb = BULBS[Math.floorMod(n, BULBS.length)];
                // A per-bulb phase offset keeps neighbours flickering out of step.
                double ph = n * 2.399;
                // lit ranges over 0.1..1.0, with three flicker speeds chosen by n % 3. It is fixed
                // at 0.9 when motion is off.
                float lit = motion ? (float) (0.55 + 0.45 * Math.sin(t * (1.1 + (n % 3) * 0.35) + ph)) : 0.9f;
                float bw = 6f * k, bh = 9f * k;              // bulb size in PNG pixels
                if (glow)
                    CbdTex.draw(g, "glow", bx - 11f * k, by - 6f * k, 22f * k, 22f * k,
                            withFade(Gfx.alpha(rgb, (int) (110 * lit)), fade));  // warm optical spill
                // Bulb alpha runs 160..255 with lit, and the color is lightened up to 25% toward
                // white.
                CbdTex.region(g, bulb, bx - bw / 2f, by, bw, bh, 0, 0, bulb.w(), bulb.h(),
                        withFade(Gfx.alpha(Gfx.mix(0xFF000000 | rgb, 0xFFFFFFFF, lit * 0.25), (int) (150 + 105 * lit)), fade));
            }
        }
    }

    private static int withFade(int argb, float fade) {
        // Only alpha is scaled: 0x60 at fade 0.5 becomes 0x30. Negative fade gives 0, and fade ≥ 1
        // returns the color unchanged.
        return fade >= 1f ? argb : ((int) ((argb >>> 24) * Math.max(0f, fade)) << 24) | (argb & 0x00FFFFFF);
    }
}
