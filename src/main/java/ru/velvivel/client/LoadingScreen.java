/*
 * Draws a timed loading screen: a pulsing mask, a title with cycling dots, a progress bar driven
 * by elapsed time rather than by real work, and a tip. The time since construction, kept in
 * opened, drives the bar, the map reel and the automatic close after SHOW_MS. The map reel runs
 * only for the default match label. It reads the map list and the chosen map from Lobby.state on
 * every frame, so those values must already be in the state.
 */
package ru.velvivel.client;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/** Анимированный экран загрузки: пульсирующая маска, полоса загрузки,
 *  подсказка, а для «ЗАГРУЗКА КАТКИ» — рулетка карт, останавливающаяся
 *  на выбранной карте. Закрывается сам через 5.2 с. */
public class LoadingScreen extends class_437 {
    private final long opened = class_156.method_658();
    private static final long SHOW_MS = 5200L;
    private static final String[] TIPS = {
        "Выжившие: чините генераторы вместе — так быстрее.",
        "Маньяк слышит шаги и видит следы на земле.",
        "Shift у окна — перепрыгнуть, у паллеты — уронить её на маньяка.",
        "Не стойте на месте: маньяк ищет тех, кто прячется.",
        "Откройте ворота, когда генераторы починены, и бегите!"
    };
    /**
     * The tip is picked once, from the wall-clock second at construction, so it stays fixed while
     * the screen is open.
     */
    private final String tip = TIPS[(int) ((class_156.method_658() / 1000L) % TIPS.length)];
    /** Заголовок экрана: по умолчанию — загрузка катки. */
    private final String label;

    public LoadingScreen() { this("ЗАГРУЗКА КАТКИ"); }
    public LoadingScreen(String label) {
        super(class_2561.method_43470(label));
        this.label = label;
    }

    @Override public boolean method_25421() { return false; }
    @Override public boolean method_25422() { return false; }

    // панорама, оверлей лобби и затемнение поверх
    @Override
    public void method_25420(class_332 g, int mx, int my, float pt) {
        method_57728(g, pt);
        LobbyScreen.overlay(g, this.field_22789, this.field_22790, class_156.method_658() / 1000.0);
        g.method_25294(0, 0, this.field_22789, this.field_22790, 0x90000000);
    }

    /** Рулетка карт для «ЗАГРУЗКА КАТКИ»: прокручивает карты из состояния
     *  с замедлением и останавливается на выбранной. */
    private void reel(class_332 g, int cx, int y, double t) {
        // If the chosen map is missing from the list it is appended, so the reel lands on a name
        // it could have shown; with neither a choice nor any maps, nothing is drawn.
        String chosen = Lobby.str("startMap", "");
        List<String> names = new ArrayList<>();
        if (Lobby.state.has("maps"))
            for (JsonElement e : Lobby.state.getAsJsonArray("maps"))
                names.add(e.getAsJsonObject().get("name").getAsString());
        if (chosen.isEmpty() && names.isEmpty()) return;
        if (names.isEmpty()) names.add(chosen);
        if (!chosen.isEmpty() && !names.contains(chosen)) names.add(chosen);

        long ms = class_156.method_658() - opened;
        float stopAt = 3000f;
        // Without a chosen map the reel counts as stopped from the start, with a green border and
        // pulsing text, yet it still cycles names until 3 s and then holds on index 20.
        boolean stopped = ms >= stopAt || chosen.isEmpty();
        String cur;
        if (stopped && !chosen.isEmpty()) {
            cur = chosen;
        } else {
            // замедление: смена карт со временем всё реже
            double p = Math.min(1.0, ms / stopAt);
            // The term p - p²/2 grows at a rate proportional to 1 - p, so the changes slow to zero
            // at 3 s. Example: at 1.5 s, p = 0.5 and idx = (0.5 - 0.125) * 40 = 15; at 3 s idx
            // reaches 20. floorMod wraps the index over the list.
            int idx = (int) ((p - p * p / 2) * 40);
            cur = names.get(Math.floorMod(idx, names.size()));
        }
        int w = 160;
        g.method_25294(cx - w / 2, y, cx + w / 2, y + 22, 0xC0140806);
        Gfx.border(g, cx - w / 2, y, w, 22, stopped ? LobbyScreen.GREEN : LobbyScreen.ORANGE);
        g.method_25300(this.field_22793, "§7Карта", cx, y - 10, LobbyScreen.TEXT);
        g.method_51448().pushMatrix();
        g.method_51448().translate(cx, y + 7);
        // Once stopped, the text scale oscillates between 1.1 and 1.3, six radians per second.
        float sc = stopped ? 1.2f + 0.1f * (float) Math.sin(t * 6) : 1.2f;
        g.method_51448().scale(sc, sc);
        g.method_25300(this.field_22793, (stopped ? "§a§l" : "§f") + cur, 0, 0, LobbyScreen.TEXT);
        g.method_51448().popMatrix();
    }

    @Override
    public void method_25393() {
        // The screen closes once more than 5.2 s have passed since construction, whatever the
        // server state is.
        if (class_156.method_658() - opened > SHOW_MS) this.method_25419();
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float pt) {
        super.method_25394(g, mx, my, pt);
        double t = class_156.method_658() / 1000.0;
        // Progress k rises linearly from 0 to 1 over SHOW_MS and is clamped at 1.
        float k = Math.min(1f, (class_156.method_658() - opened) / (float) SHOW_MS);
        int cx = this.field_22789 / 2, cy = this.field_22790 / 2;

        // маска с пульсирующим свечением
        double pulse = 0.6 + 0.4 * Math.sin(t * 5);
        Gfx.glow(g, cx, cy - 34, 46, 0xFF5A10, (int) (90 * pulse));
        Icons.draw(g, Icons.MASK, cx - 18, cy - 52, 4, LobbyScreen.ORANGE);

        // заголовок с бегущими точками
        g.method_51448().pushMatrix();
        g.method_51448().translate(cx, cy - 2);
        g.method_51448().scale(1.6f, 1.6f);
        // The dot count steps every third of a second through 0, 1, 2 and 3.
        int dots = (int) (t * 3) % 4;
        g.method_25300(this.field_22793, "§l" + label + ".".repeat(dots), 0, 0, LobbyScreen.ORANGE);
        g.method_51448().popMatrix();

        // полоса загрузки
        int bw = Math.min(260, this.field_22789 - 40), bx = cx - bw / 2, by = cy + 22;
        g.method_25294(bx, by, bx + bw, by + 6, 0xFF1A0B04);
        Gfx.border(g, bx - 1, by - 1, bw + 2, 8, 0xFF6A4A30);
        // The fill starts at 15 % and reaches full width at k = 1. Example: bw = 260 and k = 0.5
        // give 260 * 0.575 = 149 pixels.
        int fw = (int) (bw * (0.15 + 0.85 * k));
        g.method_25296(bx, by, bx + fw, by + 6, 0xFFFFA040, 0xFFC4541A);
        // бегущий блик
        int sh = bx + (int) ((t * 160) % Math.max(1, fw));
        g.method_25294(Math.max(bx, sh - 10), by, Math.min(bx + fw, sh), by + 6, 0x60FFFFFF);

        g.method_25300(this.field_22793, "§7" + tip, cx, by + 16, LobbyScreen.TEXT);
        // The reel depends on the exact default label; any other label skips it.
        if (label.equals("ЗАГРУЗКА КАТКИ")) reel(g, cx, cy + 50, t);
    }
}
