/*
 * Picks and draws a map preview for a field on screen. `accept` decodes a base64 PNG snapshot from
 * a JSON message and registers it as a texture on the client thread. It also stores the
 * world-block rectangle the snapshot covers in `IMAGES`, which `draw` later looks up by world
 * name. `draw` chooses, in order, a custom-map card, a ready icon with its world area from
 * index.json, the snapshot cropped around the points, or the dice card. `dots` projects point
 * coordinates into the field using whichever world frame the chosen branch computed.
 */
package ru.velvivel.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

public final class MapImages {

    private MapImages() {
    }

    /**
     * Namespace for the texture ids registered by `accept`.
     */
    private static final String NS = "maniacnight";

    /**
     * Texture id, pixel size, and the world rectangle x0..x1, z0..z1 in blocks that the image
     * spans; `draw` uses it to turn block coordinates into texture pixels.
     */
    private record Img(class_2960 id, int w, int h, int x0, int z0, int x1, int z1) {
    }

    /**
     * Keyed by the raw world string from the message, not the sanitized one, so `draw` finds an
     * entry only when pts.world matches it exactly.
     */
    private static final Map<String, Img> IMAGES = new HashMap<>();

    /**
     * Ключ иконки из id карты.
     */
    private static String iconKey(String id) {
        // Lowercases, then turns every character outside a-z, 0-9, '_', '.', '-' into '_'; for
        // example "Old Mill!" becomes "old_mill_".
        return id.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_.-]", "_");
    }

    /**
     * Stays null until the first `iconArea` call.
     */
    private static Map<String, int[]> iconAreas;

    /**
     * Область иконки в мире (x, z, размер в блоках) из maps/index.json; файл читается один раз.
     */
    private static int[] iconArea(String key) {
        // The map is assigned before reading, so a missing resource or a parse error leaves it
        // empty or partly filled and the file is never read again.
        if (iconAreas == null) {
            iconAreas = new HashMap<>();
            try (InputStream in = MapImages.class
                    .getResourceAsStream("/assets/maniacnight/textures/gui/maps/index.json")) {
                if (in != null) {
                    var root = JsonParser
                            .parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                            .getAsJsonObject();
                    for (var e : root.entrySet()) {
                        JsonArray a = e.getValue().getAsJsonArray();
                        // Only the first three array elements are read: world x, world z, size in
                        // blocks.
                        iconAreas.put(e.getKey(), new int[]{a.get(0).getAsInt(), a.get(1).getAsInt(),
                                a.get(2).getAsInt()});
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // Null for an unknown key; `drawIcon` then draws the icon without dots.
        return iconAreas.get(key);
    }

    /**
     * Принимает PNG-снимок карты мира и регистрирует его как текстуру "maniacnight:mapimg/<world>".
     */
    static void accept(JsonObject o) {
        // Any missing field, bad base64 or undecodable image drops the message silently, and an
        // earlier entry for that world stays.
        try {
            String world = o.get("world").getAsString();
            byte[] png = Base64.getDecoder().decode(o.get("img").getAsString());
            class_1011 ni = class_1011.method_49277(png);
            class_2960 id = class_2960.method_60655(NS, "mapimg/"
                    + world.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_"));
            int w = ni.method_4307();
            int h = ni.method_4323();
            // Registration is queued onto the client thread, while the `IMAGES` entry below is
            // stored at once.
            class_310.method_1551().execute(() ->
                    class_310.method_1551().method_1531().method_4616(id,
                            new class_1043(() -> "maniacnight map " + world, ni)));
            IMAGES.put(world, new Img(id, w, h, o.get("x0").getAsInt(), o.get("z0").getAsInt(),
                    o.get("x1").getAsInt(), o.get("z1").getAsInt()));
        } catch (Exception ignored) {
        }
    }

    static void draw(class_332 g, class_327 tr, int x, int y, int w, int h, JsonObject opt, double now) {
        // Draws with `edit` set, so points are shown.
        draw(g, tr, x, y, w, h, opt, now, true);
    }

    /**
     * Превью карты: своя карта, готовая иконка, снимок мира по точкам или карточка «?».
     */
    static void draw(class_332 g, class_327 tr, int x, int y, int w, int h, JsonObject opt,
                     double now, boolean edit) {
        g.method_25294(x, y, x + w, y + h, 0xff120a08);
        if (opt.has("custom") && opt.get("custom").getAsBoolean()) {   // своя карта
            g.method_25296(x, y, x + w, y + h, 0xff2a1f3a, 0xff120a18);
            // Icon scale: for a 110x66 field, 66/22 = 3, so the 9-pixel icon is drawn 27 px wide,
            // centered and raised 6 px.
            int s = Math.max(1, Math.min(w, h) / 22);
            // Alpha oscillates between 140 and 240, or stays 220 when motion is reduced.
            int pulse = Style.reduceMotion ? 220 : (int) (190 + 50 * Math.sin(now * 2.4));
            Icons.draw(g, Icons.EDIT, x + w / 2 - s * 9 / 2, y + h / 2 - s * 9 / 2 - 6, s,
                    Gfx.alpha(0xb98cff, pulse));
            g.method_25300(tr, Tr.t("§7своя карта"), x + w / 2, y + h - 12, 0xFFFFFFFF);
            return;
        }
        JsonObject pts = opt.has("pts") && opt.get("pts").isJsonObject() ? opt.getAsJsonObject("pts") : null;
        String id = opt.has("id") ? opt.get("id").getAsString() : "";
        // An empty id or "random" skips the icon and falls through to the snapshot or the dice
        // card.
        if (!id.isEmpty() && !id.equals("random")) {
            // готовая иконка карты из CBD
            var key = iconKey(id);
            var icon = CbdTex.gui("maps/" + key);
            // Without a texture for this key the snapshot path below is tried.
            if (icon != null) {
                drawIcon(g, icon, iconArea(key), x, y, w, h, pts, now, edit);
                return;
            }
        }
        if (pts == null || !pts.has("world")) {
            randomCard(g, tr, x, y, w, h, now);
            return;
        }
        // рамка по всем точкам
        int mx0 = Integer.MAX_VALUE, mz0 = Integer.MAX_VALUE, mx1 = Integer.MIN_VALUE, mz1 = Integer.MIN_VALUE;
        // Bounding box over all four point sets; each element is [x, z] in blocks.
        for (String k : new String[]{"g", "p", "h", "e"}) {
            if (!pts.has(k)) continue;
            for (JsonElement e : pts.getAsJsonArray(k)) {
                JsonArray a = e.getAsJsonArray();
                mx0 = Math.min(mx0, a.get(0).getAsInt());
                mx1 = Math.max(mx1, a.get(0).getAsInt());
                mz0 = Math.min(mz0, a.get(1).getAsInt());
                mz1 = Math.max(mz1, a.get(1).getAsInt());
            }
        }
        // No points in any set: only the background remains.
        if (mx0 == Integer.MAX_VALUE) return;

        // отступ и подгонка рамки под аспект поля
        int pad = 14;
        // The 14-block pad keeps dz at least 28, so the ratio below never divides by zero.
        int ax0 = mx0 - pad, az0 = mz0 - pad, ax1 = mx1 + pad, az1 = mz1 + pad;
        double ar = (double) w / h, dx = ax1 - ax0, dz = az1 - az0;
        // Example: padded span 100x40 in an 80x40 field (ar 2): 2.5 is not below 2, so th = 50 and
        // az0 moves up by 5 to center the taller frame.
        if (dx / dz < ar) {                                        // рамку увеличиваем до нужного аспекта
            double tw = dz * ar;
            ax0 -= (int) ((tw - dx) / 2);
            ax1 = ax0 + (int) tw;
        } else {
            double th = dx / ar;
            az0 -= (int) ((th - dz) / 2);
            az1 = az0 + (int) th;
        }

        // Without a snapshot for this world only the shading and dots are drawn.
        Img im = IMAGES.get(pts.get("world").getAsString());
        if (im != null) {
            // Texture pixels per block; `max` guards a zero-width stored rectangle.
            double sx = (double) im.w / Math.max(1, im.x1 - im.x0);
            double sz = (double) im.h / Math.max(1, im.z1 - im.z0);
            // Example: a 512 px image over 256 blocks gives sx = 2, so a frame starting 10 blocks
            // right of x0 samples from u = 20.
            float u = (float) ((ax0 - im.x0) * sx), v = (float) ((az0 - im.z0) * sz);
            int rw = (int) Math.max(1, (ax1 - ax0) * sx), rh = (int) Math.max(1, (az1 - az0) * sz);
            // Clips to the field, since the frame can reach past the snapshot's edges.
            g.method_44379(x, y, x + w, y + h);          // в канву
            g.method_25302(class_10799.field_56883, im.id, x, y, u, v, w, h, rw, rh, im.w, im.h);
            g.method_44380();
        }
        g.method_25296(x, y + h - 14, x + w, y + h,  0, 0xa0000000);

        if (!edit) return;                                    // без точек
        // Size-1 sets are drawn first so the larger e and g dots sit on top.
        dots(g, pts, "p", x, y, w, h, ax0, az0, ax1, az1, 0xffb07840, 1, now);
        dots(g, pts, "h", x, y, w, h, ax0, az0, ax1, az1, 0xffe0473a, 1, now);
        dots(g, pts, "e", x, y, w, h, ax0, az0, ax1, az1, 0xff7be06a, 2, now);
        dots(g, pts, "g", x, y, w, h, ax0, az0, ax1, az1, 0xffffc34a, 2, now);

    }

    /**
     * Иконка карты из CBD, точки накладываются по её области в мире.
     */
    private static void drawIcon(class_332 g, CbdTex.Tex tex, int[] area, int x, int y, int w, int h,
                                 JsonObject pts, double now, boolean edit) {
        // Side of the square crop, with u and v starting at 1 to drop a one-pixel border.
        int s = Math.min(tex.w(), tex.h()) - 2;
        int rw = s, rh = s;                      // вырезаем часть иконки под аспект поля
        // Example: a 130 px icon gives s = 128; a 160x90 field gives rh = round(128*90/160) = 72
        // and v = 1 + 28 = 29.
        if (w >= h) rh = Math.max(1, Math.round(s * (float) h / w));
        else rw = Math.max(1, Math.round(s * (float) w / h));
        int u = 1 + (s - rw) / 2, v = 1 + (s - rh) / 2;
        CbdTex.region(g, tex, x, y, w, h, u, v, rw, rh, 0xFFDADADA);
        g.method_25296(x, y, x + w, y + Math.max(1, h / 4), 0x38000000, 0x00000000);   // тень сверху
        g.method_25296(x, y + h - 14, x + w, y + h, 0, 0xa0000000);                    // затемнение снизу

        if (!edit || pts == null || area == null) return;

        // area[2] covers the whole icon width; e.g. 256 blocks over 128 px is 2 blocks per pixel,
        // so u = 1 puts ax0 at area[0] + 2.
        double bpp = (double) area[2] / tex.w();     // блоков на пиксель иконки
        int ax0 = (int) Math.round(area[0] + u * bpp), az0 = (int) Math.round(area[1] + v * bpp);
        int ax1 = (int) Math.round(area[0] + (u + rw) * bpp), az1 = (int) Math.round(area[1] + (v + rh) * bpp);
        // Guards `dots` against dividing by a zero or negative span.
        if (ax1 <= ax0 || az1 <= az0) return;

        dots(g, pts, "p", x, y, w, h, ax0, az0, ax1, az1, 0xffb07840, 1, now);
        dots(g, pts, "h", x, y, w, h, ax0, az0, ax1, az1, 0xffe0473a, 1, now);
        dots(g, pts, "e", x, y, w, h, ax0, az0, ax1, az1, 0xff7be06a, 2, now);
        dots(g, pts, "g", x, y, w, h, ax0, az0, ax1, az1, 0xffffc34a, 2, now);
    }

    /**
     * Карточка случайной карты: кубик с «?».
     */
    private static void randomCard(class_332 g, class_327 tr, int x, int y, int w, int h, double now) {
        g.method_44379(x, y, x + w, y + h);
        g.method_25296(x, y, x + w, y + h, 0xff3a1a0a, 0xff120806);
        // Hatching: every 8 px a diagonal of dots on every second row, shifted left per row and
        // clipped to the field; k runs to w + h so the stripes also cover the left side.
        for (int k = 0; k < w + h; k += 8)
            for (int j = 0; j < h; j += 2) {
                int px = x + k - j;
                if (px >= x && px < x + w) g.method_25294(px, y + j, px + 1, y + j + 1, 0x14ffb060);
            }
        // Die side is 55% of the smaller field side, at least 14; for 80x60 that is 33.
        int d = Math.max(14, Math.min(w, h) * 11 / 20);
        int cx = x + w / 2, cy = y + h / 2 + (int) Math.round(Math.sin(now * 2.2) * 1.5);
        Gfx.glow(g, cx, cy, d * 3 / 4, 0xff7a18, 45);                  // свечение
        int dx = cx - d / 2, dy = cy - d / 2;
        g.method_25294(dx + 2, dy + 3, dx + d + 2, dy + d + 3, 0x90000000);   // тень
        // These two overlapping rectangles leave the corners notched, rounding the die's outline.
        g.method_25294(dx + 1, dy, dx + d - 1, dy + d, 0xff4a2a16);
        g.method_25294(dx, dy + 1, dx + d, dy + d - 1, 0xff4a2a16);
        g.method_25296(dx + 1, dy + 1, dx + d - 1, dy + d - 1, 0xfff6eedb, 0xffcdbc98);
        g.method_25294(dx + 1, dy + 1, dx + d - 1, dy + 2, 0x60ffffff);
        // Four pips at the corners, offset 30% of the die side.
        int off = d * 3 / 10, pr = Math.max(1, d / 11);                  // точки кубика
        for (int sx = -1; sx <= 1; sx += 2)
            for (int sy = -1; sy <= 1; sy += 2)
                Gfx.circle(g, cx + sx * off, cy + sy * off, pr, 0xff7a1a12);
        g.method_51448().pushMatrix();                                   // «?» пульсирует
        g.method_51448().translate(cx, cy);
        // Scale follows the die size and pulses by plus or minus 6%.
        float s = Math.max(1f, d / 16f) * (1f + 0.06f * (float) Math.sin(now * 3.0));
        g.method_51448().scale(s, s);
        g.method_51433(tr, "§l?", -tr.method_1727("§l?") / 2, -4, 0xff8a1a10, false);
        g.method_51448().popMatrix();
        g.method_44380();
    }

    /**
     * Точки набора k в пределах рамки мира; генераторы ("g") пульсируют.
     */
    private static void dots(class_332 g, JsonObject pts, String k, int x, int y, int w, int h,
                             int x0, int z0, int x1, int z1, int col, int r, double now) {
        if (!pts.has(k)) return;
        int i = 0;
        for (JsonElement e : pts.getAsJsonArray(k)) {
            JsonArray a = e.getAsJsonArray();
            // Linear map of the frame into the field: with x0 = 0, x1 = 200 and w = 100, block 50
            // lands at x + 25.
            int px = x + (int) ((double) (a.get(0).getAsInt() - x0) * w / (x1 - x0));
            int py = y + (int) ((double) (a.get(1).getAsInt() - z0) * h / (z1 - z0));
            // Points outside the field are skipped and do not advance i.
            if (px < x || px >= x + w || py < y || py >= y + h) continue;
            // i shifts each generator's phase, so they do not all grow by one pixel at the same
            // moment.
            int rr = k.equals("g") && Math.sin(now * 4 + i) > 0.6 ? r + 1 : r;   // g мерцает
            // Dark square one pixel larger on every side.
            g.method_25294(px - rr - 1, py - rr - 1, px + rr + 1, py + rr + 1, 0xc0000000);   // тёмная подложка
            g.method_25294(px - rr, py - rr, px + rr, py + rr, col);
            i++;
        }
    }

    /**
     * Легенда цветов точек.
     */
    static void legend(class_332 g, class_327 tr, int x, int y) {
        // The four colour codes name the same sets that `dots` draws: g, h, p and e.
        g.method_51433(tr, "§e■ §7генераторы  §c■ §7крюки  §6■ §7паллеты  §a■ §7ворота", x, y, 0xffffffff, false);
    }
}
