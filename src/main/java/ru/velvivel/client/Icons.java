package ru.velvivel.client;

import net.minecraft.class_332;

/**
 * Одноцветные пиксельные иконки 9×9 для меню, вкладок, кнопок и HUD.
 *
 * <p>Иконка — массив строк одинаковой длины, '.' = пусто, любой другой символ —
 * пиксель цвета, переданного в {@link #draw}. Рисуется по сетке от левой верхней точки.
 *
 * <p>ЗАГЛУШКИ: настоящих рисунков иконок в дереве нет, поэтому все константы пока
 * делят одну простую маску (ромб 9×9). Свои рисунки заменят её без правки вызовов.
 */
final class Icons {
    private Icons() {}

    /** Общая маска-заглушка: ромб 9×9. */
    private static final String[] PLACEHOLDER = {
        "....#....",
        "...###...",
        "..#####..",
        ".#######.",
        "#########",
        ".#######.",
        "..#####..",
        "...###...",
        "....#....",
    };

    // Все иконки — заглушки (одна маска), см. описание класса.
    static final String[] BACK     = PLACEHOLDER;   // назад
    static final String[] BAG      = PLACEHOLDER;   // магазин
    static final String[] BOOK     = PLACEHOLDER;   // гайд, логи, язык
    static final String[] CANDLE   = PLACEHOLDER;   // перки, ивенты
    static final String[] CHAT     = PLACEHOLDER;   // поддержка
    static final String[] CROWN    = PLACEHOLDER;   // хост, ранг
    static final String[] DISCORD  = PLACEHOLDER;   // сообщество
    static final String[] EDIT     = PLACEHOLDER;   // редактор карт
    static final String[] GEAR     = PLACEHOLDER;   // настройки, админка
    static final String[] GLOBE    = PLACEHOLDER;   // сайт
    static final String[] HEART    = PLACEHOLDER;   // друзья, здоровье
    static final String[] KEY      = PLACEHOLDER;   // бинды, замок
    static final String[] LINK     = PLACEHOLDER;   // моды и пак
    static final String[] LIST     = PLACEHOLDER;   // список, панель
    static final String[] MASK     = PLACEHOLDER;   // маньяк
    static final String[] PERSON   = PLACEHOLDER;   // выживший, профиль
    static final String[] PLANE    = PLACEHOLDER;   // Telegram
    static final String[] PUMPKIN  = PLACEHOLDER;   // главная, хаб
    static final String[] SHIRT    = PLACEHOLDER;   // скины
    static final String[] SKULL    = PLACEHOLDER;   // артефакты, модерация
    static final String[] STAR     = PLACEHOLDER;   // ивенты
    static final String[] TICKET   = PLACEHOLDER;   // PASS
    static final String[] UP       = PLACEHOLDER;   // опыт, новые задания
    static final String[] USERS    = PLACEHOLDER;   // игроки, своё лобби

    /** Рисует иконку {@code icon} от (x, y); каждый пиксель — квадрат {@code scale}×{@code scale} цвета {@code argb}. */
    static void draw(class_332 g, String[] icon, int x, int y, int scale, int argb) {
        for (int r = 0; r < icon.length; r++) {
            String row = icon[r];
            for (int c = 0; c < row.length(); c++) {
                if (row.charAt(c) == '.') continue;
                int px = x + c * scale, py = y + r * scale;
                g.method_25294(px, py, px + scale, py + scale, argb);
            }
        }
    }
}
