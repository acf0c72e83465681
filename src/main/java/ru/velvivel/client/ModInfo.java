package ru.velvivel.client;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.CodeSource;

/** Сведения о запущенной сборке мода для обновлятора: где лежит jar, какой загрузчик, сравнение версий. */
final class ModInfo {
    private ModInfo() {}

    /** Jar мода, из которого загружен этот класс; null — запуск не из jar (разработка). */
    static Path jar() {
        try {
            CodeSource src = ModInfo.class.getProtectionDomain().getCodeSource();
            if (src == null || src.getLocation() == null) return null;
            Path p = Path.of(src.getLocation().toURI());
            return Files.isRegularFile(p) && p.getFileName().toString().endsWith(".jar") ? p : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Это Fabric-сборка (в сборке для NeoForge — false: Updater подменяет имя файла). */
    static boolean fabric() {
        return true;
    }

    /** Сравнивает версии вида "4.0.1" и "4.0.0-beta2": числа — как числа,
     *  релиз новее своего пре-релиза. Знак результата — как у компаратора. */
    static int compare(String a, String b) {
        String[] x = a.trim().split("-", 2), y = b.trim().split("-", 2);
        int c = parts(x[0], y[0]);
        if (c != 0) return c;
        if (x.length != y.length) return x.length == 1 ? 1 : -1;   // без суффикса — релиз
        return x.length == 1 ? 0 : parts(x[1], y[1]);
    }

    /** Покусочно: точки и переходы буква/цифра делят строку; недостающий кусок — "0". */
    private static int parts(String a, String b) {
        String split = "[.]|(?<=\\d)(?=[^\\d.])|(?<=[^\\d.])(?=\\d)";
        String[] x = a.split(split), y = b.split(split);
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
            int c = p.matches("\\d+") && q.matches("\\d+") ? num(p, q) : p.compareToIgnoreCase(q);
            if (c != 0) return Integer.signum(c);
        }
        return 0;
    }

    /** Числа любой длины: без ведущих нулей длиннее — больше. */
    private static int num(String p, String q) {
        p = p.replaceFirst("^0+(?=\\d)", "");
        q = q.replaceFirst("^0+(?=\\d)", "");
        return p.length() != q.length() ? Integer.compare(p.length(), q.length()) : p.compareTo(q);
    }
}
