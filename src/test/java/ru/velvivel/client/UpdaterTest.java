/*
 * Runs Updater against a local HTTPS WebHost whose manifest each test rewrites, then checks the
 * state and error fields it reaches. Each case loads its own copy of Updater through a class
 * loader that defines ru.velvivel classes itself, so static updater state never carries over
 * between cases. check and update call the static methods by reflection and then poll the public
 * state field until it leaves the busy value.
 */
package ru.velvivel.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpsServer;
import host.WebHost;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.Random;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Updater против host.WebHost на 127.0.0.1 (-Dmaniac.updates). ModInfo.jar() смотрит, откуда загружен
 * класс, поэтому каждый случай берёт свежую копию классов мода: из target/classes (jar() = null → DEV)
 * или из jar, собранного из них во временной папке (→ AVAILABLE и скачивание рядом с этим jar).
 */
class UpdaterTest {
    /**
     * Version 4.0.1 is newer than the 4.0.0-beta2 that modJar puts in the jar name. The same file
     * name is where a finished download lands, next to the old jar.
     */
    static final String FILE = "maniacnight-fabric-4.0.1.jar";
    @TempDir static Path tmp;
    static HttpsServer web;
    static Path www;
    static String base;

    @BeforeAll
    static void start() throws Exception {
        www = tmp.resolve("www");
        Files.createDirectories(www.resolve("launcher"));
        Path ks = tmp.resolve("ks/webhost.p12");
        // Port 0 lets the system pick a free port, which is read back when base is built.
        web = WebHost.start(www, 0, ks);
        WebHost.trust(ks);
        base = "https://127.0.0.1:" + web.getAddress().getPort();
        // Must be set before any Updater copy loads and checks, and stop() clears it so other
        // classes in the JVM don't see it.
        System.setProperty("maniac.updates", base + "/launcher/manifest.json");
    }

    @AfterAll
    static void stop() {
        web.stop(0);
        System.clearProperty("maniac.updates");
    }

    @Test
    void newerBuildIsAvailableFromAJarAndDevOtherwise() throws Exception {
        // Forty zeros form a well-formed but wrong SHA-1 hex string; this case only checks, it
        // never downloads.
        manifest(FILE, base + "/files/" + FILE, "0".repeat(40));
        assertEquals("DEV", check(updater(classes())));
        Class<?> u = updater(modJar());
        assertEquals("AVAILABLE", check(u));
        assertEquals("4.0.1", get(u, "latest"));
    }

    @Test
    void sameOrOlderBuildIsLatest() throws Exception {
        Class<?> u = updater(modJar());
        // 4.0.0-beta2 equals the running build, while beta1 and 3.9.9 are older, so a pre-release
        // compares below a later pre-release and above a lower release. An empty sha1 leaves the
        // field out of the manifest.
        for (String v : List.of("4.0.0-beta2", "4.0.0-beta1", "3.9.9")) {
            manifest("maniacnight-fabric-" + v + ".jar", base + "/files/x.jar", "");
            assertEquals("LATEST", check(u), v);
        }
    }

    @Test
    void manifestWithoutTheModIsError() throws Exception {
        manifest("othermod-fabric-4.0.1.jar", base + "/files/x.jar", "");
        Class<?> u = updater(modJar());
        assertEquals("ERROR", check(u));
        assertEquals("в манифесте нет мода", get(u, "error"));
    }

    @Test
    void downloadChecksHostAndSha1AndLeavesNoFileOnError() throws Exception {
        // Seeding Random with 9 makes the 150,000-byte payload repeatable, and the SHA-1 computed
        // from it is the correct checksum for the last round.
        byte[] jar = new byte[150_000];
        new Random(9).nextBytes(jar);
        Files.createDirectories(www.resolve("files"));
        Files.write(www.resolve("files/" + FILE), jar);
        String sha1 = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(jar));
        Path old = modJar();
        Class<?> u = updater(old);

        // After a failed download the mods folder must still hold only the old jar, so no partial
        // or rejected file may remain.
        manifest(FILE, base + "/files/" + FILE, "0".repeat(40));   // sha1 не совпадает
        assertEquals("AVAILABLE", check(u));
        assertEquals("ERROR", update(u));
        assertTrue(get(u, "error").contains("контрольная сумма"), get(u, "error"));
        assertEquals(List.of(old), files(old.getParent()));

