package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

/**
 * Стенд Minecraft: class_634 = ClientPlayNetworkHandler. Хост наполняет {@link #playerList};
 * отправленное на сервер уходит в статические хуки {@link #commands} (команда без '/') и
 * {@link #messages} (сообщение чата).
 */
public class class_634 {
    /** Хук хоста: список игроков (таб). */
    public final List<class_640> playerList = new ArrayList<>();
    /** Хук хоста: команды на сервер (без ведущего '/'). */
    public static Consumer<String> commands = s -> {};
    /** Хук хоста: сообщения чата на сервер. */
    public static Consumer<String> messages = s -> {};

    /** getPlayerList */
    public Collection<class_640> method_2880() { return playerList; }

    /** sendChatCommand (без ведущего '/') */
    public void method_45730(String command) { commands.accept(command); }

    /** sendChatMessage (из ChatScreen) */
    public void method_45729(String message) { messages.accept(message); }
}
