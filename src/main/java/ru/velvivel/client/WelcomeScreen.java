/*
 * Shows a welcome screen once per VERSION. maybeShow() passes a new WelcomeScreen to
 * mc.method_1507 unless it already ran this session, mc.field_1755 is set, mc.field_1724 is null,
 * or the marker file already holds VERSION. Closing writes VERSION to the marker. Each frame fades
 * in a backdrop, draws a centred panel with wrapped text and recomputes the button rectangle.
 * Clicks and keys hit-test against that last-drawn rectangle.
 */
package ru.velvivel.client;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5481;
import org.lwjgl.glfw.GLFW;

/**
 * Приветственное окно. Показывается один раз на версию сборки,
 * затем пропадает (запись в config).
 */
public class WelcomeScreen extends class_437 {

    /**
     * Also used by Updater as the installed version when it compares with the manifest.
     */
    public static final String VERSION = "4.0.0-beta2";

    /**
     * Set before the marker is read, so a marker showing this version still blocks later attempts
     * in the same session.
     */
    private static boolean seen; // защита от повторного показа в одной сессии
    private final long opened = class_156.method_658();
    /**
     * Filled in during drawing; until the first frame the button sits at 0,0, so an early click
     * tests that corner.
     */
    private int bx, by, bw = 140, bh = 22;

    public WelcomeScreen() { super(class_2561.method_43470("Привет!")); }

    private static java.nio.file.Path mark() {
        return class_310.method_1551().field_1697.toPath().resolve("config").resolve("maniacnight-welcome.txt");
    }

    /** Показать приветствие, если эту версию ещё не видели. */
    static void maybeShow(class_310 mc) {
        if (seen || mc.field_1755 != null || mc.field_1724 == null) return;
        seen = true;
        try {
            java.nio.file.Path p = mark();
            // Only an exact trimmed match skips the screen; a marker from an older version, or a
            // read error, lets it show.
            if (java.nio.file.Files.exists(p) && java.nio.file.Files.readString(p, java.nio.charset.StandardCharsets.UTF_8).trim().equals(VERSION))
                return; // уже видели эту версию
        } catch (Exception ignored) {}
        mc.method_1507(new WelcomeScreen());
    }

    @Override public boolean method_25421() { return false; }
    @Override public boolean method_25422() { return true; }

    @Override
    public void method_25419() {
        // Marker write failures are swallowed, so the screen appears again next session.
        try {
            java.nio.file.Files.createDirectories(mark().getParent());
            java.nio.file.Files.writeString(mark(), VERSION, java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception ignored) {}
        super.method_25419();
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float pt) {
        // Fade grows linearly over 400 time units and is clamped at 1; halfway through, the
        // backdrop alpha is 95 of 190.
        float fade = Math.min(1f, (class_156.method_658() - opened) / 400f);
        g.method_25294(0, 0, field_22789, field_22790, Gfx.alpha(0x000000, (int) (190 * fade)));

        // Panel width is 380, or the screen width minus 30 when that is smaller; e.g. width 300
        // gives 270.
        int w = Math.min(380, field_22789 - 30), h = 150;
        int x = (field_22789 - w) / 2, y = (field_22790 - h) / 2;
        // плашка
        g.method_25296(x, y, x + w, y + h, 0xF8241008, 0xF8100604);
        Gfx.border(g, x, y, w, h, LobbyScreen.ORANGE);
        g.method_25294(x + 1, y + 1, x + w - 1, y + 2, 0x40FFFFFF);

        // заголовок
        g.method_51448().pushMatrix();
        g.method_51448().translate(field_22789 / 2f, y + 12); g.method_51448().scale(1.6f, 1.6f);
        g.method_25300(field_22793, "§6§lПривет!", 0, 0, LobbyScreen.TEXT);
        g.method_51448().popMatrix();

        int ty = y + 38;
        String[] lines = {
            "§fЭто альфа-версия §6" + VERSION + "§f сервера Minecraft «Craft By Daylight».",
            "§7Некоторые игровые данные могут собираться, чтобы находить и исправлять баги.",
            "§8Сообщить о баге можно в настройках мода."};
        for (String l : lines) {
            // Each line is wrapped to the panel width minus 24, with 11 pixels per wrapped row and
            // 3 extra between lines.
            for (class_5481 part : field_22793.method_1728(class_2561.method_43470(Tr.t(l)), w - 24)) {
                g.method_35719(field_22793, part, field_22789 / 2, ty, LobbyScreen.TEXT); ty += 11;
            }
            ty += 3;
        }

        // кнопка
        bx = field_22789 / 2 - bw / 2; by = y + h - bh - 12;
        // Half-open bounds, the same test the click handler uses.
        boolean hov = mx >= bx && mx < bx + bw && my >= by && my < by + bh;
        g.method_25296(bx, by, bx + bw, by + bh, hov ? 0xFF6A3010 : 0xFF3A1A08, hov ? 0xFF46200A : 0xFF241008);
        Gfx.border(g, bx, by, bw, bh, hov ? 0xFFFFD59A : LobbyScreen.ORANGE);
        g.method_25300(field_22793, "§lПродолжить ▶", field_22789 / 2, by + 7, hov ? 0xFFFFFFFF : LobbyScreen.TEXT);
    }

    @Override
    public boolean method_25402(class_11909 e, boolean dbl) {
        // Every click is consumed, but only one inside the button closes the screen.
        if (e.comp_4798() >= bx && e.comp_4798() < bx + bw && e.comp_4799() >= by && e.comp_4799() < by + bh) method_25419();
        return true;
    }

    @Override public boolean method_25404(class_11908 e) {
        // Enter, keypad Enter and Escape all close through method_25419, which also writes the
        // marker; every key press is consumed.
        if (e.comp_4795() == GLFW.GLFW_KEY_ENTER || e.comp_4795() == GLFW.GLFW_KEY_KP_ENTER || e.comp_4795() == GLFW.GLFW_KEY_ESCAPE) method_25419(); return true;
    }
}
