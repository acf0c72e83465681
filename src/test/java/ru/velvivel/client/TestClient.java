package ru.velvivel.client;

import java.nio.file.Files;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import java.util.UUID;

import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;
import ru.velvivel.client.fabric.ManiacFabric;

/** Тестам: мод запускается один раз на JVM, как его запускает Fabric; клиент-стенд в своей папке. */
public final class TestClient {
    /**
     * Shared by every test class in the JVM. It is created at most once, under the class lock that
     * start() takes.
     */
    private static class_310 client;

    private TestClient() {}

    /**
     * Only the first call creates the client and runs the mod entry point, so the mod initializes
     * once per JVM. Every call sets joined back to true.
     */
    public static synchronized class_310 start() {
        if (client == null) {
            try {
                // Each JVM gets a fresh temp directory, so config written by tests stays out of
                // the project folder.
                client = new class_310(Files.createTempDirectory("cbd-run").toFile(), 427, 240);
            } catch (java.io.IOException e) { throw new IllegalStateException(e); }
            new ManiacFabric().onInitializeClient();
        }
        // Set on every call, not only the first, so a test starts joined even if an earlier test
        // changed the flag.
        ClientPlayNetworking.joined = true;
        return client;
    }

    /** Игрок входит в новый мир и становится игроком клиента. */
    public static class_746 join(String name) {
        class_310 mc = start();
        // Each join builds a new world, so players from earlier joins are not in it.
        mc.field_1687 = new class_638();
        mc.field_1724 = new class_746(mc.field_1687, UUID.randomUUID(), name);
        mc.field_1687.addEntity(mc.field_1724);
        return mc.field_1724;
    }
}
