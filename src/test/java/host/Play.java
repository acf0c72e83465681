package host;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Тестам: один хост на JVM (мод грузится, как его грузит Fabric, один раз) и его вывод по командам. */
final class Play {
    /**
     * One instance per JVM, so every test class shares the same loaded mod and game folder.
     * start() is synchronized so two classes starting together cannot build two hosts.
     */
    private static Play play;
    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    final Host host;
    /** Папка игры (runDirectory). */
    final Path dir;

    private Play(Path dir) throws Exception {
        this.dir = dir;
        host = new Host(dir.toFile(), new PrintStream(buf, true, StandardCharsets.UTF_8));
        host.load(Path.of("target/classes"));
    }

    static synchronized Play start() throws Exception {
        if (play == null) play = new Play(Files.createTempDirectory("cbd-run"));
        return play;
    }

    /** Команды хоста по строке; ответ — всё, что он напечатал. */
    String run(String... lines) {
        // The buffer is cleared first so the answer holds only what these lines printed.
        buf.reset();
        for (String l : lines) host.run(l);
        return buf.toString(StandardCharsets.UTF_8);
    }

    /** Кадр, затем клик по первой нарисованной строке, где есть text; ответ — вывод клика. */
    String tap(String text) {
        String frame = run("frame");
        // A drawn line reads "text x y string". A limit of 4 keeps spaces inside the string, so
        // index 3 is the whole label.
        String line = frame.lines().filter(l -> l.startsWith("text ") && l.split(" ", 4)[3].contains(text))
                .findFirst().orElseThrow(() -> new AssertionError("нет «" + text + "» в кадре:\n" + frame));
        String[] p = line.split(" ", 4);
        // Clicks 3 px right of and below the label's corner so the point falls inside it, e.g.
        // text at 100 50 → click 103 53.
        return run("click " + (Integer.parseInt(p[1]) + 3) + " " + (Integer.parseInt(p[2]) + 3));
    }
}
