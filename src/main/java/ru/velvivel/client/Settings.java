/*
 * Draws the in-lobby settings panel in one pass and registers click zones on the screen for every
 * button it paints. The panel lays out a footer link, a version line with updater and auto-update
 * buttons, three preset buttons plus a bug-report button, section tabs, and a paged grid of rows.
 * Each row pairs a live value supplier with decrement and increment actions, most of them reading
 * and writing the shared game options object. The selected tab and page are static fields, so they
 * carry over between frames and between openings of the panel.
 */
package ru.velvivel.client;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3419;
import net.minecraft.class_4063;
import net.minecraft.class_4066;
import net.minecraft.class_5365;
import net.minecraft.class_7172;

/**
 * The Settings panel: studio link, version/updater line, quick presets, section tabs
 * and option rows. Rows fall into one or two columns by available width and gain a
 * bottom pager when they don't fit in one page; the row list is rebuilt each frame.
 */
final class Settings {

  private Settings() {}

  /** A settings row: label + value text + inc/dec actions; if {@code open} the value button opens a sub-screen. */
  private record Row(String label, Supplier<String> value, Runnable dec, Runnable inc, boolean open) {
    /**
     * Plain stepper rows use this form with open false; open rows supply only an opener in the dec
     * slot and may leave inc null.
     */
    Row(String l, Supplier<String> v, Runnable d, Runnable i) { this(l, v, d, i, false); }
  }

  private static long copiedAt;            // when the studio link was last copied
  /**
   * Any value other than 1 or 2 selects the graphics list through the default branch, so 0 and
   * stray values both show graphics.
   */
  private static int section;              // active settings section (graphics/appearance/effects)
  /**
   * Reset to 0 on every tab click and clamped to the valid range on every frame, so out-of-range
   * values never reach the slicing code.
   */
  private static int page;                 // sub-pager index when a section overflows

  /**
   * The array order must match the switch on section below (index 1 and 2), and its length sets
   * how wide each tab is.
   */
  private static final String[] SECTIONS = {"Графика", "Оформление", "Эффекты и звук"};

