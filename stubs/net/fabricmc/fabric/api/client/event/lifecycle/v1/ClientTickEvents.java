package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

/** Стенд Fabric API: события начала и конца клиентского тика (их зовёт хост). */
public final class ClientTickEvents {
    private ClientTickEvents() {}

    public static final Event<StartTick> START_CLIENT_TICK = Event.of(StartTick.class);
    public static final Event<EndTick> END_CLIENT_TICK = Event.of(EndTick.class);

    public interface StartTick { void onStartTick(class_310 client); }
    public interface EndTick { void onEndTick(class_310 client); }
}
