package ru.velvivel.client;

import java.nio.file.Files;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import ru.velvivel.client.fabric.ManiacFabric;

/** Тестам: мод запускается один раз на JVM, как его запускает Fabric; клиент-стенд в своей папке. */
public final class TestClient {
    private static class_310 client;

    private TestClient() {}

    public static synchronized class_310 start() {
        if (client == null) {
            try {
                client = new class_310(Files.createTempDirectory("cbd-run").toFile(), 427, 240);
            } catch (java.io.IOException e) { throw new IllegalStateException(e); }
            new ManiacFabric().onInitializeClient();
        }
        ClientPlayNetworking.joined = true;
        return client;
    }
}
