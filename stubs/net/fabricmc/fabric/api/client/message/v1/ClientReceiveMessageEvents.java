package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2561;

/** Стенд Fabric API: фильтр игровых сообщений; сообщение показывается, если все слушатели разрешили. */
public final class ClientReceiveMessageEvents {
    private ClientReceiveMessageEvents() {}

    public static final Event<AllowGame> ALLOW_GAME = Event.of(AllowGame.class);

    public interface AllowGame { boolean allowReceiveGameMessage(class_2561 message, boolean overlay); }
}
