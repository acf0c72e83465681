package ru.velvivel.client;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import net.minecraft.class_1109;
import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_408;
import net.minecraft.class_437;
import net.minecraft.class_465;

/**
 * CbD art direction shared by the client screens: one palette and one set of
 * widgets, so the whole mod shares a single look.
 */
public final class Style {
    private Style() {}

    /** Master switch for the screen fade-in. */
    public static boolean enabled = true;

    // --- Palette. Screens read these slots rather than carrying their own hex.
    public static int BG = 0xFF0B0C10;
    public static int PANEL = 0xE0121419;
    /** Hover/selected variant of {@link #PANEL} - one shade brighter. */
    public static int PANEL_HI = 0xF01B1A1C;
    public static int LINE = 0xFF343944;
    public static int LINE_HI = 0xFF5A606C;

    /** Primary text: warm paper values, never full white. */
    public static int TEXT = 0xFFECE6DA;
    /** Secondary text and field hints. */
    public static int MUTED = 0xFF9A9488;
    /** Main action accent: amber. */
    public static int ACCENT = 0xFFF2B33D;
    /** Hover/active accent. */
    public static int ACCENT_HOT = 0xFFFFD47A;
    /** Quiet accent - inactive rows, tracks, borders. */
    public static int ACCENT_DIM = 0xFF8A6024;

    public static final int DANGER = 0xFFE04A48;
    public static final int OK = 0xFF7BD08A;
    public static int BTN = 0xFF171A20;
    public static int BTN_LOW = 0xFF0E1014;
    public static int BTN_HOV = 0xFF302418;
    public static int BTN_HOV_LOW = 0xFF1E160E;
    public static int SEL = 0xFF3A2C16;
    public static int SEL_LOW = 0xFF241B0E;
    public static int TEXT_DIM = 0xFFCFC8BC;
    public static final int VIOLET = 0xFFB07AE0;

    // --- "Frost" finery: a cool winter palette.
    public static final int ICE = 0xFF9FD8FF; // frost - accents, glass rims
    public static final int ICE_HOT = 0xFFE8F7FF; // near-white edge highlights
    public static final int ICE_DIM = 0xFF3E6A8E; // muted frost - dividers
    public static final int ICE_DEEP = 0xFF1C4E78;
    public static final int SNOW = 0xFFF6FBFF; // snow crests, twinkles

    private static boolean winterOn;

    // --- New Year colours.
    public static final int NY_RED = 0xFFD8403C;
    public static final int NY_RED_DEEP = 0xFF9C2328;
    public static final int NY_GREEN = 0xFF2F9A5C;
    public static final int NY_GOLD = 0xFFF2CC66;
    public static final int NY_GOLD_DIM = 0xFF8C6A2A;

    public static boolean reduceMotion;
    public static boolean lightweight;

    /** Apply (or revert) the cool winter re-skin. Idempotent - only acts on a change, then
     *  re-skins the live screens so the switch shows at once. */
    static void winter(boolean on) {
        // Returns when nothing changes, so repeated calls never re-run the screen re-skin. Any
        // switch overwrites colours set through setColor.
        if (on == winterOn) return;
        winterOn = on;
        if (on) {
            BG = 0xFF090D13;       PANEL = 0xE00F1620; PANEL_HI = 0xF0172230;
            LINE = 0xFF2C3F55;     LINE_HI = 0xFF6F93B8;
            TEXT = 0xFFEEF5FC;     MUTED = 0xFF91A6BC;
            // Winter accents point at the ICE constants, so the accent getters follow the switch.
            ACCENT = ICE;       ACCENT_HOT = ICE_HOT;       ACCENT_DIM = ICE_DIM;
            BTN = 0xFF131B26;       BTN_LOW = 0xFF0B1118;
            BTN_HOV = 0xFF1B3046;   BTN_HOV_LOW = 0xFF112033;
            SEL = 0xFF1C3652;       SEL_LOW = 0xFF112438; // selected row/button = blue
            TEXT_DIM = 0xFFC9D7E5;
        } else {
            // restore the warm base
            BG = 0xFF0B0C10;       PANEL = 0xE0121419; PANEL_HI = 0xF01B1A1C;
            LINE = 0xFF343944;     LINE_HI = 0xFF5A606C;
            TEXT = 0xFFECE6DA;     MUTED = 0xFF9A9488;
            ACCENT = 0xFFF2B33D;   ACCENT_HOT = 0xFFFFD47A;   ACCENT_DIM = 0xFF8A6024;
            BTN = 0xFF171A20;      BTN_LOW = 0xFF0E1014;
            BTN_HOV = 0xFF302418;  BTN_HOV_LOW = 0xFF1E160E;
            SEL = 0xFF3A2C16;      SEL_LOW = 0xFF241B0E;
            TEXT_DIM = 0xFFCFC8BC;
        }
        // re-skin the already-open screens so every field/panel flips at once.
        LobbyScreen.repalette();
        RemoteUi.applyPalette();
    }

