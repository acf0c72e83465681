package ru.velvivel.client;

import com.google.gson.JsonObject;

import java.util.Random;

import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Клиентский HUD сада: баланс росинок, уровень и прогресс до следующего,
 * строка статистики, подсказка про шланг и эффект намокания.
 *
 * <p>Показывается только в саду (place == garden) и только когда сервер прислал
 * данные в {@code gardenHud}.
 */
public final class GardenHud {
    private GardenHud() {}

    /** Отрисованное (сглаженное) значение баланса. */
    private static double shownCoins = -1;
    /** Последнее полученное с сервера значение — по скачку ловим прирост. */
    private static double lastCoins = -1;
    /** Момент последнего прироста (мс) — для вспышки и «+N». */
    private static long flashAt;
    private static double gain;
    private static float shownProgress;

    public static boolean active() {
        // render reads "coins" without a check, so this test is what keeps that read from failing.
        return Lobby.str("place", "").equals("garden") && Lobby.state.has("gardenHud")
                && Lobby.state.getAsJsonObject("gardenHud").has("coins");
    }

    /** Длительность в часах и минутах: "1 ч 25 мин" / "22 мин". */
    private static String time(long sec) {
        long h = sec / 3600, m = (sec / 60) % 60;
        return h > 0 ? h + " ч " + m + " мин" : m + " мин";
    }

