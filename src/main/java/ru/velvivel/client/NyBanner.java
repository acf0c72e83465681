/*
 * Builds a one-line seasonal countdown message and draws it in a framed box centered near the
 * bottom of a screen. text() picks the message: a remote banner object, when present, overrides
 * everything; otherwise the lobby banner flag must be on, and then an optional lobby deadline or
 * the fixed event, new-year and end instants decide the text. left() formats the remaining
 * milliseconds for every countdown, and render() calls text() on each draw and paints the result.
 */
package ru.velvivel.client;

import com.google.gson.JsonObject;

import java.time.ZoneId;
import java.time.ZonedDateTime;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_437;

public final class NyBanner {
    private NyBanner() {}

    /**
     * All three instants are fixed in this zone, so the switch-over moments do not depend on the
     * player's local time zone.
     */
    private static final ZoneId MSK = ZoneId.of("Europe/Moscow");
    // начало новогоднего ивента
    private static final long EVENT = ZonedDateTime.of(2026, 12, 1, 0, 0, 0, 0, MSK).toInstant().toEpochMilli();
    // основной отсчёт — до Нового года
    private static final long NEW_YEAR = ZonedDateTime.of(2027, 1, 1, 0, 0, 0, 0, MSK).toInstant().toEpochMilli();
    /**
     * From this instant on, the fallback chain in text() returns null and no banner is drawn.
     */
    private static final long END = ZonedDateTime.of(2027, 1, 15, 0, 0, 0, 0, MSK).toInstant().toEpochMilli();

    /**
     * Example: 90061000 ms gives s=90061, d=1, h=1, m=1, sec=1, so "1д 01:01:01". Under a day the
     * day part is dropped, and negative input clamps to "00:00:00".
     */
    static String left(long ms) {
        long s = Math.max(0, ms / 1000), d = s / 86400, h = (s / 3600) % 24, m = (s / 60) % 60, sec = s % 60;
        return (d > 0 ? d + "д " : "") + String.format("%02d:%02d:%02d", h, m, sec);
    }

    static String text() {
        long now = System.currentTimeMillis();
        // 1) удалённый баннер — главный приоритет
        JsonObject remote = RemoteUi.banner();
        if (remote != null) {
            if (remote.has("show") && remote.get("show").getAsBoolean()) {
                String txt = remote.has("text") ? remote.get("text").getAsString() : "";
                // A missing or non-positive until means no timer, so the text is shown without a
                // countdown and never expires on its own.
                long until = remote.has("until") ? remote.get("until").getAsLong() : 0L;
                if (until > 0 && until <= now) return null; // выключился по таймеру
                return "❄ " + txt + (until > 0 ? " " + left(until - now) : "") + " ❄";
            }
            return null; // удалённо выключен
        }
        // 2) иначе — анонс из состояния лобби и таймер Нового года
        if (!Lobby.active() || !Lobby.bool("ny_banner")) return null;
        // Past this check, a lobby deadline wins only while it is still in the future; an expired
        // one falls through to the fixed schedule below.
        if (Lobby.active() && Lobby.state.has("ny_until")) {
            long until = Lobby.state.get("ny_until").getAsLong();
            String t = Lobby.str("ny_text", "До Нового года");
            if (until > now) return "❄ " + t + ": " + left(until - now) + " ❄";
        }
        if (now < EVENT) return "❄ Новогодний ивент через " + left(EVENT - now) + " ❄";
        if (now < NEW_YEAR) return "❄ До Нового года " + left(NEW_YEAR - now) + " ❄";
        if (now < END) return "❄ С Новым 2027 годом! ❄";
        return null;
    }

    public static void render(class_437 screen, class_332 graphics, int width, int height) {
        // баннер не показываем поверх чата
        if (screen instanceof class_408) return;
        try {
        String t = text();
        if (t == null) return;
        class_327 font = class_310.method_1551().field_1772;
        // The box is the text width plus 8px padding on each side and 13px tall; x centers it, and
        // y leaves a 2px gap above the bottom edge.
        int tw = font.method_1727(t), bw = tw + 16, bh = 13;
        int x = (width - bw) / 2, y = height - bh - 2;
        // The dark fill goes first so the four 1px edges drawn after it stay visible: gold top,
        // dimmer gold bottom, red left, green right.
        graphics.method_25294(x, y, x + bw, y + bh, 0xD0101418);
        graphics.method_25294(x, y, x + bw, y + 1, Style.NY_GOLD);
        graphics.method_25294(x, y + bh - 1, x + bw, y + bh, Style.NY_GOLD_DIM);
        graphics.method_25294(x, y, x + 1, y + bh, Style.NY_RED);
        graphics.method_25294(x + bw - 1, y, x + bw, y + bh, Style.NY_GREEN);
        graphics.method_51433(font, t, x + 8, y + 3, Style.NY_GOLD, true);
        } catch (Throwable ignored) {} // любой сбой рендера не должен ронять игру
    }
}