    /** Write one palette token by name. No-op for an unknown name. */
    static void setColor(String name, int c) {
        // Case-insensitive. Only the mutable slots are listed; the final colours cannot be changed
        // here, and nothing is re-skinned.
        switch (name.toUpperCase(Locale.ROOT)) {
            case "BG" -> BG = c;
            case "PANEL" -> PANEL = c;
            case "PANEL_HI" -> PANEL_HI = c;
            case "LINE" -> LINE = c;
            case "LINE_HI" -> LINE_HI = c;
            case "TEXT" -> TEXT = c;
            case "MUTED" -> MUTED = c;
            case "ACCENT" -> ACCENT = c;
            case "ACCENT_HOT" -> ACCENT_HOT = c;
            case "ACCENT_DIM" -> ACCENT_DIM = c;
            case "BTN" -> BTN = c;
            case "BTN_LOW" -> BTN_LOW = c;
            case "BTN_HOV" -> BTN_HOV = c;
            case "BTN_HOV_LOW" -> BTN_HOV_LOW = c;
            case "SEL" -> SEL = c;
            case "SEL_LOW" -> SEL_LOW = c;
            case "TEXT_DIM" -> TEXT_DIM = c;
            default -> {}
        }
    }

    /**
     * Snow drift banked along the top edge of a button/plate: rounded, uneven
     * mounds over a pale crest line. Pass the panel's top line and how many
     * pixels tall the drift can climb.
     */
    public static void snowCap(class_332 g, int x, int y, int w, int depth) {
        // Too narrow to read as a drift, and skipped under Lightweight.
        if (w < 8 || light()) return;
        for (int i = 0; i < w; i += 2) {
            double u = (x + i) * 0.11;
            // Height follows absolute screen x (0.11 rad per pixel), so neighbouring buttons share
            // one continuous drift. The factor spans about 0.1..1.0 of depth.
            int d = (int) Math.round(depth * (0.55 + 0.25 * Math.sin(u) + 0.2 * Math.sin(u * 2.3 + 1.7)));
            // Clamped to 1..depth. Example: depth 4 with factor 0.1 gives 0.4, which rounds to 0
            // and is raised to 1.
            d = Math.max(1, Math.min(depth, d));
            // When w is odd the last column is 1 pixel wide.
            int cw = Math.min(2, w - i);
            g.method_25294(x + i, y - 1, x + i + cw, y + d, 0xF2F6FBFF);         // bright snow mound
            g.method_25294(x + i, y + d, x + i + cw, y + d + 1, 0x80B8D8F0);     // soft fringe
            // Fixed per column, so lumps stay in place between frames. About 3 columns in 64 get
            // one, and none within a few pixels of either end.
            if (((x + i) * 7919 & 63) < 3 && i > 4 && i < w - 6) {
                g.method_25294(x + i, y + d + 1, x + i + 1, y + d + 4, 0xC0DDF2FF); // hanging lump
            }
        }
        g.method_25294(x, y - 2, x + w, y - 1, 0x60FFFFFF);                  // drift crest sheen
    }

    public static boolean newYear() { return Season.newYear(); }

    /** The current accent colours (follow the active palette). */
    public static int accent() { return ACCENT; }
    public static int accentHot() { return ACCENT_HOT; }
    public static int accentDim() { return ACCENT_DIM; }
    // ---------------- Menu-look options: UI sounds, reduce motion, lightweight, sky ----------------
    /** Play the hover blips? Remembered across sessions, default on. */
    public static boolean uiSounds = true;
    private static boolean lookLoaded;