    /** Тысячи через пробел: 1234567 → "1 234 567". */
    static String money(double v) {
        long n = Math.round(v);
        String s = Long.toString(n);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (i > 0 && (s.length() - i) % 3 == 0) b.append(' ');
            b.append(s.charAt(i));
        }
        return b.toString();
    }

    public static void render(class_332 g) {
        class_310 mc = class_310.method_1551();
        // Nothing is drawn without a player, when the field_1842 option flag is set, or outside
        // the garden.
        if (mc.field_1724 == null || mc.field_1690.field_1842 || !active()) return;
        JsonObject d = Lobby.state.getAsJsonObject("gardenHud");

        class_327 font = mc.field_1772;
        // t is in seconds for the sine animations; now stays in milliseconds for the flash timers.
        double t = class_156.method_658() / 1000.0;
        long now = class_156.method_658();
        boolean motion = Style.motion();

        // Сглаживание монет + ловля скачка (прирост = плюс «+N»).
        double coins = d.get("coins").getAsDouble();
        // The -1 start shows the first balance at once instead of counting up from -1.
        if (shownCoins < 0) shownCoins = coins;
        // Only a rise counts as a gain, and never on the first value while lastCoins is still -1.
        // A drop just eases down with no "+N".
        if (lastCoins >= 0 && coins > lastCoins) {
            // Rises less than 900 ms apart add up: +5 and then +3 400 ms later shows "+8". After a
            // longer pause the sum starts again.
            gain = (now - flashAt < 900 ? gain : 0) + (coins - lastCoins);
            flashAt = now;
        }
        lastCoins = coins;
        // Each frame closes 12% of the gap, so the speed depends on frame rate: a gap of 100
        // becomes 88 after one frame.
        shownCoins += (coins - shownCoins) * 0.12;
        if (Math.abs(coins - shownCoins) < 0.5) shownCoins = coins; // дошли — не дрожим

        // Сглаживание шкалы прогресса.
        float progress = d.has("progress") ? d.get("progress").getAsFloat() : 0f;
        // This value is not clamped here; bar clamps it to 0–1 when drawing.
        shownProgress += (progress - shownProgress) * 0.10f;

        int x = 6, y = 6, w = 146, h = 66;
        GardenUi.panel(g, x, y, w, h, 2);

        // ── Заголовок: росток + «ЧУДО-ГРЯДКА» + значок уровня.
        int level = d.has("level") ? d.get("level").getAsInt() : 1;
        // An amplitude of 0.6 rounds to 0 except near the sine peaks, so the sprout only twitches
        // by one pixel. The drop's 0.8 below moves it more often.
        int sway = motion ? (int) Math.round(Math.sin(t * 2.0) * 0.6) : 0;
        GardenUi.pix(g, GardenUi.SPROUT, x + 5, y + 4 + sway, 1, true);
        g.method_51433(font, "§lЧУДО-ГРЯДКА", x + 17, y + 5, GardenUi.LEAF_HI, true);
        String lv = "★ ур. " + level;
        int lw = GardenUi.badgeW(font, lv, 0.75f, false);
        GardenUi.badge(g, font, x + w - 5 - lw, y + 4, lv, 0.75f, 0xFF8A6024, GardenUi.GOLD, false);

        // Тонкая «лоза»-разделитель.
        GardenUi.vine(g, x + 4, y + 16, w - 8);

        // ── Баланс. Крупно, с короткой подсветкой под каплей и плюсом при приросте.
        long sinceFlash = now - flashAt;
        if (sinceFlash < 700) {                 // короткая вспышка после прироста
            // Alpha falls linearly from 90 to 0, so 350 ms after a gain it is 45.
            Gfx.glow(g, x + 34, y + 28, 34, 0x5AE0FF, (int) (90 * (1 - sinceFlash / 700f)));
        }
        int bob = motion ? (int) Math.round(Math.sin(t * 3.0) * 0.8) : 0;
        GardenUi.pix(g, GardenUi.DROP, x + 6, y + 21 + bob, 2, true);
        // Главная цифра — цветом росы, крупно.
        String num = "§l" + money(shownCoins);
        String label = "росинки";
        int labelW = (int) Math.ceil(font.method_1727(label) * 0.75f);
        // With w = 146 this leaves 118 px for the number and the label together.
        int room = w - 22 - 6;                  // доступно под число
        // Если число и подпись не влезают вместе — подпись не рисуется,
        // а масштаб числа ограничен диапазоном 0.75–1.5.
        int nw = Math.max(1, font.method_1727(num));
        boolean withLabel = nw + labelW + 6 <= room;
        // Example: with the number 40 px wide and the label 30 px, both fit (76 ≤ 118), and (118 −
        // 36) / 40 = 2.05 is capped at 1.5. The scale never drops below 0.75, so a long number may
        // still overflow.
        float ks = Math.max(0.75f, Math.min(1.5f, (withLabel ? room - labelW - 6 : room) / (float) nw));
        g.method_51448().pushMatrix();
        // Raising by 4·ks, half the scaled 8 px glyph height, keeps the number centred on y + 28
        // at any scale.
        g.method_51448().translate(x + 22, y + 28 - 4 * ks);
        g.method_51448().scale(ks, ks);
        g.method_51433(font, num, 0, 0, GardenUi.DEW, true);
        g.method_51448().popMatrix();
        if (withLabel) {
            g.method_51448().pushMatrix();
            g.method_51448().translate(x + w - 6 - labelW, y + 27);
            g.method_51448().scale(0.75f, 0.75f);
            g.method_51433(font, label, 0, 0, GardenUi.MUTED, false);
            g.method_51448().popMatrix();
        }

        // «+N» — всплывающий прирост после скачка.
        if (sinceFlash < 900 && gain >= 1) {
            float p = sinceFlash / 900f;
            // The squared fade stays bright longer: at 450 ms alpha is 191. At 8 or below nothing
            // is drawn.
            int a = (int) (255 * (1 - p * p));
            if (a > 8) {
                // Placed just right of the scaled number, but never closer than 30 px to the
                // panel's right edge.
                int gx = Math.min(x + w - 30, x + 22 + (int) (nw * ks) + 3);
                float gy = y + 19 - (motion ? 6 * p : 0f);
                g.method_51448().pushMatrix();
                g.method_51448().translate(gx, gy);
                g.method_51448().scale(0.75f, 0.75f);
                g.method_51433(font, "+" + money(gain), 0, 0, Gfx.alpha(0xB8F07A, a), true);
                g.method_51448().popMatrix();
            }
        }

        // ── Шкала прогресса: подпись «до следующего» слева под шкалой, проценты справа.
        int bx = x + 6, bw = w - 12, by = y + 39;
        GardenUi.bar(g, bx, by, bw, 5, shownProgress, t);
        g.method_51448().pushMatrix();
        g.method_51448().translate(bx, by + 8);
        g.method_51448().scale(0.6f, 0.6f);
        if (d.has("toNext")) g.method_51433(font, "§7до следующего: §f"
                + money(d.get("toNext").getAsDouble()), 0, 0, 0xFFFFFFFF, false);
        String pc = Math.round(Math.max(0f, Math.min(1f, progress)) * 100) + "%";
        // Inside the 0.6 scale, bw / 0.6 turns the bar width into scaled units, so the percentage
        // ends flush with the bar's right end.
        g.method_51433(font, pc, (int) (bw / 0.6f) - font.method_1727(pc), 0, GardenUi.LEAF_HI, false);
        g.method_51448().popMatrix();

        // ── Строка статистики: время, урожай, продано, алмазы. Над ней
        // — тонкий разделитель, чтобы всё не сливалось.
        long play = d.has("playSec") ? d.get("playSec").getAsLong() : 0;
        long harvested = d.has("harvested") ? d.get("harvested").getAsLong() : 0;
        long sold = d.has("sold") ? d.get("sold").getAsLong() : 0;
        long gems = d.has("diamonds") ? d.get("diamonds").getAsLong() : 0;
        String stats = "§7⏱ " + time(play) + "   §a⛏ " + harvested
                + "   §6💰 " + sold + (gems > 0 ? "   §b💎 " + gems : "");
        g.method_25294(x + 4, y + h - 13, x + w - 4, y + h - 12, 0x30000000);   // тень кромки
        g.method_25294(x + 4, y + h - 12, x + w - 4, y + h - 11, 0x10FFFFFF);   // светлая кромка
        // Shrinks the stats line to fit 134 px, and never grows it above 0.75.
        float ss = Math.min(0.75f, (w - 12) / (float) Math.max(1, font.method_1727(stats)));
        g.method_51448().pushMatrix();
        g.method_51448().translate(x + 6, y + h - 9);
        g.method_51448().scale(ss, ss);
        g.method_51433(font, stats, 0, 0, 0xFFFFFFFF, false);
        g.method_51448().popMatrix();

        // ── Подсказка про шланг.
        if (d.has("hose") && d.get("hose").getAsBoolean()) {
            boolean on = d.has("spray") && d.get("spray").getAsBoolean();
            String hint = "§b[F]§f вода: "
                    + (on ? "§aоткрыта 💦" : "§7закрыта");
            // Скруглённая плашка с тенью и глифом-каплей справа от хотбара;
            // если не влезает по ширине — переносится под панель.
            int W = g.method_51421(), H = g.method_51443();
            int hw = font.method_1727(hint) + 16, hh = 14;
            int hx = W / 2 + 91 + 6;
            int hy = H - hh - 4;
            // If the plate would come within 4 px of the right screen edge, it moves below the
            // panel.
            if (hx + hw > W - 4) {
                hx = x; hy = y + h + 6;
            }
            // The pulse alpha swings between 10 and 38.
            if (on && motion) Gfx.glow(g, hx + hw / 2, hy + hh / 2, hw / 2 + 4, 0x5AE0FF, (int) (24 + 14 * Math.sin(t * 4)));
            GardenUi.round(g, hx + 1, hy + 2, hw, hh, 2, 0x50000000, 0x50000000);
            GardenUi.round(g, hx, hy, hw, hh, 2, 0xE0123044, 0xE8081A28);
            GardenUi.roundBorder(g, hx, hy, hw, hh, 2, on ? 0xFF5AE0FF : 0xFF2A5A7A);
            g.method_25294(hx + 2, hy + 1, hx + hw - 2, hy + 2, 0x30FFFFFF);
            GardenUi.drop(g, hx + 4, hy + 4, true);
            g.method_51433(font, hint, hx + 11, hy + 3, 0xFFFFFFFF, true);
        }

        // Drawn last so the wet tint covers the HUD as well.
        wet(g, d);
    }

    // ── Намокание: синий экран при «мокром» эффекте + летящие капли ──────────
    /** Последнее полученное значение «wet» (мс) и момент окончания эффекта. */
    private static long lastWet = -1, wetEnd;
    private static final long[] DROPS = new long[40]; // задаёт только число капель

    private static void wet(class_332 g, JsonObject d) {
        long now = class_156.method_658();
        long w = d.has("wet") ? d.get("wet").getAsLong() : 0;
        // Новое значение с сервера — при росте перезапускаем эффект.
        if (w != lastWet) {
            // A larger value, or the first one, restarts the timer. Repeating the same value does
            // nothing, and a smaller positive one keeps the current end time.
            if (w > 0 && (w > lastWet || lastWet < 0)) wetEnd = now + w;
            // Zero can only shorten the effect to 400 ms; it never extends it.
            if (w == 0) wetEnd = Math.min(wetEnd, now + 400); // сброс — быстрый сход
            lastWet = w;
        }
        long left = wetEnd - now;
        if (left <= 0) return;
        // The effect is at full strength until the last 1.5 s, then fades linearly: with 750 ms
        // left, k = 0.5.
        float k = Math.min(1f, left / 1500f); // затухание за последние 1.5 с

        int W = g.method_51421(), H = g.method_51443();
        // 1) Синий тинт по всему экрану градиентом.
        g.method_25296(0, 0, W, H, Gfx.alpha(0x9FD8FF, (int) (150 * k)), Gfx.alpha(0x4A90C8, (int) (175 * k)));
        // 2) Мягкие блики по экрану.
        for (int i = 0; i < 6; i++) {
            // Six glows sit at 10%, 26% … 90% of the width, alternating between 20% and 80% of the
            // height.
            Gfx.glow(g, (int) (W * (0.1 + 0.16 * i)), (int) (H * (i % 2 == 0 ? 0.2 : 0.8)), 70, 0xDDEEFF, (int) (70 * k));
        }
        // 3) Летящие капли: детерминированное «падение» от момента намокания.
        Random r = new Random(wetEnd);
        for (int i = 0; i < DROPS.length; i++) {
            int x = r.nextInt(Math.max(1, W));
            int size = 3 + r.nextInt(6);
            double speed = 0.02 + r.nextDouble() * 0.06; // px/мс
            // Speed is 20–80 px per second. The position wraps over H + 20 and is shifted by −10,
            // so drops enter above the top and leave below the bottom.
            int y = (int) (((r.nextInt(Math.max(1, H)) + (now - (wetEnd - 3500L)) * speed) % (H + 20))) - 10;
            int a = (int) (200 * k);
            g.method_25294(x - 1, y - size * 3, x + 1, y, Gfx.alpha(0xCFEFFF, a / 3)); // след
            Gfx.circle(g, x, y, size, Gfx.alpha(0xBFE6FF, a));
            Gfx.circle(g, x - size / 3, y - size / 3, Math.max(1, size / 3), Gfx.alpha(0xFFFFFF, a));
        }
    }
}
