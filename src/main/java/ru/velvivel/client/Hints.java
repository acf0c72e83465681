/*
 * Keeps per-user client settings (admin button flag, hint switch, five key codes, the EventFeed.on
 * flag) and the set of hint ids already shown, loading them once from
 * config/craftbydaylight-client.properties and rewriting the whole file on every change. tick runs
 * per client tick: it loads lazily, polls the admin and tutorial keys for press edges, then, when
 * hints are on and no WelcomeScreen is open, reads the role and nearby object from
 * MatchHud.match() to pick hints. show records each id in seen, saves it and queues a HintToast,
 * so a hint is not shown again until resetSeen clears the set.
 */
package ru.velvivel.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3675;
import net.minecraft.class_368;
import net.minecraft.class_374;
import net.minecraft.class_408;
import net.minecraft.class_5481;
import org.lwjgl.glfw.GLFW;

/**
 * Персональные настройки + контекстные подсказки-тосты про геймплей + хоткеи.
 * Всё сохраняется в config/craftbydaylight-client.properties.
 */
public final class Hints {

    private Hints() {}

    /** Кнопка администратора скрыта у себя (только локально). */
    static boolean adminHidden = false;
    /**
     * When false, tick skips triggers, but key polling still runs.
     */
    static boolean hintsOn = true;
    /**
     * Key codes of zero or less disable a key: keys() ignores them and keyName returns "нет". Only
     * adminKey and tutorialKey are polled here; the emote keys are only loaded and saved.
     */
    static int adminKey = GLFW.GLFW_KEY_F9;       // F9
    static int tutorialKey = GLFW.GLFW_KEY_F7;    // F7
    // быстрые эмоции
    static int emoteWave = GLFW.GLFW_KEY_G;       // G
    static int emoteClap = GLFW.GLFW_KEY_H;       // H
    static int emoteBow = GLFW.GLFW_KEY_J;        // J
    /**
     * Insertion order keeps the saved list stable. Ids must not contain commas, because save joins
     * and load splits on ','.
     */
    private static final Set<String> seen = new LinkedHashSet<>();
    private static boolean loaded;

    // -- хранение --------------------------------------------------------------

    private static Path file() {
        // Resolved on every call from the path in class_310.method_1551().field_1697, under its
        // config folder.
        return class_310.method_1551().field_1697.toPath()
                .resolve("config").resolve("craftbydaylight-client.properties");
    }

