package ru.velvivel.client;

/**
 * Панель «Ответ сервера» в лобби: после poke() некоторое время показывает
 * последние сообщения ванильного чата.
 */
public final class ChatFeed {
    private ChatFeed() {}

    /**
     * The list field in class_338 that holds chat entries. It is found once by scanning and then
     * reused.
     */
    private static java.lang.reflect.Field field;
    /**
     * Stops rescanning on every call. last() clears it again when the scan found nothing.
     */
    private static boolean searched;

    /** Момент, когда панель перестают показывать. */
    static long until;
    /** Счетчик тика интерфейса на момент нажатия — отсекает старые сообщения. */
    private static int pokeTick;
    /** Момент последнего poke(). */
    static long pokedAt;

    /** Сколько секунд показывать чат после нажатия. */
    private static final int VISIBLE_SEC = 25;

    /** Показать панель на VISIBLE_SEC секунд. */
    public static void poke() {
        pokedAt = net.minecraft.class_156.method_658();
        until = net.minecraft.class_156.method_658() + VISIBLE_SEC * 1000L;
        // Entries whose comp_892() is at least this value count as arriving after the poke.
        pokeTick = net.minecraft.class_310.method_1551().field_1705.method_1738();
    }

    /** Сообщения, пришедшие начиная с тика нажатия. */
    static java.util.List<net.minecraft.class_2561> since() {
        java.util.List<net.minecraft.class_2561> out = new java.util.ArrayList<>();
        // Called only for its side effect of locating the field. The returned message is ignored.
        if (field == null) last(1); // инициализация поиска поля
        if (field == null) return out;
        try {
            @SuppressWarnings("unchecked")
            java.util.List<Object> all = (java.util.List<Object>) field
                    .get(net.minecraft.class_310.method_1551().field_1705
                            .method_1743());
            for (Object o : all) {
                // Inserting at index 0 reverses the stored order of the matching entries.
                if (o instanceof net.minecraft.class_303 m
                        && m.comp_892() >= pokeTick)
                    out.add(0, m.comp_893());
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // внутренности чата: ничего — панель просто остаётся пустой.
        }
        return out;
    }

    public static boolean visible() {
        return net.minecraft.class_156.method_658() < until;
    }

    /**
     * Последние {@code n} сообщений из ванильного чат-худа через рефлексию:
     * поле-список с сообщениями ищется по содержимому и запоминается.
     */
    @SuppressWarnings("unchecked")
    static java.util.List<net.minecraft.class_2561> last(int n) {
        net.minecraft.class_338 chat = net.minecraft.class_310.method_1551().field_1705
                .method_1743();
        try {
            if (!searched) {
                searched = true;
                for (java.lang.reflect.Field f : net.minecraft.class_338.class
                        .getDeclaredFields()) {
                    // The field is recognised by content: it must be a List whose first element is
                    // a class_303. An empty chat therefore cannot be matched yet.
                    if (java.util.List.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        Object v = f.get(chat);
                        if (v instanceof java.util.List<?> l && !l.isEmpty()
                                && l.get(0) instanceof net.minecraft.class_303) {
                            field = f;
                            break;
                        }
                    }
                }
            }
            if (field == null) {
                // Поле не нашлось (например, чат ещё пуст) — повторим
                // поиск при следующем вызове.
                searched = false;
                return java.util.List.of();
            }
            java.util.List<Object> all = (java.util.List<Object>) field.get(chat);
            java.util.List<net.minecraft.class_2561> out = new java.util.ArrayList<>();
            // Takes the first n entries of the stored list and reverses them, as in since().
            for (int i = 0; i < all.size() && out.size() < n; i++)
                if (all.get(i) instanceof net.minecraft.class_303 m)
                    out.add(0, m.comp_893());
            return out;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return java.util.List.of();
        }
    }

    /** Рисует панель в прямоугольнике; к концу показа панель гаснет. */
    static void render(net.minecraft.class_332 g,
            net.minecraft.class_327 font, int x, int y, int w, int h) {
        if (!visible())
            return;
        long left = until - net.minecraft.class_156.method_658();
        // Full opacity until the last 1500 ms, then linear fade. For example, 750 ms left gives a
        // = 0.5, so the background alpha is about 115.
        float a = Math.min(1f, left / 1500f);
        g.method_25296(x, y, x + w, y + h,
                Gfx.alpha(0x140806, (int) (230 * a)),
                Gfx.alpha(0x0A0403, (int) (240 * a)));
        Gfx.border(g, x, y, w, h, Gfx.alpha(0xFF8A1E, (int) (255 * a)));
        g.method_51433(font, "§6Ответ сервера", x + 6, y + 4, LobbyScreen.TEXT, false);

        java.util.List<net.minecraft.class_5481> lines = new java.util.ArrayList<>();
        for (net.minecraft.class_2561 c : last(12))
            lines.addAll(font.method_1728(c, w - 12));
        // One text row is 10 px below an 18 px header, with at least one row. For example, h = 118
        // gives 10 rows.
        int max = Math.max(1, (h - 18) / 10);
        // When the text overflows, only the final rows are kept.
        int from = Math.max(0, lines.size() - max);
        int yy = y + 16;
        for (int i = from; i < lines.size(); i++) {
            g.method_51430(font, lines.get(i), x + 6, yy, -1, false);
            yy += 10;
        }
    }
}