  /** Draws the settings panel inside the given content area. */
  static void render(LobbyScreen s, class_332 g, int mx, int my,
      int cx, int cy, int cw, int cb, class_327 f) {
    // Footer: the studio link is copied to the clipboard.
    cb -= 20;
    // The confirmation label and green colour stay for 2500 units of class_156.method_658() after
    // the click stores the time in copiedAt.
    boolean copied = class_156.method_658() - copiedAt < 2500L;
    s.button(g, mx, my, cx, cb + 4, cw, 16, copied
        ? "✔ Ссылка скопирована: https://studio.example"
        : "Студия разработки: §lNorthwind Studio",
        copied ? LobbyScreen.GREEN : LobbyScreen.ORANGE,
        () -> { class_310.method_1551().field_1774.method_1455(Style.STUDIO_URL); copiedAt = class_156.method_658(); });
    // Called on every frame the panel is drawn, not only when it opens.
    Updater.checkSoon();
    cb -= 18;
    // Version + one updater button: state decides update/quit/check.
    int vy = cb + 4;
    // Fixed width of the updater button; the auto-update toggle beside it uses abw.
    int ubw = 104;
    Runnable act = null; String btn = null; int btnCol = LobbyScreen.TEXT;
    // States not listed draw no updater button, and btn stays null, which later widens the version
    // text and moves the auto button flush right.
    switch (Updater.state) {
      case AVAILABLE -> { btn = "⬇ Обновить"; btnCol = LobbyScreen.GREEN; act = Updater::update; }
      case READY -> { btn = "Выйти из игры"; btnCol = LobbyScreen.GOLD;
        act = () -> class_310.method_1551().method_1592(); }
      case LATEST, ERROR, DEV -> { btn = "Проверить"; act = Updater::check; }
      // Other states: no updater button.
      default -> {}
    }
    int abw = 86;
    // The version text gets whatever the buttons leave, with 6 px gaps; for cw 300 that is
    // 300-110-86-6 = 98 px with the updater button, or 208 px without it.
    int verW = (btn == null ? cw : cw - ubw - 6) - abw - 6;
    g.method_51433(f, s.fit("§7Версия мода: §f4.0.0-beta2  §8·  " + Updater.status(), verW), cx, vy + 4, LobbyScreen.TEXT, false);
    // Places the auto toggle just left of the updater button, or at the right edge when there is
    // none.
    int ax = cx + (btn == null ? cw : cw - ubw - 6) - abw;
    s.button(g, mx, my, ax, vy, abw, 16,
        Updater.autoEnabled() ? "Авто: §aВкл" : "Авто: §7Выкл", LobbyScreen.TEXT, Updater::toggleAuto);
    if (btn != null) s.button(g, mx, my, cx + cw - ubw, vy, ubw, 16, btn, btnCol, act);

    // Captured by the row lambdas below, so a value shown and a value changed always refer to the
    // same options object.
    class_315 o = class_310.method_1551().field_1690;
    // Quick presets: one click tunes all the performance dials together.
    String[] pn = {"Слабый ПК", "Средний", "Ультра"};
    int bugW = Math.min(118, cw / 3);
    // Three presets share what the bug button leaves after three 4 px gaps: for cw 300, bugW is
    // 100 and each preset is (300-12-100)/3 = 62 px.
    int pw = (cw - 12 - bugW) / 3;
    for (int p = 0; p < 3; p++) {
      final int lvl = p;
      s.button(g, mx, my, cx + p * (pw + 4), cy, pw, 16, pn[p], LobbyScreen.TEXT, () -> preset(lvl));
    }
    s.button(g, mx, my, cx + cw - bugW, cy, bugW, 16, "🐞 Сообщить о баге", LobbyScreen.GOLD,
        () -> class_310.method_1551().method_1507(new BugReportScreen(s)));
    cy += 22;

    // Three tabs with two 4 px gaps between them; colW is only declared here and is assigned once
    // the column count is known.
    int tw = (cw - 8) / SECTIONS.length, colW;
    for (int i = 0; i < SECTIONS.length; i++) {
      final int sec = i;
      int tx = cx + i * (tw + 4);
      boolean on = section == i;
      boolean hov = LobbyScreen.in(mx, my, tx, cy, tw, 14);
      g.method_25294(tx, cy, tx + tw, cy + 14, on ? Style.SEL : hov ? Style.BTN_HOV : Style.BTN_LOW);
      g.method_25294(tx, cy + 13, tx + tw, cy + 14, on ? Style.ACCENT : hov ? Style.ACCENT_DIM : Style.LINE); // active underline
      g.method_25300(f, SECTIONS[i], tx + tw / 2, cy + 3, on ? Style.ACCENT : hov ? Style.TEXT : Style.MUTED);
      // Switching tabs also returns to the first page, since the new section's row count can
      // differ.
      s.zone(tx, cy, tw, 14, () -> { section = sec; page = 0; });
    }
    cy += 20;

    List<Row> rows;
    switch (section) {
      // The lists are built anew every frame, so each supplier reads the current setting rather
      // than a cached copy.
      case 1 -> rows = List.<Row>of( // Оформление — look & feel of the menu
          new Row("Язык", Tr::name,
              () -> class_310.method_1551().method_1507(new LanguageScreen(s)), null, true),
          new Row("Фон меню",
              () -> Backdrop.detail == 0 ? "Простой" : Backdrop.detail == 1 ? "Средний" : "Живой",
              () -> { Backdrop.detail = (Backdrop.detail + 2) % 3; LobbyScreen.saveDetail(); },
              () -> { Backdrop.detail = (Backdrop.detail + 1) % 3; LobbyScreen.saveDetail(); }),
          new Row("Меньше движения",
              () -> onOff(Style.reduceMotion), Style::toggleReduceMotion, Style::toggleReduceMotion),
          new Row("Лёгкий вид",
              () -> onOff(Style.lightweight), Style::toggleLightweight, Style::toggleLightweight),
          new Row("Звуки меню",
              () -> onOff(Style.uiSounds), Style::toggleUiSounds, Style::toggleUiSounds),
          new Row("Реалистичное небо",
              () -> { Style.ensureLook(); return onOff(Style.realSky); },
              Style::toggleRealSky, Style::toggleRealSky),
          new Row("Лента событий",
              () -> { Hints.load(); return onOff(EventFeed.on); }, Settings::toggleFeed, Settings::toggleFeed),
          new Row("Покачивание",
              () -> onOff(o.method_42448().method_41753()),
              () -> o.method_42448().method_41748(!o.method_42448().method_41753()),
              () -> o.method_42448().method_41748(!o.method_42448().method_41753())));
      case 2 -> rows = List.<Row>of( // Эффекты и звук
          new Row("Кровь",
              CbdFxSettings::bloodLabel, CbdFxSettings::cycleBlood, CbdFxSettings::cycleBlood),
          new Row("Интенсивность эффектов",
              () -> CbdFxSettings.intensity() + "%",
              () -> CbdFxSettings.setIntensity(CbdFxSettings.intensity() - 10),
              () -> CbdFxSettings.setIntensity(CbdFxSettings.intensity() + 10)),
          new Row("Звуки эффектов",
              () -> CbdFxSettings.volume() + "%",
              () -> CbdFxSettings.setVolume(CbdFxSettings.volume() - 10),
              () -> CbdFxSettings.setVolume(CbdFxSettings.volume() + 10)),
          new Row("Атмосфера",
              CbdFxSettings::atmosphereLabel, CbdFxSettings::cycleAtmosphere, CbdFxSettings::cycleAtmosphere),
          new Row("Пыль от шагов",
              () -> onOff(CbdFxSettings.footprints()),
              () -> CbdFxSettings.setFootprints(!CbdFxSettings.footprints()),
              () -> CbdFxSettings.setFootprints(!CbdFxSettings.footprints())),
          new Row("Громкость",
              // Master volume.
              () -> Math.round(vol(o).method_41753() * 100.0) + "%",
              () -> vol(o).method_41748(Math.max(0.0, vol(o).method_41753() - 0.1)),
              () -> vol(o).method_41748(Math.min(1.0, vol(o).method_41753() + 0.1))));
      default -> rows = List.<Row>of( // Графика — video options
          new Row("Шейдеры", Shaders::label, Shaders::toggle, Shaders::toggle),
          new Row("Графика", // Fast/Fancy/Fabulous; anything else shows as custom.
              () -> switch (o.method_75329().method_41753()) { case field_25427 -> "Быстрая"; case field_25428 -> "Красивая";
                case field_25429 -> "Потрясающ."; default -> "Своя"; },
              () -> cycleGraphics(-1), () -> cycleGraphics(1)),
          new Row("Прорисовка",
              () -> o.method_42503().method_41753() + " ч.",
              () -> o.method_42503().method_41748(Math.max(2, o.method_42503().method_41753() - 1)),
              () -> o.method_42503().method_41748(Math.min(32, o.method_42503().method_41753() + 1))),
          new Row("Яркость",
              () -> Math.round(o.method_42473().method_41753() * 100.0) + "%",
              () -> o.method_42473().method_41748(Math.max(0.0, o.method_42473().method_41753() - 0.1)),
              () -> o.method_42473().method_41748(Math.min(1.0, o.method_42473().method_41753() + 0.1))),
          new Row("Поле зрения",
              () -> o.method_41808().method_41753() + "°",
              () -> o.method_41808().method_41748(Math.max(30, o.method_41808().method_41753() - 5)),
              () -> o.method_41808().method_41748(Math.min(110, o.method_41808().method_41753() + 5))),
          new Row("Частицы",
              () -> switch (o.method_42475().method_41753()) { case field_18197 -> "Все"; case field_18198 -> "Меньше"; default -> "Минимум"; },
              () -> o.method_42475().method_41748(class_4066.values()[(o.method_42475().method_41753().ordinal() + 2) % 3]),
              () -> o.method_42475().method_41748(class_4066.values()[(o.method_42475().method_41753().ordinal() + 1) % 3])),
          new Row("Облака",
              () -> switch (o.method_42528().method_41753()) { case field_18162 -> "Выкл"; case field_18163 -> "Быстрые"; default -> "Красивые"; },
              () -> o.method_42528().method_41748(class_4063.values()[(o.method_42528().method_41753().ordinal() + 2) % 3]),
              () -> o.method_42528().method_41748(class_4063.values()[(o.method_42528().method_41753().ordinal() + 1) % 3])),
          new Row("Тени",
              () -> onOff(o.method_42435().method_41753()), () -> o.method_42435().method_41748(!o.method_42435().method_41753()),
              () -> o.method_42435().method_41748(!o.method_42435().method_41753())),
          new Row("Мягкий свет",
              () -> onOff(o.method_41792().method_41753()), () -> o.method_41792().method_41748(!o.method_41792().method_41753()),
              () -> o.method_41792().method_41748(!o.method_41792().method_41753())),
          new Row("Лимит FPS",
              () -> o.method_42524().method_41753() >= 260 ? "∞" : String.valueOf(o.method_42524().method_41753()),
              () -> o.method_42524().method_41748(Math.max(10, o.method_42524().method_41753() - 10)),
              () -> o.method_42524().method_41748(Math.min(260, o.method_42524().method_41753() + 10))),
          new Row("V-Sync", () -> onOff(o.method_42433().method_41753()), () -> o.method_42433().method_41748(!o.method_42433().method_41753()),
              () -> o.method_42433().method_41748(!o.method_42433().method_41753())),
          new Row("Эффект тьмы",
              () -> Math.round(o.method_42472().method_41753() * 100.0) + "%",
              () -> o.method_42472().method_41748(Math.max(0.0, o.method_42472().method_41753() - 0.25)),
              () -> o.method_42472().method_41748(Math.min(1.0, o.method_42472().method_41753() + 0.25))));
    }
    List<Row> list = rows;

    // Two columns start at 260 px of width; for cw 300, colW is (300-6)/2 = 147.
    int cols = cw >= 260 ? 2 : 1;
    colW = cols == 2 ? (cw - 6) / 2 : cw;
    // Row height is the free height divided by the rows per column, kept between 13 and 17: 12
    // graphics rows in two columns over 100 px give 100/6 = 16.
    int rh = Math.max(13, Math.min(17, (cb - cy) / Math.max(1, (list.size() + cols - 1) / cols)));
    // Rows that fit per page times the columns; for the 12-row example with rh 16, 6 fit per
    // column, 12 per page, one page.
    int per = Math.max(1, (cb - cy) / rh) * cols;
    int pages = (list.size() + per - 1) / per;
    // With several pages, leave room for the pager row.
    if (pages > 1) { per = Math.max(1, (cb - cy - 16) / rh) * cols; pages = (list.size() + per - 1) / per; }
    // A later section can have fewer pages than the previous one; clamp before slicing.
    page = Math.max(0, Math.min(page, pages - 1));
    int from = page * per, to = Math.min(list.size(), from + per);
    for (int i = from; i < to; i++) {
      Row r = list.get(i);
      // Rows fill left to right then downward: with two columns, idx 0 and 1 share the first line,
      // idx 2 starts the second.
      int idx = i - from, gx = cx + (idx % cols) * (colW + 6), y = cy + (idx / cols) * rh;
      String val = r.value().get();
      int bx2 = gx + colW - 10;
      // The value box grows with the current value text, at least 46 px wide.
      int bx1 = bx2 - 12 - Math.max(46, f.method_1727(val) + 6);
      // Name stops short of the value column; long names are elided with "…".
      g.method_51433(f, fitText(f, r.label(), bx1 - gx - 4), gx, y + 2, LobbyScreen.MUTED, false);
      if (r.open()) { // a category: open a sub-screen instead of a value stepper
        // The opener button spans from bx1 to the right arrow's far edge, covering the space the
        // two arrows and the value would use.
        int ow = bx2 + 10 - bx1;
        boolean ohov = LobbyScreen.in(mx, my, bx1, y, ow, 12);
        Style.button(g, bx1, y, ow, 12, ohov, true);
        g.method_25300(f, val + " §7›", bx1 + ow / 2, y + 2, ohov ? Style.ACCENT_HOT : LobbyScreen.TEXT);
        // Open rows keep their opener in the dec slot, so the click runs dec and never touches
        // inc.
        s.zone(bx1, y, ow, 12, r.dec());
      } else {
        // o.method_1640() runs after every stepper click, including rows whose actions change mod
        // settings rather than the options object.
        arrow(s, g, f, mx, my, bx1, y, "<", () -> { r.dec().run(); o.method_1640(); });
        // The value is centred between the left arrow's right edge and the right arrow's left
        // edge.
        g.method_25300(f, val, (bx1 + 10 + bx2) / 2, y + 2, LobbyScreen.TEXT);
        arrow(s, g, f, mx, my, bx2, y, ">", () -> { r.inc().run(); o.method_1640(); });
      }
    }
    // Bottom pager only when the section overflows one page.
    if (pages > 1) {
      // The pager sits in the 16 px reserved at the bottom and is laid out right to left from the
      // panel's right edge.
      int py = cb - 13, right = cx + cw;
      String lbl = "стр. " + (page + 1) + "/" + pages;
      int lw = f.method_1727(lbl);
      // page++ has no upper limit here; the clamp on the next frame keeps it within the page
      // count.
      arrow(s, g, f, mx, my, right - 10, py, ">", () -> page++);
      g.method_51433(f, lbl, right - 14 - lw, py + 2, LobbyScreen.MUTED, false);
      // The left arrow sits 14 px left of the label's start: 10 px arrow plus a 4 px gap.
      arrow(s, g, f, mx, my, right - 28 - lw, py, "<", () -> page = Math.max(0, page - 1));
    }
  }