    private static Path lookFile() {
        return class_310.method_1551().field_1697.toPath()
                .resolve("config").resolve("craftbydaylight-look.properties");
    }
    /** Load the look options once, lazily, from config/craftbydaylight-look.properties. */
    public static void ensureLook() {
        if (lookLoaded) return;
        class_310 mc = class_310.method_1551();
        // Returns before setting lookLoaded, so a later call tries again.
        if (mc == null || mc.field_1697 == null) return; // retry once the game dir exists
        // Set before reading, so a missing or unreadable file is not retried and the current
        // values stay.
        lookLoaded = true;
        try {
            Path f = lookFile();
            if (!Files.exists(f)) return;
            Properties p = new Properties();
            try (BufferedReader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                p.load(r);
            }
            // parseBoolean reads anything but "true" (any case) as false. A garbled uiSounds or
            // realSky value turns that option off even though it defaults on.
            reduceMotion = Boolean.parseBoolean(p.getProperty("reduceMotion", "false"));
            lightweight = Boolean.parseBoolean(p.getProperty("lightweight", "false")); // off by default
            uiSounds = Boolean.parseBoolean(p.getProperty("uiSounds", "true"));
            realSky = Boolean.parseBoolean(p.getProperty("realSky", "true"));           // sky ON by default
        } catch (Exception ignored) { /* best-effort */ }
    }
    public static void saveLook() {
        try {
            Properties p = new Properties();
            p.setProperty("reduceMotion", String.valueOf(reduceMotion));
            p.setProperty("lightweight", String.valueOf(lightweight));
            p.setProperty("uiSounds", String.valueOf(uiSounds));
            p.setProperty("realSky", String.valueOf(realSky));
            // Writes all four options. The toggles call ensureLook first so a save never replaces
            // stored values with unloaded defaults.
            Files.createDirectories(lookFile().getParent());
            try (BufferedWriter w = Files.newBufferedWriter(lookFile(), StandardCharsets.UTF_8)) {
                p.store(w, "Craft By Daylight - menu look");
            }
        } catch (Exception ignored) { /* best-effort */ }
    }

    /** Real day/night sky on the menu background? Persisted, default ON. */
    public static boolean realSky = true;

    public static void toggleRealSky() {
        // Load first so the flip applies to the stored value, not the field default.
        ensureLook();
        realSky = !realSky;
        saveLook();
    }

    public static void toggleReduceMotion() { ensureLook(); reduceMotion = !reduceMotion; saveLook(); }
    public static void toggleLightweight() { ensureLook(); lightweight = !lightweight; saveLook(); }
    public static void toggleUiSounds() { ensureLook(); uiSounds = !uiSounds; saveLook(); }

    /** Global animation gate: {@code false} when Reduce Motion is on. */
    public static boolean motion() { ensureLook(); return !reduceMotion; }

    /** Global Lightweight gate: a computer-friendly mode that thins the ambience while
     *  keeping everything clickable. Persisted. */
    public static boolean light() { ensureLook(); return lightweight; }

    public static boolean en() { return Tr.on(); }

    /** Pick the Russian or English text for the current language. */
    public static String L(String ru, String en) { return Tr.L(ru, en); }

    /** Run a screen effect for {@code ms}, or a third of that under Reduce Motion. */
    public static float dur(float ms) { return motion() ? ms : ms * 0.33f; }

    // ---------------- easing ----------------

    /** Ease-out cubic: fast start, soft landing. {@code t} clamps to 0..1. Use for entrances. */
    public static float ease(float t) {
        // Example: t = 0.5 gives u = 0.5 and returns 1 - 0.125 = 0.875.
        t = Math.max(0f, Math.min(1f, t));
        float u = 1f - t;
        return 1f - u * u * u;
    }

    /** Render clock in seconds. */
    static double time() { return class_156.method_658() / 1000.0; }

    // --- Pixel UI language (one set of tactile widgets; all callers reuse these) ---

