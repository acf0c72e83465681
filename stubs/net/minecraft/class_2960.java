package net.minecraft;

/** Стенд Minecraft: class_2960 = Identifier (идентификатор «пространство:путь»). */
public final class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** of(namespace, path); неверные символы — исключение, как в игре. */
    public static class_2960 method_60655(String namespace, String path) {
        // A bad character raises IllegalArgumentException here, whereas Minecraft throws its own
        // InvalidIdentifierException, so code that catches only that type behaves differently
        // against this stub.
        if (!validNamespace(namespace) || !validPath(path))
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        return new class_2960(namespace, path);
    }

    /** tryParse("ns:path" или "path" → minecraft:path); null, если строка неверна. */
    public static class_2960 method_12829(String id) {
        if (id == null) return null;
        int i = id.indexOf(':');
        String ns = i >= 0 ? id.substring(0, i) : "minecraft";
        String path = i >= 0 ? id.substring(i + 1) : id;
        if (ns.isEmpty()) ns = "minecraft";
        return validNamespace(ns) && validPath(path) ? new class_2960(ns, path) : null;
    }

    /** getPath */
    public String method_12832() {
        return path;
    }

    /** getNamespace */
    public String method_12836() {
        return namespace;
    }

    private static boolean validNamespace(String s) {
        if (s == null) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-')) return false;
        }
        return true;
    }

    private static boolean validPath(String s) {
        if (s == null) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-' || c == '/'))
                return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 id && namespace.equals(id.namespace) && path.equals(id.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