  /** Clip long labels with "…" so values can keep their stable right-side column. */
  private static String fitText(class_327 f, String txt, int pixelWidth) {
    // A width of zero or less returns the text untouched, as does text that already fits.
    if (pixelWidth <= 0 || f.method_1727(txt) <= pixelWidth) return txt;
    while (txt.length() > 2 && f.method_1727(txt + "…") > pixelWidth) txt = txt.substring(0, txt.length() - 1);
    return txt + "…";
  }

  /**
   * Draws a 10 by 12 px arrow button and registers a click zone of the same size; hovering changes
   * its fill and border.
   */
  private static void arrow(LobbyScreen s, class_332 g, class_327 f,
      int mx, int my, int x, int y, String t, Runnable act) {
    boolean hov = LobbyScreen.in(mx, my, x, y, 10, 12);
    g.method_25294(x, y, x + 10, y + 12, hov ? Style.BTN_HOV : Style.BTN_LOW);
    Gfx.border(g, x, y, 10, 12, hov ? LobbyScreen.ORANGE : Style.LINE);
    g.method_25300(f, t, x + 5, y + 2, LobbyScreen.ORANGE);
    s.zone(x, y, 10, 12, act);
  }

  private static String onOff(boolean v) { return v ? "Вкл" : "Выкл"; }