    /** @param inWorld true -> a dark scrim over the live game (plus a soft halftone unless
     *  Lightweight); false -> the animated scene under a dark wash. */
    public static void overlay(class_332 g, int w, int h, boolean inWorld) {
        ensureLook();
        if (inWorld) {
            if (lightweight) {
                g.method_25294(0, 0, w, h, 0xC00B0C10);          // one flat scrim
            } else {
                g.method_25296(0, 0, w, h, 0xB00B0C10, 0xD8060708);
                Backdrop.halftone(g, w, h);
            }
        } else {
            Backdrop.scene(g, w, h, time(), false);
            g.method_25296(0, 0, w, h, 0x900B0C10, 0xC0060708);
        }
    }

    /** Main-menu backdrop: the scene following the pointer, a soft glow and a darkened bottom edge. */
    public static void titleBackground(class_332 g, int w, int h, int mx, int my) {
        Updater.autoTick();
        // set the pointer BEFORE the scene paints so it reacts on the same frame
        Backdrop.pointer(mx, my, w, h);
        Backdrop.scene(g, w, h, time(), true);
        if (light()) return;           // Lightweight: nothing on top of the scene.
        CbdTex.draw(g, "glow", w / 2f - w * 0.36f, h * 0.10f, w * 0.72f, h * 1.00f, 0x9A06070A);
        g.method_25296(0, h - 24, w, h, 0, 0xA0000000); // fade the bottom edge
    }

    /** Centered logo wordmark PNG, with the readable bitmap title as fallback. */
    public static void title(class_332 g, class_327 font, int cx, int y) {
        logo(g, cx, y, 220, 44, 1f);
    }

    /**
     * The CbD wordmark, fitted inside {@code maxW × maxH} (aspect preserved) and
     * centred on {@code cx}. Falls back to the bitmap pixel title if the PNG can't
     * be drawn. Returns the drawn height so callers can stack copy beneath the mark.
     */
    public static int logo(class_332 g, int cx, int y, int maxW, int maxH, float alpha) {
        final float ASPECT = 3.2f;
        // Fits a 3.2:1 box. Example: title's 220×44 gives lh 44 and lw 140.8, because 44 × 3.2 is
        // under 220.
        float lw = Math.min(maxW, maxH * ASPECT), lh = lw / ASPECT;
        int a = (int) (255 * Math.max(0f, Math.min(1f, alpha)));
        // A fully faded logo still reports its height, so stacked layouts do not jump while it
        // fades.
        if (a <= 0) return (int) lh;
        // Glow that breathes under the mark; Reduce Motion holds it at a settled breath.
        double t = time();
        if (!light()) { // Lightweight: no glow behind the logo
            // Glow alpha ranges over 0.16..0.26 of a; a still pulse sits at 0.21.
            float pulse = motion() ? (float) (0.5 + 0.5 * Math.sin(t * 1.3)) : 0.5f;
            CbdTex.draw(g, "glow", cx - lw * 0.42f, y + lh * 0.40f, lw * 0.84f, lh * 0.75f,
                    Gfx.alpha(newYear() ? 0xF0B85A : 0xF09A3C, (int) (a * (0.16 + 0.10 * pulse))));
        }
        boolean drawn = CbdTex.draw(g, "logo", cx - lw / 2f, y, lw, lh, Gfx.alpha(0xFFFFFF, a));
        // The festive dress is added only over the drawn PNG, never over the fallback.
        if (drawn && newYear()) logoFestive(g, cx - lw / 2f, y, lw, lh, a, t);
        if (!drawn) { // fallback: bitmap pixel wordmark
            // Fallback scale is lh/22, at least 1. "CRAFT" is drawn at double size and the second
            // line sits 16 units below it.
            float s = Math.max(1f, lh / 22f);
            PixelFont.centered(g, "CRAFT", cx, y, s * 2f, Gfx.alpha(0xC8CCD4, a));
            PixelFont.centered(g, "BY DAYLIGHT", cx, y + s * 16f, s, Gfx.alpha(ACCENT, a));
        }
        return (int) lh;
    }

    // Festive sparkle points, as 0..1 fractions so they track any fitted logo size.
    private static final float[][] SPARKS = {
        {0.115f, 0.10f}, {0.455f, 0.07f}, {0.800f, 0.08f},
        {0.255f, 0.73f}, {0.905f, 0.72f}, {0.600f, 0.70f}};

    public static final String STUDIO_URL = "https://studio.example";

