package net.minecraft;

/** Стенд Minecraft: class_639 = ServerAddress (хост и порт). */
public final class class_639 {
    private final String host;
    private final int port;

    public class_639(String host, int port) { this.host = host; this.port = port; }

    /** getAddress */
    public String method_2952() { return host; }

    /** getPort */
    public int method_2954() { return port; }
}
