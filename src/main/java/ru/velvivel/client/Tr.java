package ru.velvivel.client;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_7417;
import net.minecraft.class_8828;

/** Client-side translation entry point: core + UI for the CHOSEN language.
 *  Chosen language lives in config/maniacnight-lang.txt. Russian is the base
 *  language; Russian and Ukrainian leave the base strings as they are. */
public final class Tr {
    private Tr() {}

    private static TrCore core;
    private static String choice;
    private static boolean loaded;

    /** Effective language code: chosen → server lang → client locale → en. */
    public static String code() {
        load();
        // A saved language (other than "auto") always wins.
        if (choice != null && !choice.equals("auto")) return choice;
        // The server's value is only consulted when nothing is saved; "auto" goes straight to the
        // client locale.
        if (choice == null) {
            String srv = Lobby.str("lang2", "");
            if (TrCore.valid(srv)) return srv;    // nothing saved yet: use the server's value
        }
        class_310 mc = class_310.method_1551();
        String m = TrCore.fromMc(mc != null && mc.field_1690 != null
                ? mc.field_1690.field_1883 : null);
        return m != null ? m : "en";
    }

    public static String choice() { load(); return choice; }

    /** Set the language (validated) or "auto". Persists to config, pushes to
     *  the server when a lobby session is active, and rebuilds the core on
     *  next use. */
    public static void choose(String c) {
        load();
        // Null, unknown codes and "auto" are all stored as "auto".
        choice = (c == null || c.equals("auto") || !TrCore.valid(c)) ? "auto" : c;
        try {
            Path f = file();
            Files.createDirectories(f.getParent());
            Files.writeString(f, choice, StandardCharsets.UTF_8);
        } catch (Exception ignored) {}
        // Resetting the throttle makes the next sync() push immediately.
        lastSync = 0;
        sync();
    }

    public static String name() { return TrCore.name(code()); }

    /** True iff translation is live (neither Russian nor Ukrainian). */
    public static boolean on() {
        String c = code();
        // Russian is the base language (baked directly in sources).
        return !c.equals("ru") && !c.equals("uk");
    }

    /** Base-language picker: Russian/Ukrainian, or no English given, get the
     *  Russian `ru`. Otherwise the Russian stays when the core can translate
     *  its translatable span, and the English `en` is used when it can't. */
    public static String L(String ru, String en) {           // base=Russian
        String c = code();
        // A null English fallback always keeps the Russian string.
        if (c.equals("ru") || c.equals("uk") || en == null) return ru;
        TrCore k = core();
        int[] b = TrCore.bounds(ru);
        // An empty or inverted translatable span counts as untranslatable and selects `en`.
        return (b[1] > b[0] && k.has(ru.substring(b[0], b[1]))) ? ru : en;
    }

    // ---- config persistence ----
    private static Path file() {
        return class_310.method_1551().field_1697.toPath()
                .resolve("config").resolve("maniacnight-lang.txt");
    }

    private static void load() {
        // Loaded only once; a missing or unreadable file leaves choice null and isn't retried.
        if (loaded) return;
        loaded = true;
        try {
            Path f = file();
            if (Files.exists(f)) {
                String s = Files.readString(f, StandardCharsets.UTF_8).trim();
                if (s.equals("auto") || TrCore.valid(s)) choice = s;
            }
        } catch (Exception ignored) {}
    }

    private static long lastSync;

    /** Push the effective language to the server when it differs from the
     *  server's value. Throttled to once per 5 s and only while a lobby
     *  session with a "lang2" entry is active. */
    private static void sync() {
        long now = System.currentTimeMillis();
        // At most one push every 5000 ms.
        if (now - lastSync < 5000 || !Lobby.active() || !Lobby.state.has("lang2")) return;
        lastSync = now;
        String c = code();
        if (!c.equals(Lobby.str("lang2", ""))) Lobby.send("lang", c);
    }

    // ---- core ----
    static TrCore core() {
        String c = code();
        // The core is rebuilt whenever the effective code changes.
        if (core == null || !core.code.equals(c))
            core = TrCore.of(c, Tr::res);
        return core;
    }

    private static InputStream res(String name) {
        return Tr.class.getResourceAsStream("/assets/maniacnight/lang_cbd/" + name);
    }

    /** Translate a runtime string; syncs the language to the server first. */
    public static String t(String s) {
        // Null and empty strings pass through without a sync.
        if (s == null || s.isEmpty()) return s;
        sync();
        return core().t(s);
    }

    // ---- Component trees ----

    /** LRU cache of translated trees (access order, at most 512 entries),
     *  cleared when the language changes. */
    private static final Map<class_2561, class_2561> treeCache =
        new LinkedHashMap<class_2561, class_2561>(256, 0.75f, true) {
            @Override protected boolean removeEldestEntry(Map.Entry<class_2561, class_2561> e) {
                // With access order, the least recently used tree is evicted once 512 is exceeded.
                return size() > 512;
            }
        };
    private static String treeCode = "";