    /**
     * New Year dress for the wordmark: a cap texture over the logo plus sparkles
     * twinkling out of sync around it. Reduce Motion holds the sparkles at a steady glow.
     */
    private static void logoFestive(class_332 g, float x, float y, float lw, float lh, int a, double t) {
        CbdTex.draw(g, "ny_cap", x, y, lw, lh, Gfx.alpha(0xFFFFFF, a));
        if (light()) return; // Lightweight: skip the sparkles
        // Example: lh 44 gives 3.08, which rounds to 3.
        int r = Math.max(2, Math.round(lh * 0.07f)); // sparkle radius scales with the fit
        for (int i = 0; i < SPARKS.length; i++) {
            // Each sparkle has its own speed and phase. The negative half of the sine is clamped
            // to 0, so each one rests dark about half the time.
            float tw = motion()
                    ? (float) Math.max(0, Math.sin(t * (1.2 + i * 0.23) + i * 2.1))
                    : 0.6f;
            if (tw < 0.05f) continue;
            int sx = Math.round(x + SPARKS[i][0] * lw);
            int sy = Math.round(y + SPARKS[i][1] * lh);
            // Size runs from 0.6 to 1.0 of r, never below 1.
            Gfx.sparkle(g, sx, sy, Math.max(1, Math.round(r * (0.6f + 0.4f * tw))),
                    i % 2 == 0 ? 0xFFF6DA : 0xE8F2FF,
                    (int) (a * 0.90f * tw));
        }
    }

    /** Studio sign in the main menu's top-left, drawn without a background panel. */
    public static void studioBadge(class_332 g, class_327 font) {
        String studio = CbdPromo.studio();
        // No studio name means no badge at all.
        if (studio == null) return;

        int x = 8, y = 8, s = 22;
        // The mark's glow: warm normally, cool blue in New Year.
        if (!light()) Gfx.glow(g, x + s / 2, y + s / 2, 18,
                newYear() ? 0x9FD8FF : 0xF2B33D,
                motion() ? (int) (30 + 14 * Math.sin(time() * 2.0)) : 36);
        g.method_25294(x + 1, y + 1, x + s - 1, y + s - 1, 0xFF000000);
        Gfx.border(g, x, y, s, s, accentDim());
        int i = 5;
        g.method_25294(x + i + 1, y + i, x + s - i - 1, y + s - i, 0xFFFFFFFF);
        g.method_25294(x + i, y + i + 1, x + s - i, y + s - i - 1, 0xFFFFFFFF);

        int tx = x + s + 6;
        g.method_51433(font, "§l" + studio.toUpperCase(Locale.ROOT), tx, y + 2, TEXT, true);
        String sub = L("студия", "studio") + "  §8›  ";
        g.method_51433(font, "§7" + sub, tx, y + 13, TEXT, true);
        g.method_51433(font, "Craft By Daylight", tx + font.method_1727(sub), y + 13, accent(), true);
    }

    /**
     * Per-key hover progress, eased toward {@code hover}, so controls crossfade instead
     * of snapping when the cursor leaves. One global table keyed by a stable widget id.
     */
    private static final Map<Object, double[]> HOVER = new HashMap<>();
    private static long lastHoverSound;

    // ---------------- screen-fade tracker (shared) ----------------
    /** The screen last seen on a render / the time it appeared. */
    private static class_437 lastScreen;
    private static long screenOpened;

    /**
     * Advance the hover progress for {@code key} and return it (0..1). Under Reduce Motion
     * it jumps straight to its end value. Plays a quiet click when the mouse first enters,
     * at most once every 60 ms.
     */
    public static float hoverAnim(Object key, boolean hover, boolean mouseHover) {
        long now = class_156.method_658();
        double[] s = HOVER.get(key);
        if (s == null) {
            // Crossing 512 keys drops every entry. Each control then re-seeds from its current
            // state, so running fades snap to their end.
            if (HOVER.size() > 512) HOVER.clear();
            // {progress, last update time, mouse hovered last frame}
            s = new double[] {hover ? 1f : 0f, now, mouseHover ? 1f : 0f};
            HOVER.put(key, s);
        }
        // Frame gap capped at 100 ms, so after a stall the fade moves at most 100/120 of its range
        // in one step. A new entry has a gap of 0, so its first call does not move.
        float dt = Math.min(100L, now - (long) s[1]);
        s[1] = now;
        // One full fade takes 120 ms. Under Reduce Motion the step is 1, so progress jumps to 0 or
        // 1.
        float step = motion() ? dt / 120f : 1f;
        s[0] = hover ? Math.min(1f, s[0] + step) : Math.max(0f, s[0] - step);
        boolean was = s[2] > 0f;
        s[2] = mouseHover ? 1f : 0f;
        // Clicks only on the frame the mouse enters. The 60 ms gap is shared by all controls, so
        // sweeping across a row gives a few clicks, not one per button.
        if (mouseHover && !was && uiSounds && now - lastHoverSound > 60L) {
            lastHoverSound = now;
            try {
                class_310.method_1551().method_1483()
                        .method_4873(class_1109.method_4757(class_3417.field_15015.comp_349(), 1.9f, 0.08f));
            } catch (Throwable ignored) { /* best-effort */ }
        }
        return (float) s[0];
    }

