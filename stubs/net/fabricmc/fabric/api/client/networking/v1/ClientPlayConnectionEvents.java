package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_634;

/** Стенд Fabric API: событие отключения от сервера (его зовёт хост). */
public final class ClientPlayConnectionEvents {
    private ClientPlayConnectionEvents() {}

    public static final Event<Disconnect> DISCONNECT = Event.of(Disconnect.class);

    public interface Disconnect { void onPlayDisconnect(class_634 handler, class_310 client); }
}