  /**
   * Loads the hint data before flipping the flag and saves it after, so the stored state follows
   * the toggle; turning the feed off also resets it.
   */
  private static void toggleFeed() {
    Hints.load();
    EventFeed.on = !EventFeed.on;
    if (!EventFeed.on) EventFeed.reset();
    Hints.save();
  }

  // ---- video ----

  /** Master volume option. */
  private static class_7172<Double> vol(class_315 o) {
    // Reads the volume option for the sound category field_15250 from the given options object,
    // which the volume row uses to both show and step the value.
    return o.method_45578(class_3419.field_15250);
  }

  /** Steps graphics Fast -> Fancy -> Fabulous; an unknown mode counts as Fancy. */
  private static void cycleGraphics(int dir) {
    class_7172<class_5365> g =
        class_310.method_1551().field_1690.method_75329();
    class_5365[] v = {class_5365.field_25427,
        class_5365.field_25428, class_5365.field_25429};
    // The start index is 1, so a mode outside the three, which the row labels as custom, steps
    // from Fancy: up to Fabulous, down to Fast.
    int i = 1;
    for (int k = 0; k < 3; k++) if (v[k] == g.method_41753()) i = k;
    // Adding 3 before the modulo keeps the index non-negative, so -1 from Fast (0) wraps to
    // Fabulous (2).
    g.method_41748(v[(i + dir + 3) % 3]);
  }