    /** Button keyed by its own rectangle. */
    public static void button(class_332 g, int x, int y, int w, int h, boolean hover, boolean active) {
        // Packs the rectangle into one long (x in the top 16 bits, then y, w, h), so the same box
        // reuses its hover entry. Example: 10,20,100,20 gives 0x000A00140064_0014. Values over
        // 65535 or negative values bleed into the neighbouring fields, and a moved or resized
        // button starts a new entry.
        long key = (long) x << 48 ^ (long) y << 32 ^ (long) w << 16 ^ h;
        // Both hover flags require active, so a disabled button never animates or clicks.
        button(g, key, x, y, w, h, hover && active, hover && active, active);
    }

    public static void button(class_332 g, Object key, int x, int y, int w, int h, boolean hover, boolean mouseHover,
            boolean active) {
        ensureLook();
        float p = active ? hoverAnim(key, hover, mouseHover) : 0f;
        if (!active) {
            g.method_25294(x, y, x + w, y + h, 0xC00C0D10);
            Gfx.border(g, x, y, w, h, 0xFF24272E);
            return;
        }
        boolean ny = newYear();
        // No glow at near-zero hover or under Lightweight.
        if (p > 0.01f && !lightweight) {
            Gfx.glow(g, x + w / 2, y + h / 2, w / 2 + 4, ny ? 0x9FD8FF : 0xF2B33D, (int) (22f * p));
        }
        // New Year uses fixed blues here instead of the palette slots.
        int top = Gfx.mix(ny ? 0xE8131B26 : 0xE8171A20, ny ? 0xF01E3A56 : 0xF0302418, p);
        if (lightweight) {
            g.method_25294(x, y, x + w, y + h, top);
            Gfx.border(g, x, y, w, h, Gfx.mix(LINE, accent(), p));
        } else {
            Glass.panel(g, x, y, w, h, ny ? 0x9FD8FF : accent(), p);
        }
        g.method_25294(x, y + h, x + w, y + h + 1, 0x50000000); // drop shadow
        if (p > 0.01f) {
            // accent bar on the left edge grows with the hover
            int bh = Math.max(1, (int) ((h - 4) * p));
            int by = y + (h - bh) / 2;
            g.method_25294(x + 2, by, x + 4, by + bh, accentHot());
            if (ny) {
                g.method_25294(x + 4, by, x + 5, by + bh, 0x80FFFFFF);
            }
        }
        // Example: h 20 gives a drift depth of 3, within the 2..4 range.
        if (ny && h >= 14 && w >= 40 && !lightweight) {
            snowCap(g, x + 2, y, w - 4, Math.max(2, Math.min(4, h / 6)));
        }
    }

    public static void sliderTrack(class_332 g, int x, int y, int w, int h, boolean hover, boolean active) {
        g.method_25294(x, y, x + w, y + h, active ? 0xE00E1014 : 0xC00C0D10);
        Gfx.border(g, x, y, w, h, !active ? 0xFF24272E : hover ? accentDim() : LINE);
        g.method_25294(x + 3, y + h / 2, x + w - 3, y + h / 2 + 1, 0x40FFFFFF);
    }

