/*
 * Password screen for either registering or logging in; Lobby's registered flag decides whether
 * the confirmation field is shown and which command is sent. Enter, Tab and clicks on the button
 * lead to submit, which checks the format locally and then sends reg or login through send.
 * method_25394 computes the layout every frame and stores the rectangles that method_25402 uses
 * for hit-testing, so a click is matched against the last frame drawn. The screen closes itself
 * once Lobby reports a place other than auth.
 */
package ru.velvivel.client;

import java.util.List;

import net.minecraft.class_1109;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_342;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_5481;
import org.lwjgl.glfw.GLFW;

/**
 * Вход в аккаунт: регистрация с повтором пароля или вход по паролю.
 * Пароль уходит на сервер командой.
 */
public class AuthScreen extends class_437 {

    /**
     * Rebuilt in method_25426, which can run more than once, so their text is carried over.
     */
    private class_342 pass, pass2;
    /**
     * The formatter lambda reads this at draw time, so a toggle re-masks both fields without
     * rebuilding them.
     */
    private boolean show;
    /**
     * An empty value means there is no local error, which lets the last chat line be shown
     * instead.
     */
    private String error = "";
    private final long opened = class_156.method_658();

    public AuthScreen() { super(class_2561.method_43470("Вход")); }

    /**
     * Read again on every call, so the screen switches modes while it is open.
     */
    static boolean registered() { return Lobby.bool("registered"); }

    @Override public boolean method_25421() { return false; }

    @Override
    protected void method_25426() {
        String keep = pass == null ? "" : pass.method_1882();
        String keep2 = pass2 == null ? "" : pass2.method_1882();
        pass = box("Пароль", keep);
        pass2 = box("Повторите пароль", keep2);
        pass2.field_22764 = !registered(); // вторая строка только у регистрации
        method_48265(pass);
    }

    private class_342 box(String hint, String value) {
        class_342 b = new class_342(field_22793, 0, 0, 200, 20, class_2561.method_43470(hint));
        // Matches the upper bound of the format check in submit.
        b.method_1880(32);
        b.method_47404(class_2561.method_43470("§8" + hint));
        b.method_1852(value);
        // Each character is drawn as one '*', so the masked text has the same length as the
        // password.
        b.method_73210((s, i) -> class_5481.method_30747(
                show ? s : "*".repeat(s.length()), class_2583.field_24360)); // маска по умолчанию
        method_37063(b);
        return b;
    }

    @Override public void method_25419() { field_22787.method_1507(new class_433(true)); }

    @Override
    public boolean method_25404(class_11908 e) {
        int k = e.comp_4795();
        if (k == GLFW.GLFW_KEY_ENTER || k == GLFW.GLFW_KEY_KP_ENTER) {
            // While registering, Enter in the first field with an empty second field moves focus;
            // any other Enter submits, including from the second field.
            if (!registered() && pass.method_25370() && pass2.method_1882().isEmpty()) {
                method_25395(pass2); // Enter в первом поле — переходим ко второму
                return true;
            }
            submit();
            return true;
        }
        if (k == GLFW.GLFW_KEY_TAB) { // Tab
            // Focus moves to pass2 only from pass and only while pass2 is visible; from anywhere
            // else it goes back to pass.
            method_25395(method_25399() == pass && pass2.field_22764 ? pass2 : pass);
            return true;
        }
        return super.method_25404(e);
    }

    private void submit() {
        String p = pass.method_1882();
        // Проверка формата до отправки на сервер.
        if (!p.matches("[A-Za-z0-9_!@#%*+\\-]{4,32}")) {
            error = "Пароль: 4–32 знака — английские буквы, цифры, _ ! @ # % * + -";
            return;
        }
        if (!registered()) {
            if (!p.equals(pass2.method_1882())) {
                error = "Пароли не совпадают";
                return;
            }
            // The password fills both arguments because the match with the second field has
            // already been checked.
            send("reg " + p + " " + p);
        } else {
            send("login " + p);
        }
        // Cleared after sending, so the server's reply can appear through ChatFeed.
        error = "";
    }

    /** Отправляет команду на сервер и щёлкает звуком кнопки. */
    private void send(String command) {
        if (field_22787.field_1724 == null) return;
        // Marks the send time; render shows ChatFeed lines only during the next 15000 ms.
        ChatFeed.poke();
        field_22787.field_1724.field_3944.method_45730(command); // как команда, а не сообщение в чат
        field_22787.method_1483().method_4873(
                class_1109.method_47978(class_3417.field_15015, 1f));
    }

    @Override
    public void method_25393() {
        // Игрок больше не на экране входа — закрываемся.
        if (!Lobby.str("place", "").equals("auth")) {
            field_22787.method_1507(null);
            return;
        }
        // Re-checked every tick, so the second field disappears once registration is reported.
        pass2.field_22764 = !registered(); // вторая строка — только пока не зарегистрирован
    }

