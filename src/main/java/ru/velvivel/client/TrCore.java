/*
 * Translates UI strings whose source text is Russian into a chosen language, using JSON tables
 * keyed by the Russian text. For most targets it also translates text that is already English, by
 * going through the English table. `of` loads `en.json` and the target's file, and the constructor
 * merges them and splits the keys into plain phrases and placeholder templates. `t` checks a
 * bounded cache and replaces the old title via `brand`. `full` then cuts the text at formatting
 * codes and newlines, and `seg` trims punctuation with `bounds` before trying an exact hit, then a
 * template, then phrase-by-phrase replacement. Static helpers map game locale codes to these codes
 * and test which script or font a string needs.
 */
package ru.velvivel.client;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TrCore {

    public static final String BRAND = "Craft By Daylight";

    /**
     * `CODES` and `NAMES` are parallel by index, and `name` depends on that pairing.
     */
    public static final String[] CODES = {"ru", "en", "uk", "de", "fr", "es", "pt_br", "pl", "tr", "ja", "ko", "zh_cn"};
    public static final String[] NAMES = {"Русский", "English", "Українська", "Deutsch", "Français", "Español", "Português (Brasil)", "Polski", "Türkçe", "日本語", "한국어", "简体中文"};

    /**
     * `t` returns these language names untouched, so each one keeps its own script whatever the
     * current language is.
     */
    public static final Set<String> RAW = Set.of(NAMES);

    public final String code;
    /**
     * Maps Russian key to target text: English entries go in first and the target's own entries
     * override them; the map is empty for `ru`.
     */
    private final Map<String, String> exact;
    private final List<String> phrases;
    private final List<Tpl> tpls;
    /**
     * Maps English text to target text, built only when the code is not `ru`, `en` or `uk`;
     * otherwise these three are null and `seg` leaves Latin-only segments alone.
     */
    private final Map<String, String> enExact;
    private final List<String> enPhrases;
    private final List<Tpl> enTpls;
    /**
     * Size of the target's own table before merging; for `en` that is the English table itself.
     */
    public final int own;
    /**
     * Maps each input string to its result and is emptied all at once past 8000 entries.
     */
    private final Map<String, String> cache = new HashMap<>();

    private TrCore(String code, Map<String, String> ownMap, Map<String, String> en) {
        this.code = code;

        Map<String, String> m = new LinkedHashMap<>();
        // For `en` the own map already is the English table, so it is added only once.
        if (!code.equals("ru")) {
            if (en != null && !code.equals("en")) m.putAll(en);
            if (ownMap != null) m.putAll(ownMap);
        }
        this.own = ownMap == null ? 0 : ownMap.size();
        this.exact = m;

        this.phrases = new ArrayList<>();
        this.tpls = new ArrayList<>();
        for (var e : m.entrySet()) {
            if (PH.matcher(e.getKey()).find()) tpls.add(new Tpl(e.getKey(), e.getValue()));
            else phrases.add(e.getKey());
        }
        // Longest first, so a phrase is replaced before any shorter phrase contained in it.
        phrases.sort(Comparator.comparingInt(String::length).reversed());
        // Templates with the most literal text are tried first, so a specific pattern beats a
        // looser one such as a bare `{0}`.
        tpls.sort(Comparator.<Tpl>comparingInt(t -> t.literal).reversed());

        // English text -> target language, for strings that are already English
        if (en != null && ownMap != null && !code.equals("ru") && !code.equals("en") && !code.equals("uk")) {
            this.enExact = new HashMap<>();
            this.enPhrases = new ArrayList<>();
            this.enTpls = new ArrayList<>();
            for (var e : en.entrySet()) {
                // Pairs the English and target texts that share a Russian key. A pair is kept only
                // if both exist, they differ and the English has Latin letters; on duplicate
                // English text the first pair wins.
                String src = e.getValue(), dst = ownMap.get(e.getKey());
                if (dst == null || src == null || src.equals(dst) || !hasLatin(src)) continue;
                if (enExact.containsKey(src)) continue;
                enExact.put(src, dst);
                if (PH.matcher(src).find()) enTpls.add(new Tpl(src, dst));
                else if (src.length() >= 4) enPhrases.add(src);
            }
            enPhrases.sort(Comparator.comparingInt(String::length).reversed());
            enTpls.sort(Comparator.<Tpl>comparingInt(t -> t.literal).reversed());
        } else {
            this.enExact = null;
            this.enPhrases = null;
            this.enTpls = null;
        }
    }

    public static TrCore of(String code, Function<String, InputStream> res) {
        // With null or `ru` both tables stay empty, so `t` only applies `brand`.
        if (code == null || code.equals("ru")) return new TrCore("ru", null, null);
        Map<String, String> en = read(res.apply("en.json"));
        // A missing resource gives a null stream, which `read` turns into an empty map.
        Map<String, String> own = code.equals("en") ? en : read(res.apply(code + ".json"));
        return new TrCore(code, own, en);
    }

    public static Map<String, String> read(InputStream in) {
        Map<String, String> m = new LinkedHashMap<>();
        // Only non-blank primitive values are kept; any read or parse error is swallowed and the
        // map built so far is returned.
        if (in == null) return m;
        try (var r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            var o = JsonParser.parseReader(r).getAsJsonObject();
            for (var e : o.entrySet())
                if (e.getValue().isJsonPrimitive() && !e.getValue().getAsString().isBlank())
                    m.put(e.getKey(), e.getValue().getAsString());
        } catch (Exception ignored) {
        }
        return m;
    }

    public boolean has(String ruSegment) {
        return exact.containsKey(ruSegment);
    }

    public int size() {
        return exact.size();
    }

    public String t(String s) {
        // Null, empty and language-name inputs skip the cache entirely.
        if (s == null || s.isEmpty() || RAW.contains(s)) return s;
        String c = cache.get(s);
        if (c != null) return c;
        String r = brand(s);
        // Translation runs only if the text has Cyrillic, or has Latin letters and an
        // English-to-target table exists.
        if (!code.equals("ru") && (hasCyr(r) || (enExact != null && hasLatin(r)))) r = full(r);
        // Keeps the caller's own instance when nothing changed.
        if (r.equals(s)) r = s;
        if (cache.size() > 8000) cache.clear();
        cache.put(s, r);
        return r;
    }

    // Translates segment by segment, keeping formatting codes and line breaks in place
    private String full(String s) {
        StringBuilder out = new StringBuilder(s.length() + 16);
        int start = 0, i = 0, n = s.length();
        while (i < n) {
            char ch = s.charAt(i);
            // A `§` and the character after it are copied verbatim between segments. For example,
            // `§aПривет\nМир` is translated as `Привет` and `Мир`, with `§a` and the newline kept
            // in place. A `§` that is the last character stays inside the final segment.
            if (ch == '§' && i + 1 < n) {
                out.append(seg(s.substring(start, i), 0)).append(ch).append(s.charAt(i + 1));
                i += 2;
                start = i;
            } else if (ch == '\n') {
                out.append(seg(s.substring(start, i), 0)).append(ch);
                start = ++i;
            } else
                i++;
        }
        out.append(seg(s.substring(start), 0));
        return out.toString();
    }

    private String seg(String p, int depth) {
        // `depth` counts nesting through template arguments, which `tpl` stops at 3.
        if (p.isEmpty()) return p;
        int[] b = bounds(p);
        // A segment that is only punctuation or symbols comes back unchanged.
        if (b[1] <= b[0]) return p;
        String core = p.substring(b[0], b[1]), r = null;
        // Cyrillic cores use the Russian tables, while Latin-only cores use the English ones; each
        // tries an exact match, then a template, then phrases.
        if (hasCyr(core)) {
            r = exact.get(core);
            if (r == null) r = tpl(core, tpls, depth);
            if (r == null) r = phrase(core, phrases, exact, false);
        } else if (enExact != null && hasLatin(core)) {
            r = enExact.get(core);
            if (r == null) r = tpl(core, enTpls, depth);
            if (r == null) r = phrase(core, enPhrases, enExact, true);
        }
        if (r == null || r.equals(core)) return p;
        // The punctuation trimmed by `bounds` is put back around the translation.
        return p.substring(0, b[0]) + r + p.substring(b[1]);
    }

    private String tpl(String core, List<Tpl> list, int depth) {
        // The first template whose regex matches the whole core wins, and the list is ordered by
        // literal length.
        for (Tpl t : list) {
            Matcher m = t.re.matcher(core);
            if (!m.matches()) continue;
            Map<String, ArrayDeque<String>> vals = new HashMap<>();
            for (int g = 0; g < t.tokens.size(); g++) {
                String v = m.group(g + 1);
                // Captured values containing Cyrillic are themselves translated through `seg`.
                if (depth < 3 && hasCyr(v)) v = seg(v, depth + 1);
                vals.computeIfAbsent(t.tokens.get(g), k -> new ArrayDeque<>()).add(v);
            }
            Matcher pm = PH.matcher(t.to);
            StringBuilder sb = new StringBuilder();
            while (pm.find()) {
                ArrayDeque<String> q = vals.get(pm.group());
                // A repeated token queues its captures and each output occurrence takes the next
                // one, reusing the last. For example, `{0} и {0}` to `{0} and {0}` on `a и b`
                // gives `a and b`. A token absent from the source stays literal.
                String v = (q == null || q.isEmpty()) ? pm.group() : (q.size() > 1 ? q.poll() : q.peek());
                // `quoteReplacement` keeps `$` and `\` in values literal.
                pm.appendReplacement(sb, Matcher.quoteReplacement(v));
            }
            pm.appendTail(sb);
            return sb.toString();
        }
        return null;
    }

    // Replaces known phrases (longest first) on word boundaries; translated parts are not touched again
    private static String phrase(String s, List<String> keys, Map<String, String> map, boolean latin) {
        // Keeps the text as parts, each flagged as translated or not. Each key, longest first, is
        // searched only in untranslated parts that contain letters of the relevant script. A match
        // splits its part into before, translation and after, and the after piece is scanned again
        // with the same key, so every occurrence is replaced. Returns null when nothing matched.
        List<String> parts = new ArrayList<>();
        List<Boolean> done = new ArrayList<>();
        parts.add(s);
        done.add(false);
        boolean any = false;
        for (String k : keys) {
            boolean left = false;
            for (int pi = 0; pi < parts.size(); pi++) {
                if (done.get(pi)) continue;
                String part = parts.get(pi);
                if (!(latin ? hasLatin(part) : hasCyr(part))) continue;
                left = true;
                for (int i = part.indexOf(k); i >= 0; i = part.indexOf(k, i + 1)) {
                    int e = i + k.length();
                    boolean okL = i == 0 || !Character.isLetter(part.charAt(i - 1));
                    boolean okR = e >= part.length() || !Character.isLetter(part.charAt(e));
                    // very short Cyrillic keys (units) only count right after a number
                    if (okL && okR && !latin && k.length() <= 2) {
                        int j = i - 1;
                        while (j >= 0 && part.charAt(j) == ' ') j--;
                        okL = j >= 0 && Character.isDigit(part.charAt(j));
                    }
                    if (!(okL && okR)) continue;
                    String before = part.substring(0, i), after = part.substring(e);
                    parts.set(pi, before);
                    done.set(pi, false);
                    parts.add(pi + 1, map.get(k));
                    done.add(pi + 1, true);
                    parts.add(pi + 2, after);
                    done.add(pi + 2, false);
                    any = true;
                    break;
                }
            }
            // Once no untranslated part holds letters of the script, the remaining keys are
            // skipped.
            if (!left) break;
        }
        if (!any) return null;
        StringBuilder sb = new StringBuilder();
        for (String p : parts) sb.append(p);
        return sb.toString();
    }

    /**
     * Matches `{0}`, `{name}`, printf-style `%s`, `%d` and `%f` with optional index, flags, width
     * and precision, and `%name%`.
     */
    public static final Pattern PH = Pattern.compile("\\{\\d+\\}|\\{[A-Za-z_]+\\}|%(?:\\d+\\$)?[-+0#]*\\d*(?:\\.\\d+)?[sdf]|%[A-Za-z_]+%");

    private static final String LEAD = "{%(«\"'[<¿¡";
    private static final String TRAIL = "})»\"']>";
    private static final String OPENS = "([«{";
    private static final String CLOSES = ")]»}";

    /**
     * Turns a source text with placeholders into a full-match regex with one group per
     * placeholder, recorded in `tokens`.
     */
    private static final class Tpl {
        final Pattern re;
        final List<String> tokens = new ArrayList<>();
        final String to;
        final int literal;

        Tpl(String from, String to) {
            this.to = to;
            StringBuilder rx = new StringBuilder();
            int last = 0, lit = 0;
            Matcher m = PH.matcher(from);
            while (m.find()) {
                String g = m.group();
                // `%d` captures a signed number that may contain separator spaces, and `%f`
                // captures a decimal with a dot or comma. Any other placeholder lazily captures
                // any text, and DOTALL lets it span newlines.
                String cap = g.endsWith("d") && g.startsWith("%") ? "([-+]?\\d[\\d  ]*)" : (g.endsWith("f") && g.startsWith("%") ? "([-+]?\\d+(?:[.,]\\d+)?)" : "(.+?)");
                rx.append(Pattern.quote(from.substring(last, m.start()))).append(cap);
                lit += m.start() - last;
                tokens.add(m.group());
                last = m.end();
            }
            rx.append(Pattern.quote(from.substring(last)));
            // `literal` counts the non-placeholder characters and is used only to order templates.
            this.literal = lit + (from.length() - last);
            this.re = Pattern.compile(rx.toString(), Pattern.DOTALL);
        }
    }

    // Trims surrounding punctuation and unbalanced brackets or quotes, returns [start, end)
    public static int[] bounds(String p) {
        // Repeats until nothing changes. For example, in `(Да!` the `!` is trimmed, then the `(`
        // has no matching `)` and is dropped, giving `[1, 3]`, which is `Да`.
        int a = 0, z = p.length(), a0, z0;
        do {
            a0 = a;
            z0 = z;
            while (a < z && !Character.isLetterOrDigit(p.charAt(a))
                    && LEAD.indexOf(p.charAt(a)) < 0) a++;
            while (z > a && !Character.isLetterOrDigit(p.charAt(z - 1))
                    && TRAIL.indexOf(p.charAt(z - 1)) < 0) z--;
            if (z > a) {
                String q = p.substring(a, z);
                char f = q.charAt(0), l = q.charAt(q.length() - 1);
                int ci = OPENS.indexOf(f), oi = CLOSES.indexOf(l);
                if (ci >= 0 && q.indexOf(CLOSES.charAt(ci), 1) < 0) a++;
                else if ((f == '"' || f == '\'') && q.indexOf(f, 1) < 0) a++;
                else if (oi >= 0 && q.lastIndexOf(OPENS.charAt(oi), q.length() - 2) < 0) z--;
                else if ((l == '"' || l == '\'') && q.lastIndexOf(l, q.length() - 2) < 0) z--;
            }
        } while (a != a0 || z != z0);
        return new int[]{a, z};
    }

    /**
     * All-caps forms are replaced with the upper-case brand and mixed-case forms with the
     * title-case brand.
     */
    private static final Pattern DBD_TITLE_UPPER =
            Pattern.compile("(?:ДБД|DBD)\\s*·\\s*(?:НОЧЬ|НОЧИ)\\s+МАНЬЯКА");
    private static final Pattern DBD_TITLE_LOWER =
            Pattern.compile("(?:ДБД|DBD)\\s*·\\s*(?:Ночь|ночь|Ночи|ночи)\\s+(?:Маньяка|маньяка)");
    private static final Pattern NIGHT_MANIAC_UPPER =
            Pattern.compile("(?:НОЧЬ|НОЧИ|НОЧЬЮ)\\s+МАНЬЯКА");
    private static final Pattern NIGHT_MANIAC_LOWER =
            Pattern.compile("(?:Ночь|ночь|Ночи|ночи|Ночью|ночью)\\s+(?:Маньяка|маньяка)");

    // Replaces the old game title with the current brand
    public static String brand(String s) {
        // Exits early unless a marker fragment of the old title is present.
        if (s.indexOf("аньяка") < 0 && s.indexOf("АНЬЯКА") < 0
                && s.indexOf("aniac Night") < 0 && s.indexOf("ANIAC NIGHT") < 0) return s;
        s = DBD_TITLE_UPPER.matcher(s).replaceAll("CRAFT BY DAYLIGHT");
        s = DBD_TITLE_LOWER.matcher(s).replaceAll("Craft By Daylight");
        s = NIGHT_MANIAC_UPPER.matcher(s).replaceAll("CRAFT BY DAYLIGHT");
        s = NIGHT_MANIAC_LOWER.matcher(s).replaceAll("Craft By Daylight");
        s = s.replace("MANIAC NIGHT", "CRAFT BY DAYLIGHT");
        s = s.replace("Maniac Night", "Craft By Daylight");
        return s;
    }

    public static boolean hasCyr(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only the basic Russian range plus `ё` and `Ё` counts; other Cyrillic letters such as
            // `і` or `є` do not.
            if ((c >= 'А' && c <= 'я') || c == 'ё' || c == 'Ё') return true;
        }
        return false;
    }

    public static boolean hasLatin(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) return true;
        }
        return false;
    }

    public static boolean needsDefaultFont(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Latin-1 and other characters from 0x80 to 0x3FF need the default font, except the
            // quotes, middle dot and no-break space that are listed.
            if (c >= 0x80 && c < 0x400) {
                if (c == '«' || c == '»' || c == '·' || c == '\u00a0') continue;
                return true;
            }
            // From 0x500 up, characters need it too, except the 0x2000–0x2BFF range, private-use
            // code units and surrogate halves; ASCII and basic Cyrillic never do.
            if (c >= 0x500 && (c < 0x2000 || c >= 0x2C00) && (c < 0xE000 || c >= 0xF900)
                    && !Character.isSurrogate(c)) return true;
        }
        return false;
    }

    public static String fromMc(String mc) {
        if (mc == null) return null;
        // Matches on the prefix of the lowercased game locale, maps `be` to `ru`, and returns null
        // for anything unknown.
        String l = mc.toLowerCase();
        if (l.startsWith("ru") || l.startsWith("be")) return "ru";
        if (l.startsWith("uk")) return "uk";
        if (l.startsWith("en")) return "en";
        if (l.startsWith("de")) return "de";
        if (l.startsWith("fr")) return "fr";
        if (l.startsWith("es")) return "es";
        if (l.startsWith("pt")) return "pt_br";
        if (l.startsWith("pl")) return "pl";
        if (l.startsWith("tr")) return "tr";
        if (l.startsWith("ja")) return "ja";
        if (l.startsWith("ko")) return "ko";
        if (l.startsWith("zh")) return "zh_cn";
        return null;
    }

    public static boolean valid(String code) {
        for (String c : CODES) if (c.equals(code)) return true;
        return false;
    }

    public static String name(String code) {
        for (int i = 0; i < CODES.length; i++) if (CODES[i].equals(code)) return NAMES[i];
        // An unknown code is returned as is.
        return code;
    }

    public static String dbd(String code) {
        // `ru` and `uk` map to `ru`, and every other code maps to `en`.
        return code.equals("ru") || code.equals("uk") ? "ru" : "en";
    }
}
