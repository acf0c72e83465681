/*
 * Shows a modal with one text field for a bug description and sends its text through Lobby.send on
 * the "bug" channel. Setup builds and focuses the field, limited to 240 characters. Each frame
 * draws the title, hint, character counter and a hand-drawn "Send" button, storing the button's
 * bounds in bx/by/bw/bh. The mouse handler reads those bounds, so a click only registers after at
 * least one frame has been drawn. Enter or a left click calls send; once sentAt is set, render
 * returns to the previous screen about 1.5 s later.
 */
package ru.velvivel.client;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

/** Мини-модалка «Сообщить о баге»: одно поле и «Отправить». Текст уходит
 * в канал «bug». */
public class BugReportScreen extends class_437 {
    /**
     * Screen reopened by method_25419, whether on ESC or automatically after sending.
     */
    private final class_437 back;
    private class_342 box;
    /**
     * Zero means nothing has been sent yet; otherwise it holds the send time, which disables the
     * button and starts the auto-close timer.
     */
    private long sentAt;
    /**
     * Written by render and read by the click handler; all are zero before the first frame, so no
     * click can match.
     */
    private int bx, by, bw, bh;

    public BugReportScreen(class_437 back) {
        super(class_2561.method_43470("Сообщить о баге"));
        this.back = back;
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public void method_25419() { field_22787.method_1507(back); }

    @Override
    protected void method_25426() {
        int w = Math.min(360, field_22789 - 40);
        box = new class_342(field_22793, field_22789 / 2 - w / 2, field_22790 / 2 - 10, w, 20,
            class_2561.method_43470("Что случилось?"));
        // Keep this limit in step with the "/240" counter drawn in render.
        box.method_1880(240);
        box.method_47404(class_2561.method_43470("Что случилось и где? Например: «маньяк застрял в стене у ворот»"));
        method_37063(box);
        method_48265(box);
    }

    @Override
    public void method_25420(class_332 g, int mx, int my, float pt) {
        // Без мира — панорама; поверх игры — только затемнение.
        if (field_22787.field_1687 == null) method_57728(g, pt);
        Style.overlay(g, field_22789, field_22790, field_22787.field_1687 != null);
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float pt) {
        super.method_25394(g, mx, my, pt);
        int cx = field_22789 / 2;
        g.method_51448().pushMatrix();
        g.method_51448().translate(cx, field_22790 / 2f - 52);
        g.method_51448().scale(1.6f, 1.6f);
        g.method_25300(field_22793, "§l🐞 СООБЩИТЬ О БАГЕ", 0, 0, LobbyScreen.ORANGE);
        g.method_51448().popMatrix();
        g.method_25300(field_22793, "§7Опишите, что сломалось. Ник, время и место мы подставим сами.",
            cx, field_22790 / 2 - 30, LobbyScreen.TEXT);
        g.method_51433(field_22793, "§8" + box.method_1882().length() + "/240",
            box.method_46426() + box.method_25368() - 34, box.method_46427() + 24, LobbyScreen.TEXT, false);
        // Кнопка «Отправить» по центру.
        bw = 140; bh = 20;
        // The field spans from centre −10 to centre +10, so the button sits 16 px below it.
        bx = cx - bw / 2; by = field_22790 / 2 + 26;
        boolean sent = sentAt > 0;
        boolean hov = !sent && mx >= bx && mx < bx + bw && my >= by && my < by + bh;
        Style.button(g, bx, by, bw, bh, hov, !sent && !box.method_1882().isBlank());
        g.method_25300(field_22793, sent ? "§a✔ Отправлено, спасибо!" : "Отправить",
            cx, by + 6, LobbyScreen.TEXT);
        g.method_25300(field_22793, "§8[ESC] — назад", cx, by + 28, LobbyScreen.TEXT);
        // Example: if sentAt is 10000, the screen closes on the first frame after the clock passes
        // 11500.
        if (sent && class_156.method_658() - sentAt > 1500) method_25419();
    }

    private void send() {
        String t = box.method_1882().trim();
        // Trimming blocks whitespace-only reports, and the sentAt check stops a second send from a
        // repeated click or Enter.
        if (t.isEmpty() || sentAt > 0) return;
        Lobby.send("bug", t);
        sentAt = class_156.method_658();
    }

    @Override
    public boolean method_25402(class_11909 e, boolean dbl) {
        // Button 0 is the left mouse button; the test uses the same half-open bounds as the hover
        // check.
        if (e.method_74245() == 0 && e.comp_4798() >= bx && e.comp_4798() < bx + bw
                && e.comp_4799() >= by && e.comp_4799() < by + bh) {
            send();
            return true;
        }
        return super.method_25402(e, dbl);
    }

    @Override
    public boolean method_25404(class_11908 e) {
        if (e.comp_4795() == GLFW.GLFW_KEY_ENTER) { send(); return true; } // Enter
        return super.method_25404(e);
    }
}