    public static void sliderHandle(Object key, class_332 g, int x, int y, int w, int h, boolean hover, boolean active) {
        float p = active ? hoverAnim(key, hover, false) : 0f;
        g.method_25294(x, y, x + w, y + h, active ? Gfx.mix(0xFF3A3F4B, ACCENT, p) : 0xFF2A2D34);
        g.method_25294(x + 1, y + 1, x + w - 1, y + 2, 0x40FFFFFF);
        Gfx.border(g, x, y, w, h, active ? Gfx.mix(LINE_HI, ACCENT_HOT, p) : 0xFF24272E);
    }

    /** Glass panel with an accent tick on its top edge (a snow drift in New Year). */
    public static void panel(class_332 g, int x, int y, int w, int h) {
        ensureLook();
        Glass.panel(g, x, y, w, h, accent(), 0f);
        // The tick is a quarter of the width, at most 28 pixels.
        int sw = Math.min(28, w / 4);
        if (newYear()) {
            snowCap(g, x + 1, y, w - 2, 5);
        } else {
            g.method_25294(x + 1, y + 1, x + 1 + sw, y + 2, ACCENT);
        }
    }

    /** Progress bar; a negative {@code p} shows an indeterminate sweep. */
    public static void progress(class_332 g, int x, int y, int w, int h, float p, double t) {
        ensureLook();
        g.method_25294(x, y, x + w, y + h, 0xC0050608);
        Gfx.border(g, x - 1, y - 1, w + 2, h + 2, 0xFF2A2E36);
        if (p >= 0f) {
            int fw = Math.round(w * Math.max(0f, Math.min(1f, p)));
            boolean ny = newYear();
            if (lightweight) {
                g.method_25294(x, y, x + fw, y + h, ACCENT);
            } else if (ny) {
                g.method_25296(x, y, x + fw, y + h, ICE_HOT, ICE_DEEP);
                if (fw > 2) {
                    g.method_25294(x + fw - 2, y, x + fw, y + h, SNOW);
                }
            } else {
                g.method_25296(x, y, x + fw, y + h, ACCENT_HOT, 0xFFD08A2A);
            }
            if (motion() && fw > 6 && !lightweight) {
                // moving shine over the filled part
                int sh = x + (int) (t * 120.0 % (fw + 30)) - 15;
                g.method_25294(Math.max(x, sh), y, Math.min(x + fw, sh + 10), y + h, 0x50FFFFFF);
            }
        } else if (motion()) {
            // The segment is at least 20 px or a quarter of the width. It crosses in about 1.43 s,
            // starting a full segment left of x.
            int seg = Math.max(20, w / 4);
            int sx = x + (int) (t * 0.7 % 1.0 * (w + seg)) - seg;
            g.method_25294(Math.max(x, sx), y, Math.min(x + w, sx + seg), y + h, ACCENT);
        } else {
            // Under Reduce Motion an unknown progress is shown as a still, full dim bar.
            g.method_25294(x, y, x + w, y + h, accentDim());
        }
    }

    /** Milliseconds the current screen has been open. */
    public static long screenAge() { return class_156.method_658() - screenOpened; }

    /** Mark a screen as the active one. Idempotent. */
    public static void trackScreen(class_437 s) {
        // Identity compare: only a new screen object resets the age, and null clears it.
        if (s != lastScreen) { lastScreen = s; screenOpened = class_156.method_658(); }
    }

    /**
     * Softly fade a newly opened screen in by overlaying a translucent scrim that thins
     * out over 180 ms. Skipped for chat, container screens and the mod's own screens.
     */
    public static void screenFade(class_332 g, class_437 s) {
        // Tracked before the skip checks, so screenAge stays right for screens that are not faded.
        trackScreen(s);
        if (!enabled || s == null || s instanceof class_408 || s instanceof class_465
                || s.getClass().getName().startsWith("ru.velvivel.")) return;
        // Example: with Reduce Motion 180 ms becomes 59.4 ms. Halfway (k 0.5) the scrim alpha is
        // 150 × 0.125, about 18.
        float k = screenAge() / dur(180f);                                 // shorter under Reduce Motion
        if (k >= 1f) return;
        g.method_71048();
        g.method_25294(0, 0, s.field_22789, s.field_22790, Gfx.alpha(BG, (int) (150 * (1f - ease(k)))));
    }

    /** True while a real level is loaded (in-world vs. the menu). */
    static boolean inWorld() {
        return class_310.method_1551().field_1687 != null;
    }
}