        // The checksum is correct here, but the URL names localhost while the manifest was fetched
        // from 127.0.0.1. The download is refused because the hosts differ, not because the
        // address resolves elsewhere.
        manifest(FILE, base.replace("127.0.0.1", "localhost") + "/files/" + FILE, sha1);   // чужой хост
        assertEquals("AVAILABLE", check(u));
        assertEquals("ERROR", update(u));
        assertEquals("ссылка не с 127.0.0.1", get(u, "error"));
        assertEquals(List.of(old), files(old.getParent()));

        manifest(FILE, base + "/files/" + FILE, sha1);
        assertEquals("AVAILABLE", check(u));
        assertEquals("READY", update(u));
        assertArrayEquals(jar, Files.readAllBytes(old.resolveSibling(FILE)));
        assertTrue(Files.exists(old), "старый jar удаляется только при выходе");
    }

    /**
     * Values are concatenated into the JSON without escaping, so file names, URLs and sums passed
     * here must not contain quotes or backslashes.
     */
    static void manifest(String file, String url, String sha1) throws Exception {
        Files.writeString(www.resolve("launcher/manifest.json"), "{\"mods\":[{\"file\":\"" + file + "\",\"url\":\""
                + url + "\"" + (sha1.isEmpty() ? "" : ",\"sha1\":\"" + sha1 + "\"") + "}]}");
    }

    static String check(Class<?> u) throws Exception {
        u.getMethod("check").invoke(null);
        return await(u, "CHECKING");
    }

    static String update(Class<?> u) throws Exception {
        u.getMethod("update").invoke(null);
        return await(u, "DOWNLOADING");
    }

    /**
     * Polls every 20 ms while the state equals busy. If the state is still busy 20 s later, it
     * fails with AssertionError rather than hanging the build.
     */
    static String await(Class<?> u, String busy) throws Exception {
        for (long end = System.currentTimeMillis() + 20_000; get(u, "state").equals(busy); Thread.sleep(20))
            if (System.currentTimeMillis() > end) throw new AssertionError("Updater застрял в " + busy);
        return get(u, "state");
    }

    static String get(Class<?> u, String field) throws Exception {
        // Reads a public static field; String.valueOf turns an enum state into its name and a null
        // error into "null".
        return String.valueOf(u.getField(field).get(null));
    }

    static List<Path> files(Path dir) throws Exception {
        try (Stream<Path> s = Files.list(dir)) { return s.toList(); }
    }

    static Path classes() throws Exception {
        // This is the code location of the Updater that the test loader already holds: the
        // compiled classes folder in a normal build, which yields DEV.
        return Path.of(Updater.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    /** Jar мода из target/classes (ru/velvivel/**) в своей временной папке — как папка mods. */
    static Path modJar() throws Exception {
        // Each call makes a new temp folder under tmp, so the jars and downloads from different
        // cases never share a directory.
        Path root = classes(), jar = Files.createTempDirectory(tmp, "mods").resolve("maniacnight-4.0.0-beta2.jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar));
             Stream<Path> all = Files.walk(root.resolve("ru/velvivel"))) {
            for (Path p : (Iterable<Path>) all.filter(Files::isRegularFile)::iterator) {
                // Entry names are relative and use forward slashes, as jar entries require, even
                // where the file system uses backslashes.
                out.putNextEntry(new ZipEntry(root.relativize(p).toString().replace('\\', '/')));
                // The cast selects the Files.copy overload that writes to a stream, so the file's
                // bytes go into the entry just opened.
                Files.copy(p, (OutputStream) out);
            }
        }
        return jar;
    }

    /** Свежие классы мода (ru.velvivel.*) из jar или папки; Minecraft-стенды, gson — общие. */
    static Class<?> updater(Path from) throws Exception {
        // The parent is the test class loader, so Minecraft classes, gson and other non-mod
        // classes stay shared with the test.
        ClassLoader mod = new URLClassLoader(new URL[] {from.toUri().toURL()}, UpdaterTest.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Names outside ru.velvivel use normal parent-first loading. Mod classes never
                // delegate: they come from this loader's cache or from its own URL, so the
                // parent's already-loaded Updater is not reused. The class-loading lock stops two
                // threads defining the same class twice.
                if (!name.startsWith("ru.velvivel.")) return super.loadClass(name, resolve);
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    return c != null ? c : findClass(name);
                }
            }
        };
        // Passing true runs the static initialisers of the fresh copy now, before any field is
        // read.
        return Class.forName("ru.velvivel.client.Updater", true, mod);
    }
}
