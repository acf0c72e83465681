package net.minecraft;

import java.util.UUID;

/**
 * Стенд Minecraft: class_742 = AbstractClientPlayerEntity — игрок на клиенте (свой или чужой).
 * Хост: {@code new class_742(world, uuid, name)}, затем {@code world.addEntity(p)}.
 * Тик ведёт состояние аватара (путь и покачивание для качания камеры).
 */
public class class_742 extends class_1657 {
    private final class_11902 avatar = new class_11902();

    public class_742(class_638 world, UUID uuid, String name) {
        super(world, uuid, name);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        double dx = method_23317() - field_6014, dz = method_23321() - field_5969;
        float moved = (float) Math.sqrt(dx * dx + dz * dz);
        avatar.tick(moved * 0.6F, method_24828() ? Math.min(0.1F, moved) : 0.0F);
    }

    /** Состояние аватара: фаза шага и амплитуда покачивания. */
    public class_11902 method_74192() { return avatar; }
}
