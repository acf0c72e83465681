package net.fabricmc.api;

/** Стенд Fabric Loader: точка входа клиентского мода (entrypoint "client" в fabric.mod.json). */
public interface ClientModInitializer {
    void onInitializeClient();
}
