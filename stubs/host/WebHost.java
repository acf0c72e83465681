package host;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Стенд веб-хостов обновлений (updates.example, для Updater) и интерфейса (ui.modhost.example,
 * для RemoteUi): HTTPS-сервер файлов из папки на 127.0.0.1. Сертификат самоподписанный, лежит в
 * keystore (PKCS12, пароль changeit); если файла нет, сервер создаёт его сам через keytool.
 * Клиент доверяет ему через -Djavax.net.ssl.trustStore=<keystore> -Djavax.net.ssl.trustStorePassword=changeit.
 * Запуск: java -cp <stubs jar> host.WebHost <папка> <порт> [keystore, по умолчанию webhost.p12]
 */
public final class WebHost {
    public static final String PASSWORD = "changeit";

    private WebHost() {}

    public static void main(String[] a) throws Exception {
        if (a.length < 2) {
            System.err.println("usage: host.WebHost <folder> <port> [keystore.p12]");
            System.exit(2);
        }
        HttpsServer s = start(Path.of(a[0]), Integer.parseInt(a[1]), Path.of(a.length > 2 ? a[2] : "webhost.p12"));
        System.out.println("serving " + Path.of(a[0]).toAbsolutePath() + " at https://127.0.0.1:" + s.getAddress().getPort() + "/");
    }

    /** Запускает сервер (port 0 — любой свободный; настоящий порт: getAddress().getPort()). */
    public static HttpsServer start(Path folder, int port, Path keystore) throws Exception {
        if (!Files.exists(keystore)) keytool(keystore);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) { ks.load(in, PASSWORD.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        Path root = folder.toAbsolutePath().normalize();
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(tls));
        s.createContext("/", ex -> {
            Path f = root.resolve(ex.getRequestURI().getPath().substring(1)).normalize();
            boolean ok = f.startsWith(root) && Files.isRegularFile(f);
            byte[] body = ok ? Files.readAllBytes(f) : "not found\n".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(ok ? 200 : 404, body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        });
        s.start();
        return s;
    }

    /** Для тестов в той же JVM: доверять сертификату стенда, как при запуске с -Djavax.net.ssl.trustStore;
     *  setDefault — потому что SSLContext по умолчанию читает эти свойства лишь однажды. */
    public static void trust(Path keystore) throws Exception {
        System.setProperty("javax.net.ssl.trustStore", keystore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) { ks.load(in, PASSWORD.toCharArray()); }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(tls);
    }

    /** Самоподписанный сертификат на 127.0.0.1 и localhost — тот же keytool, что можно запустить руками. */
    static void keytool(Path keystore) throws Exception {
        if (keystore.toAbsolutePath().getParent() != null) Files.createDirectories(keystore.toAbsolutePath().getParent());
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "webhost", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                "-keystore", keystore.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + log);
    }
}
