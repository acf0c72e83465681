/*
 * Turns tagged match messages into event cards: allow filters incoming chat, and during a match
 * any message whose text without color codes starts with "DBD »" or "DBD»" is withheld from chat.
 * While on is set, add picks a color and icon from keywords and pushes the card onto LIST. render
 * draws the cards every frame and prunes expired ones. Every access to LIST synchronizes on it.
 * reset empties it.
 */
package ru.velvivel.client;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Стек событий матча. Сервер шлёт их обычным чатом с меткой «DBD »; здесь
 * они перехватываются, показываются карточками и убираются из чата.
 */
public final class EventFeed {

    private EventFeed() {
    }

    /**
     * at is a millisecond timestamp from class_156.method_658; render derives age, fade and slide
     * from it.
     */
    private record Entry(String text, int color, String icon, long at) {
    }

    /** Новые — в начале. */
    private static final Deque<Entry> LIST = new ArrayDeque<>();
    /**
     * At most 6 cards. Each lives 9 s, fades over its last 1.2 s and slides in during its first
     * 220 ms.
     */
    private static final int MAX = 6;
    private static final long LIFE = 9_000;
    private static final long FADE = 1_200;
    private static final long SLIDE = 220;
    static boolean on = true;

    /** true = показать в чате как обычно; false = отдали стеку. */
    public static boolean allow(net.minecraft.class_2561 msg,
            boolean overlay) {
        // Overlay messages and null are never intercepted.
        if (overlay || msg == null)
            return true;
        try {
            // Стек живёт только в матче; вне его сообщения идут в чат как обычно.
            if (!MatchHud.active())
                return true;
            // § codes are stripped first, so a colored tag still matches the prefix check.
            String raw = msg.getString().replaceAll("§.", "");
            String plain = raw.trim();
            if (!plain.startsWith("DBD »") && !plain.startsWith("DBD»"))
                return true;
            // Тело — после первой «»».
            int arrow = plain.indexOf('»');
            // The first » is the one in the tag, so the body is everything after it.
            String body = plain.substring(arrow + 1).trim();
            if (body.isEmpty())
                return false; // голая метка — просто скрываем

            Hints.load();
            // With on false the message is still removed from chat, just without a card.
            if (on)
                add(body);
            return false;
        } catch (Throwable silent) {
            // наблюдение за эфиром не смеет ронять клиент.
            return true;
        }
    }

    private static void add(String body) {
        // Keywords are checked on the lowercased server text in order, and the first match wins: a
        // body containing both "удар" and "генератор" gets the ⚔ style, because that branch comes
        // first.
        String b = body.toLowerCase(java.util.Locale.ROOT);
        // Цвет и значок — по ключевым словам исходного текста сервера;
        // показывается перевод через Tr.t().
        int color;
        String icon;
        if (b.contains("крюк") || b.contains("повес")) {
            color = 0xFFE0473A;
            icon = "⚓";
        } else if (b.contains("погиб") || b.contains("истек") || b.contains("жертв") || b.contains("убит")) {
            color = 0xFFB0202A;
            icon = "☠";
        } else if (b.contains("сбит") || b.contains("ранен") || b.contains("удар")) {
            color = 0xFFFF7A45;
            icon = "⚔";
        } else if (b.contains("генератор")) {
            color = 0xFFFFC34A;
            icon = "⚡";
        } else if (b.contains("ворот") || b.contains("сбежал") || b.contains("выход")) {
            color = Style.OK;
            icon = "⛩";
        } else if (b.contains("перк") || b.contains("способн")) {
            color = 0xFFB98CFF;
            icon = "✦";
        } else if (b.contains("спас") || b.contains("снял") || b.contains("вылеч")) {
            color = 0xFF5AB4FF;
            icon = "✚";
        } else {
            color = 0xFFD8D8D8;
            icon = "•";
        }
        synchronized (LIST) {
            // The shown text is the Tr.t translation, but the style was chosen from the original
            // body.
            LIST.addFirst(new Entry(Tr.t(body), color, icon,
                    net.minecraft.class_156.method_658()));
            // New cards go to the head, so the oldest are dropped from the tail once there are
            // more than 6.
            while (LIST.size() > MAX)
                LIST.removeLast();
        }
    }

    public static void reset() {
        synchronized (LIST) {
            LIST.clear();
        }
    }

    /** Рисует стек снизу вверх от (x, bottom). */
    static void render(net.minecraft.class_332 g, int x, int bottom, int maxW) {
        if (!on)
            return;
        long now = net.minecraft.class_156.method_658();
        net.minecraft.class_327 font = net.minecraft.class_310.method_1551().field_1772;
        synchronized (LIST) {
            // Expired cards are pruned only here, so they stay in LIST while nothing is rendering.
            LIST.removeIf(e -> now - e.at > LIFE);
            if (LIST.isEmpty())
                return;
            int y = bottom - 4;
            int i = 0;
            for (Entry e : LIST) {
                long age = now - e.at;
                // Fade example: age 8400 gives (9000 - 8400) / 1200 = 0.5 opacity.
                float a = age > LIFE - FADE ? (LIFE - age) / (float) FADE : 1f;
                float slide = Math.min(1f, age / (float) SLIDE);
                // глубже — слабее, дальние от глаза бледнеют.
                if (i > 3)
                    a *= 0.7f;
                int alpha = Math.max(0, Math.min(255, (int) (a * 255)));
                // Nearly invisible cards are skipped without taking vertical space.
                if (alpha < 8) {
                    i++;
                    continue;
                }
                String txt = e.text;
                int tw = Math.min(maxW - 22, font.method_1727(txt));
                if (font.method_1727(txt) > tw)
                    txt = font.method_27523(txt, tw - font.method_1727("…")) + "…";
                int w = tw + 22, h = 13;
                // строки идут снизу вверх: новая — внизу
                y -= h + 2;
                // A new card starts 30 px to the left and slides into place as slide reaches 1.
                int ox = x - (int) ((1f - slide) * 30);
                // тёмная карточка с полоской цвета события.
                int bg = (int) (alpha * (i == 0 ? 0.8f : 0.66f)) << 24 | 0x0E1014;
                g.method_25294(ox, y, ox + w, y + h, bg);
                g.method_25294(ox, y, ox + 2, y + h, alpha << 24 | e.color & 0xFFFFFF);
                // свежая строка вспыхивает градиентом от левой кромки.
                if (age < 600) {
                    // The flash fades out linearly over the card's first 600 ms.
                    int ga = (int) (alpha * 0.35f
                            * (1f - age / (float) 600));
                    g.method_25296(ox + 2, y, ox + w, y + h,
                            ga << 24 | e.color & 0xFFFFFF, 0);
                }
                g.method_25294(ox + 2, y + h - 1, ox + w, y + h,
                        (int) (alpha * 0.35f) << 24 | e.color & 0xFFFFFF);
                g.method_51433(font, e.icon, ox + 6, y + 3,
                        alpha << 24 | e.color & 0xFFFFFF, false);
                g.method_51433(font, txt, ox + 17, y + 3,
                        alpha << 24 | 0xF0F0F0, false);
                i++;
            }
            // y is now the top of the highest card drawn (or bottom - 4 if none was), so the
            // header is drawn only when there is room above it.
            if (y > 14) {
                // заголовок над стеком
                g.method_51433(font, "§7§lСОБЫТИЯ",
                        x, y - 10, 0xB0FFFFFF, true);
            }
        }
    }
}