    @Override
    public void method_25420(class_332 g, int mx, int my, float pt) {
        method_57728(g, pt);
        LobbyScreen.overlay(g, field_22789, field_22790, class_156.method_658() / 1000.0);
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float pt) {
        boolean reg = !registered();
        int w = Math.min(300, field_22789 - 32);
        int x = (field_22789 - w) / 2;
        int h = reg ? 210 : 180;
        int y = Math.max(8, (field_22790 - h) / 2); // короткий экран не режет край
        // Fields are repositioned every frame, so resizing needs no separate handling.
        pass.method_25358(w - 40); pass.method_46421(x + 20); pass.method_46419(y + 92);
        pass2.method_25358(w - 40); pass2.method_46421(x + 20); pass2.method_46419(y + 122);

        super.method_25394(g, mx, my, pt); // фон и виджеты — до панели, поля перерисовываются поверх

        Style.panel(g, x, y, w, h);
        Style.logo(g, field_22789 / 2, y + 8, Math.min(220, w - 20), 30, 1f);
        g.method_25300(field_22793, (reg ? "§l§6РЕГИСТРАЦИЯ" : "§l§6ВХОД В АККАУНТ"),
                field_22789 / 2, y + 46, LobbyScreen.ORANGE);
        String hint = reg ? "Придумайте пароль — он защитит ваш ник на сервере"
                : "Введите пароль, который вы задали при регистрации";
        g.method_25300(field_22793, "§7" + hint, field_22789 / 2, y + 60, LobbyScreen.TEXT);

        g.method_51433(field_22793, "§8Ник: §f"
                + (field_22787.field_1724 != null ? field_22787.field_1724.method_5477().getString() : "?"),
                x + 20, y + 79, LobbyScreen.TEXT, false);

        pass.method_25394(g, mx, my, pt);
        if (reg) pass2.method_25394(g, mx, my, pt);

        // значок «показать пароль»
        eyeX = x + w - 18; eyeY = y + 96;
        boolean eh = LobbyScreen.in(mx, my, eyeX - 2, eyeY - 2, 14, 14);
        g.method_51433(field_22793, show ? "§e◉" : (eh ? "§f◎" : "§7◎"),
                eyeX, eyeY + 1, LobbyScreen.TEXT, false);
        if (eh) g.method_51438(field_22793,
                class_2561.method_43470(show ? "Скрыть пароль" : "Показать пароль"), mx, my);

        // Stored for the click test in method_25402.
        btnW = w - 40; btnH = 22; btnX = x + 20; btnY = y + h - 58;
        boolean bh = LobbyScreen.in(mx, my, btnX, btnY, btnW, btnH);
        Style.button(g, btnX, btnY, btnW, btnH, bh, true);
        g.method_25300(field_22793,
                reg ? "§lЗАРЕГИСТРИРОВАТЬСЯ" : "§lВОЙТИ", field_22789 / 2, btnY + 7,
                bh ? LobbyScreen.ORANGE : LobbyScreen.TEXT);

        // Ошибка: своя проверка, иначе — последняя строка чата после отправки.
        String msg = error;
        // The fallback applies only within 15 s of the last send and uses the newest line from
        // ChatFeed.since().
        if (msg.isEmpty() && class_156.method_658() - ChatFeed.pokedAt < 15000) {
            List<class_2561> lines = ChatFeed.since();
            if (!lines.isEmpty()) msg = lines.get(lines.size() - 1).getString();
        }
        if (!msg.isEmpty()) {
            int ly = btnY + 28;
            // Wrapped to w − 24 and drawn 10 px apart, starting 28 px below the button.
            for (class_5481 l : field_22793.method_1728(
                    class_2561.method_43470(msg), w - 24)) {
                g.method_35719(field_22793, l, field_22789 / 2, ly, 0xFFFF8A7A);
                ly += 10;
            }
        } else {
            g.method_25300(field_22793, "§8Enter — " + (reg ? "зарегистрироваться" : "войти")
                    + " · Tab — следующее поле", field_22789 / 2, y + h - 26, LobbyScreen.TEXT);
        }

        // The black overlay fades from alpha 255 to 0 over 300 ms; at 150 ms fade is 0.5 and the
        // alpha is 127.
        float fade = Math.min(1f, (class_156.method_658() - opened) / 300f); // плавное появление
        if (fade < 1f) g.method_25294(0, 0, field_22789, field_22790,
                Gfx.alpha(0, (int) (255 * (1f - fade))));
    }

    /**
     * Written by method_25394 on each frame and read by method_25402.
     */
    private int btnX, btnY, btnW, btnH, eyeX, eyeY;

    @Override
    public boolean method_25402(class_11909 e, boolean dbl) {
        // Only button 0 is handled here; other buttons go to the superclass.
        if (e.method_74245() == 0) {
            if (LobbyScreen.in((int) e.comp_4798(), (int) e.comp_4799(), btnX, btnY, btnW, btnH)) {
                submit();
                return true;
            }
            if (LobbyScreen.in((int) e.comp_4798(), (int) e.comp_4799(), eyeX - 2, eyeY - 2, 14, 14)) {
                show = !show;
                return true;
            }
        }
        return super.method_25402(e, dbl);
    }
}