  /** Quick preset: sets graphics, render distance, particles, clouds, shadows, AO and FPS cap together. */
  private static void preset(int lvl) {
    // lvl is 0, 1 or 2 from the preset buttons; for example 1 gives Fancy, render distance 10,
    // reduced particles, fast clouds, shadows and smooth lighting on, and a 120 cap.
    class_315 o = class_310.method_1551().field_1690;
    o.method_75329().method_41748(lvl == 0 ? class_5365.field_25427 : lvl == 1 ? class_5365.field_25428 : class_5365.field_25429);
    o.method_42503().method_41748(lvl == 0 ? 6 : lvl == 1 ? 10 : 16);
    o.method_42475().method_41748(lvl == 0 ? class_4066.field_18199 : lvl == 1 ? class_4066.field_18198 : class_4066.field_18197);
    o.method_42528().method_41748(lvl == 0 ? class_4063.field_18162 : lvl == 1 ? class_4063.field_18163 : class_4063.field_18164);
    // Only the low preset turns these two toggles off; the medium and high presets both turn them
    // on.
    o.method_42435().method_41748(lvl > 0);
    o.method_41792().method_41748(lvl > 0);
    o.method_42524().method_41748(lvl == 0 ? 60 : lvl == 1 ? 120 : 260); // 260 = unlimited
    // Runs once after all seven options are set, rather than after each one.
    o.method_1640();
    // The preset index uses the same 0..2 range as the menu background steps, so low, medium and
    // high map to simple, medium and live.
    Backdrop.detail = lvl; LobbyScreen.saveDetail(); // keeps the background weight in sync
  }
}
