package net.minecraft;

import java.util.UUID;

/**
 * Стенд Minecraft: class_1657 = PlayerEntity — имя, uuid, инвентарь, наблюдатель.
 * Хук для хоста: {@code setSpectator(b)}.
 */
public class class_1657 extends class_1309 {
    private final String name;
    private final class_1661 inventory = new class_1661(this);
    private boolean spectator;

    public class_1657(class_638 world, UUID uuid, String name) {
        super(world, uuid);
        this.name = name;
    }

    public void setSpectator(boolean spectator) { this.spectator = spectator; }

    /** getName(). */
    public class_2561 method_5477() { return class_2561.method_43470(name); }

    /** isSpectator(). */
    @Override
    public boolean method_7325() { return spectator; }

    /** getInventory(). */
    public class_1661 method_31548() { return inventory; }

    /** sendMessage(text, overlay): у игрока вообще — без эффекта (клиентский игрок пишет в чат). */
    public void method_7353(class_2561 message, boolean overlay) {}
}