    static void load() {
        if (loaded) return;
        // Set before reading, so a missing or broken file is not re-read on every tick; the fields
        // keep their initial values.
        loaded = true;
        // Any exception stops the rest of the read silently: fields already assigned keep the
        // loaded values, later ones stay at their defaults.
        try {
            Path f = file();
            // No file yet: defaults stand, and the file first appears on the next save.
            if (!Files.exists(f)) return;
            Properties p = new Properties();
            try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                p.load(r);
            }
            // parseBoolean is false for any text other than "true" (case ignored), so a garbled
            // "hints" value turns hints off.
            adminHidden = Boolean.parseBoolean(p.getProperty("adminButtonHidden", "false"));
            hintsOn = Boolean.parseBoolean(p.getProperty("hints", "true"));
            adminKey = key(p, "adminKey", GLFW.GLFW_KEY_F9);
            tutorialKey = key(p, "tutorialKey", GLFW.GLFW_KEY_F7);
            emoteWave = key(p, "emoteWave", GLFW.GLFW_KEY_G);
            emoteClap = key(p, "emoteClap", GLFW.GLFW_KEY_H);
            emoteBow = key(p, "emoteBow", GLFW.GLFW_KEY_J);
            EventFeed.on = Boolean.parseBoolean(p.getProperty("eventFeed", "true"));
            // An empty value splits to one blank piece, which is skipped; "lobby,,item" yields
            // lobby and item.
            for (String s : p.getProperty("seen", "").split(",")) {
                if (!s.isBlank()) seen.add(s.trim());
            }
        } catch (Exception ignored) {
        }
    }

    /** Клавиша из настроек; не число — по умолчанию, остальное читается дальше. */
    private static int key(Properties p, String k, int def) {
        try {
            // Text such as "F9" falls back to def; zero or negative numbers are kept and disable
            // the key.
            return Integer.parseInt(p.getProperty(k, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Writes every setting from the current fields, so a call before load() would replace stored
     * values with defaults. Errors are swallowed and the change is simply not persisted.
     */
    static void save() {
        try {
            Properties p = new Properties();
            p.setProperty("adminButtonHidden", String.valueOf(adminHidden));
            p.setProperty("hints", String.valueOf(hintsOn));
            p.setProperty("adminKey", String.valueOf(adminKey));
            p.setProperty("tutorialKey", String.valueOf(tutorialKey));
            p.setProperty("emoteWave", String.valueOf(emoteWave));
            p.setProperty("emoteClap", String.valueOf(emoteClap));
            p.setProperty("emoteBow", String.valueOf(emoteBow));
            p.setProperty("eventFeed", String.valueOf(EventFeed.on));
            p.setProperty("seen", String.join(",", seen));
            // The config folder is created first, because the writer cannot create missing parent
            // folders.
            Files.createDirectories(file().getParent());
            try (Writer w = Files.newBufferedWriter(file(), StandardCharsets.UTF_8)) {
                p.store(w, "Craft By Daylight: personal settings");
            }
        } catch (Exception ignored) {
        }
    }

    /** Сброс «увиденных» подсказок. */
    static void resetSeen() {
        // Loaded first so the following save writes back the stored settings instead of the
        // defaults.
        load();
        seen.clear();
        save();
    }

    static String keyName(int key) {
        if (key <= 0) return "нет";
        // Turns the key code into display text through class_3675.class_307.field_1668.method_1447
        // and method_27445.
        return class_3675.class_307.field_1668.method_1447(key).method_27445().getString();
    }

    // -- тик + хоткеи ----------------------------------------------------------

    public static void tick(class_310 mc) {
        // Cheap after the first call thanks to the loaded flag.
        load();
        // While field_1724 is null nothing is polled, and adminDown and tutDown keep their old
        // values.
        if (mc.field_1724 == null) return;
        keys(mc);
        if (!hintsOn || mc.field_1755 instanceof WelcomeScreen) return;
        triggers(mc);
    }

    /**
     * While true, neither hotkey opens a screen.
     */
    static boolean capturing; // идёт переназначение клавиши

    /**
     * Holds the key state of the previous poll, so a screen opens only on the press edge, not on
     * every tick the key is held.
     */
    static boolean adminDown; // клавиша зажата (и когда ею закрыли свой экран)
    static boolean tutDown;
    private static int lastItems;

    private static void keys(class_310 mc) {
        // Keys are polled with method_15987 against the window from method_22683 on every tick.
        boolean a = adminKey > 0 && class_3675.method_15987(mc.method_22683(), adminKey);
        boolean t = tutorialKey > 0 && class_3675.method_15987(mc.method_22683(), tutorialKey);
        // фронт нажатия; не в чате, не во время переназначения и не поверх своих экранов
        boolean free = !capturing && !(mc.field_1755 instanceof class_408)
                && !(mc.field_1755 instanceof AdminScreen) && !(mc.field_1755 instanceof TutorialScreen)
                && !(mc.field_1755 instanceof WelcomeScreen) && !(mc.field_1755 instanceof BugReportScreen);
        // Example: F9 pressed, tick 1 sees a true and adminDown false and opens; tick 2 sees both
        // true and does nothing. The state is stored even when free is false, so a key already
        // held when chat closes does not fire.
        if (a && !adminDown && free) openAdmin(mc);
        if (t && !tutDown && free) mc.method_1507(new TutorialScreen(mc.field_1755, null));
        adminDown = a;
        tutDown = t;
    }

    static void openAdmin(class_310 mc) {
        // право deflobby.admin выдаёт сервер
        if (!Lobby.bool("admin")) {
            mc.method_1566().method_1999(new HintToast("Админ-панель",
                    "Нет доступа: сервер не выдал права deflobby.admin.", 4000L));
            return;
        }
        mc.method_1507(new AdminScreen(mc.field_1755));
    }

    /** Команда с сервера: открыть админ-панель или гайд. */
    static void fromServer(JsonObject o) {
        class_310 mc = class_310.method_1551();
        // A missing or unknown "screen" value does nothing.
        String screen = o.has("screen") ? o.get("screen").getAsString() : "";
        if (screen.equals("admin")) {
            // If an AdminScreen is already open, null is passed as parent so the open one is not
            // kept beneath the new one.
            mc.method_1507(new AdminScreen(mc.field_1755 instanceof AdminScreen ? null : mc.field_1755));
        } else if (screen.equals("tutorial")) {
            String role = o.has("role") ? o.get("role").getAsString() : "";
            // An empty or missing role becomes null.
            mc.method_1507(new TutorialScreen(mc.field_1755 instanceof TutorialScreen ? null : mc.field_1755,
                    role.isEmpty() ? null : role));
        }
    }

    // -- контекстные подсказки (мягкие, обучают геймплею) ---------------------

    private static String lastRole = "none";
    /**
     * Zero means the lobby timer is not running; it is reset whenever the player leaves the lobby.
     */
    private static long lobbySince;

    private static void triggers(class_310 mc) {
        if (!Lobby.active()) return;
        // онбординг
        if (Lobby.inLobby()) {
            if (lobbySince == 0) lobbySince = System.currentTimeMillis();
            // Fires on the first tick more than 3000 ms after entering the lobby; seen then blocks
            // repeats.
            if (System.currentTimeMillis() - lobbySince > 3000) {
                show("lobby", "Первый раз здесь?",
                        "Откройте вкладку «Как играть» в меню или нажмите " + keyName(tutorialKey)
                        + " — короткий гайд за маньяка и выжившего.");
            }
        } else {
            lobbySince = 0;
        }

        JsonObject m = MatchHud.match();
        // A null match or one without "role" counts as "none", which ends the hint pass.
        String role = m != null && m.has("role") ? m.get("role").getAsString() : "none";
        // A role change resets lastItems so item counting starts over for the new match.
        if (!role.equals(lastRole)) { lastRole = role; lastItems = 0; }
        if (role.equals("none")) return;
        // Any role other than "killer" gets the survivor hints.
        boolean killer = role.equals("killer");

        if (killer) {
            show("killer_start", "Вы — маньяк",
                    "ЛКМ — удар, ПКМ — способность, 1–4 — действия справа внизу. Два удара сбивают выжившего — несите его на крюк (Ctrl).");
        } else {
            show("survivor_start", "Вы — выживший",
                    "Чините генераторы: подойдите и держите Ctrl. Присев (Shift), вы не оставляете следов. Предметы на карте подбираются сами.");
        }

        // подобран новый предмет
        if (!killer && m.has("slots")) {
            // n counts slot objects carrying "model"; last is the highest such index.
            int n = 0, last = -1;
            JsonArray arr = m.getAsJsonArray("slots");
            for (int i = 0; i < arr.size(); i++) {
                if (!arr.get(i).isJsonObject()) continue;
                var so = arr.get(i).getAsJsonObject();
                if (so.has("model")) { n++; last = i; }
            }
            // Example: lastItems 1, slots [model, {}, model] gives n 2, last 2, so the text says
            // slot 3. It names the highest filled slot, which is not always the new item. The
            // "item" id limits it to one showing.
            if (n > lastItems && last >= 0) {
                show("item", "Предмет подобран",
                        "Он в слоте " + (last + 1) + " справа внизу. Нажмите " + (last + 1)
                        + ": шокер и бита — вплотную к маньяку, глядя на него; адреналин — когда угодно.");
            }
            // Updated on every tick, so losing an item lowers the baseline.
            lastItems = n;
        }

        // близость — подсказки по ближайшей штуке
        JsonElement ne = m.get("near");
        // A missing "near" becomes "" and ends the pass.
        String near = ne == null ? "" : ne.getAsString();
        if (near.isEmpty()) return;
        String[] h = null;
        if (killer) {
            // Unknown objects map to null and show nothing; the killer table has no "chest" case.
            h = switch (near) {
                case "generator" -> new String[]{"Генератор",
                        "Держите Ctrl рядом 5 с — генератор потеряет 20% прогресса. Возвращайтесь к тем, что почти готовы."};
                case "pallet" -> new String[]{"Доска",
                        "Стоячую доску выживший сбросит вам на голову — оглушение 2.5 с. Упавшую ломайте: Ctrl, 1.5 с."};
                case "window" -> new String[]{"Окно",
                        "Ctrl — перелезть (у вас 1.4 с, у выжившего 0.7 с). Часто быстрее обойти."};
                case "hook" -> new String[]{"Крюк",
                        "Сбитый выживший сразу оказывается на крюке — нести не нужно. Третий крюк — смерть."};
                case "gate" -> new String[]{"Ворота побега",
                        "Выжившие открывают рычаг 20 с. Когда генераторы почти готовы — патрулируйте выходы."};
                default -> null;
            };
        } else {
            h = switch (near) {
                case "generator" -> new String[]{"Генератор",
                        "Держите Ctrl рядом, прогресс — сверху. «НАЖМИ ПКМ!» — кликните ПКМ сразу, промах снимает прогресс и подсвечивает вас."};
                case "pallet" -> new String[]{"Доска",
                        "Сбросить — Shift рядом (по умолчанию, меняется в /bind). Маньяк рядом оглушается на 2.5 с."};
                case "window" -> new String[]{"Окно",
                        "Ctrl — перелезть за 0.7 с (повтор через 3 с). Маньяк лезет вдвое дольше."};
                case "hook" -> new String[]{"Крюк",
                        "Друга на крюке снимают Ctrl в 4.5 м. После спасения у него 10 с неуязвимости — уводите его."};
                case "chest" -> new String[]{"Сундук",
                        "ПКМ по сундуку — он откроется сразу: аптечка, инструменты или фонарь."};
                case "gate" -> new String[]{"Ворота побега",
                        "Когда подано питание — держите Ctrl у рычага 20 с, не отходя дальше 2.5 м."};
                default -> null;
            };
        }
        // The id combines role and object, e.g. "survivor_chest", so each role gets its own hint
        // per object.
        if (h != null) show(role + "_" + near, h[0], h[1]);
    }

    static void show(String id, String title, String text) {
        // The id is stored and saved before the toast is queued, which runs for 11000 ms with a
        // sound.
        if (seen.contains(id)) return;
        seen.add(id);
        save();
        class_310 mc = class_310.method_1551();
        mc.method_1566().method_1999(new HintToast(title, text, 11000L));
        mc.method_1483().method_4873(class_1109.method_4757(class_3417.field_26980, 1.4f, 0.8f));
    }

    /** Видимый тост: плашка с заголовком, wrap-текстом и прогресс-полосой. */
    static final class HintToast implements class_368 {
        private final String title;
        private final String text;
        private final long life;
        private List<class_5481> lines;
        private class_368.class_369 vis = class_368.class_369.field_2210;
        private static final int W = 230;

        HintToast(String title, String text, long life) {
            this.title = title;
            this.text = text;
            this.life = life;
            // Wrapped once at construction to W - 16 = 214 px after passing through Tr.t.
            this.lines = class_310.method_1551().field_1772
                    .method_1728(class_2561.method_43470(Tr.t(text)), W - 16);
        }

        @Override public int method_29049() { return W; }
        /**
         * Height is a 22 px header, up to five 10 px lines and a 14 px footer: 3 lines give 66,
         * seven lines are capped at 86.
         */
        @Override public int method_29050() { return 22 + Math.min(5, lines.size()) * 10 + 14; }
        @Override public class_368.class_369 method_61988() { return vis; }

        @Override
        public void method_61989(class_374 mgr, long time) {
            // Switches to field_2209 once time reaches life times method_48221(); with life 11000
            // and a factor of 1 that is at 11000 ms.
            vis = time >= life * mgr.method_48221()
                    ? class_368.class_369.field_2209 : class_368.class_369.field_2210;
        }

        @Override
        public void method_1986(class_332 g, class_327 font, long time) {
            int h = method_29050();
            g.method_25296(0, 0, W, h, 0xF0241008, 0xF0100604);
            Gfx.border(g, 0, 0, W, h, LobbyScreen.ORANGE);
            g.method_25294(1, 1, W - 1, 2, 0x40FFFFFF); // верхняя светлая грань
            Icons.draw(g, Icons.BOOK, 6, 6, 1, LobbyScreen.GOLD);
            g.method_51433(font, "§l" + title, 20, 7, LobbyScreen.ORANGE, false);
            int y = 22;
            // Only the first five wrapped lines are drawn, matching the height computed above.
            for (int i = 0; i < Math.min(5, lines.size()); i++) {
                g.method_51430(font, lines.get(i), 8, y, LobbyScreen.TEXT, false);
                y += 10;
            }
            // нижняя строка с подсказкой про клавишу гайда
            g.method_51433(font, "§8" + keyName(tutorialKey) + " — полный гайд", 8, h - 11, LobbyScreen.TEXT, false);
            // полоса «время жизни»
            float k = Math.max(0f, 1f - (float) (time / (life * class_310.method_1551().method_1566().method_48221())));
            // With k 0.5 the bar runs from x 1 to 1 + 114 = 115, along the bottom edge.
            g.method_25294(1, h - 2, 1 + (int) ((W - 2) * k), h - 1, 0xA0FF8A1E);
        }
    }
}
