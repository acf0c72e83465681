package net.minecraft;

import java.util.UUID;

/**
 * Стенд Minecraft: class_746 = ClientPlayerEntity — свой игрок (class_310.field_1724).
 * Хост: {@code new class_746(world, uuid, name)}, {@code world.addEntity(p)}; обработчик сети —
 * открытое поле {@code field_3944} (по умолчанию null, ставит хост).
 * {@code method_7353(text, false)} пишет в чат HUD клиента (overlay-сообщения отбрасываются).
 */
public class class_746 extends class_742 {
    public class_634 field_3944; // networkHandler
    public float field_3914;     // lastRenderPitch
    public float field_3916;     // renderPitch
    public float field_3931;     // lastRenderYaw
    public float field_3932;     // renderYaw

    public class_746(class_638 world, UUID uuid, String name) {
        super(world, uuid, name);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Отрисовочные углы рук догоняют взгляд (как в ванили, доля 0.5 за тик).
        field_3914 = field_3916;
        field_3931 = field_3932;
        field_3916 += (method_36455() - field_3916) * 0.5F;
        field_3932 += (method_5705(1.0F) - field_3932) * 0.5F;
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        if (overlay) return;
        class_310 mc = class_310.method_1551();
        if (mc != null && mc.field_1705 != null) mc.field_1705.method_1743().method_1812(message);
    }
}