    /** Translate a Component tree. Returns the input itself when nothing
     *  changed. */
    public static class_2561 tc(class_2561 c) {
        if (c == null) return null;
        // This must run before the cache check so a language change clears stale trees.
        TrCore k = core();                 // build first so `code` is current
        if (!treeCode.equals(k.code)) {
            treeCache.clear();
            treeCode = k.code;
        }
        class_2561 r = treeCache.get(c);
        if (r != null) return r;
        // Unchanged results are cached too (r == c), so repeat lookups skip the walk.
        r = tree(c, k, 0);
        treeCache.put(c, r);
        return r;
    }

    public static List<class_2561> tcList(List<class_2561> list) {
        if (list == null || list.isEmpty()) return list;
        List<class_2561> out = null;
        for (int i = 0; i < list.size(); i++) {
            class_2561 c = list.get(i);
            class_2561 r = tc(c);
            // Copy-on-write: the list is copied only at the first changed element, and the input
            // is returned when nothing changed.
            if (r != c && out == null) out = new ArrayList<>(list.subList(0, i));
            if (out != null) out.add(r);
        }
        return out == null ? list : out;
    }

    private static class_2561 tree(class_2561 c, TrCore k, int depth) {
        // Beyond depth 24 the subtree is returned untranslated.
        if (depth > 24) return c;
        class_7417 cc = c.method_10851();
        boolean changed = false;
        class_5250 out;
        String text = null;      // the translated string, once a node is known to change
        if (cc instanceof class_8828) {
            String s = ((class_8828) cc).comp_737();
            String r = k.t(s);
            // The identity test is a cheap first check before comparing contents.
            if (r != s && !r.equals(s)) {
                changed = true;
                text = r;
            }
            // Built even when unchanged; it is discarded at the end if nothing changed.
            out = class_2561.method_43470(r);
        } else if (cc instanceof class_2588) {
            class_2588 tr = (class_2588) cc;
            if (tr.method_11023().length == 0) out = class_5250.method_43477(cc);
            else {
                // The args are cloned so the input component's array is never modified.
                Object[] args = tr.method_11023().clone();
                for (int i = 0; i < args.length; i++) {
                    Object a = args[i];
                    if (a instanceof class_2561) {
                        class_2561 na = tree((class_2561) a, k, depth + 1);
                        if (na != a) { args[i] = na; changed = true; }
                    } else if (a instanceof String) {
                        String s = (String) a;
                        String r = k.t(s);
                        if (!r.equals(s)) { args[i] = r; changed = true; }
                    }
                }
                out = changed
                    ? class_5250.method_43477(new class_2588(tr.method_11022(), tr.method_48323(), args))
                    : class_5250.method_43477(cc);
            }
        } else {
            out = class_5250.method_43477(cc);
        }
        // translated text in one of the mod's own fonts that can't show it
        // falls back to the default font
        class_2583 st = c.method_10866();
        // text is only set for changed literal nodes, so the font swap never applies to
        // translatable nodes.
        if (text != null && st.method_27708() instanceof class_11719.class_11721 fr
                && fr.comp_4590().method_12836().equals("maniacnight") && TrCore.needsDefaultFont(text)) {
            st = st.method_27704(class_11719.field_61972);
        }
        // The original style is carried over onto the rebuilt node.
        out.method_10862(st);
        for (class_2561 sib : c.method_10855()) {
            class_2561 ns = tree(sib, k, depth + 1);
            if (ns != sib) changed = true;
            out.method_10852(ns);
        }
        // Returns the input instance when nothing changed; tcList relies on this identity.
        return changed ? out : c;
    }

    /** Heuristic for whether a chat line comes from a player: true when an
     *  online player's name appears within the first 49 characters and is
     *  either preceded by '<' or followed (after any spaces, ']' or ')') by a
     *  separator ':' '»' '>' '›' '→' '|' or "->". */
    public static boolean playerChat(class_2561 c) {
        class_310 mc = class_310.method_1551();
        class_634 cn = mc == null ? null : mc.method_1562();
        if (cn == null || c == null) return false;   // not connected
        String plain = c.getString();
        for (class_640 pi : cn.method_2880()) {
            String n = pi.method_2966().name();
            if (n == null || n.isEmpty()) continue;
            int i = plain.indexOf(n);
            // Only the first occurrence of each name is checked, and only when it starts at index
            // 48 or earlier.
            if (i < 0 || i > 48) continue;        // name in the start window
            if (i > 0 && plain.charAt(i - 1) == '<') return true;   // "<Name> …"
            int j = i + n.length();
            while (j < plain.length()
                && (plain.charAt(j) == ' ' || plain.charAt(j) == ']' || plain.charAt(j) == ')')) j++;
            // A name that ends the string has no separator, so it doesn't count.
            if (j >= plain.length()) continue;
            char ch = plain.charAt(j);
            if (ch == ':' || ch == '»' || ch == '>' || ch == '›' || ch == '→'
                || ch == '|' || plain.startsWith("->", j)) return true;   // name directly prefixes
        }
        return false;
    }
}
