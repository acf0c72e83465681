package net.minecraft;

import java.util.UUID;

/**
 * Стенд Minecraft: class_1297 = Entity — позиция, прошлая позиция, повороты, возраст, поза, флаги.
 * Хуки для хоста (управление извне, как сервер):
 * <ul>
 * <li>{@code setPosition(x, y, z)} — переместить (первый вызов ставит и прошлую позицию, без «скачка»);</li>
 * <li>{@code setHeadYaw(f)}, {@code setSprinting(b)}, {@code setInvisible(b)}, {@code setOnGround(b)};
 *     поворот и поза — настоящими method_36456/method_36457 (yaw/pitch) и method_18380 (pose);</li>
 * <li>{@code method_5773()} — тик: прошлые позиция и повороты = те, что были на прошлом тике; возраст + 1.</li>
 * </ul>
 * Рамка сущности: ширина 0.6, высота 1.8 (как у игрока).
 */
public class class_1297 {
    private static int nextId = 1;

    private final int id = nextId++;
    private final UUID uuid;
    private double x, y, z;
    private double tickX, tickY, tickZ;
    private boolean placed;
    private float yaw, pitch, lastYaw, lastPitch, tickYaw, tickPitch, headYaw;
    private boolean sprinting, invisible, onGround = true;
    private class_4050 pose = class_4050.field_18076;
    protected float width = 0.6F, height = 1.8F;

    public int field_6012;   // age
    public double field_6014; // prevX
    public double field_6036; // prevY
    public double field_5969; // prevZ

    public class_1297(class_638 world) {
        this(world, UUID.randomUUID());
    }

    protected class_1297(class_638 world, UUID uuid) {
        this.uuid = uuid;
    }

    // ---- хуки хоста ----

    public void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        if (!placed) {
            placed = true;
            tickX = field_6014 = x;
            tickY = field_6036 = y;
            tickZ = field_5969 = z;
        }
    }

    public void setHeadYaw(float headYaw) { this.headYaw = headYaw; }

    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }

    public void setInvisible(boolean invisible) { this.invisible = invisible; }

    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    /** tick(): прошлая позиция и повороты = состояние на прошлом тике; возраст + 1. */
    public void method_5773() {
        field_6014 = tickX;
        field_6036 = tickY;
        field_5969 = tickZ;
        tickX = x;
        tickY = y;
        tickZ = z;
        lastYaw = tickYaw;
        lastPitch = tickPitch;
        tickYaw = yaw;
        tickPitch = pitch;
        field_6012++;
    }

    // ---- то, что читает проект ----

    /** getId(). */
    public int method_5628() { return id; }

    /** getUuid(). */
    public UUID method_5667() { return uuid; }

    /** getX/getY/getZ. */
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }

    /** setYaw / setPitch. */
    public void method_36456(float yaw) { this.yaw = yaw; }
    public void method_36457(float pitch) { this.pitch = pitch; }

    /** getPitch(). */
    public float method_36455() { return pitch; }

    /** getPitch(tickDelta) / getYaw(tickDelta): между прошлым и текущим тиком. */
    public float method_5695(float tickDelta) { return lastPitch + (pitch - lastPitch) * tickDelta; }
    public float method_5705(float tickDelta) { return lastYaw + (yaw - lastYaw) * tickDelta; }

    /** getHeadYaw(). */
    public float method_5791() { return headYaw; }

    /** isSprinting / isInvisible / isOnGround. */
    public boolean method_5624() { return sprinting; }
    public boolean method_5767() { return invisible; }
    public boolean method_24828() { return onGround; }

    /** isSpectator(): у обычных сущностей false. */
    public boolean method_7325() { return false; }

    /** hasVehicle() / isTouchingWater(): в стенде не бывает. */
    public boolean method_5765() { return false; }
    public boolean method_5799() { return false; }

    /** getPose / setPose / isInSneakingPose (поза CROUCHING). */
    public class_4050 method_18376() { return pose; }
    public void method_18380(class_4050 pose) { this.pose = pose; }
    public boolean method_18276() { return pose == class_4050.field_18081; }

    /** getBoundingBox(). */
    public class_238 method_5829() {
        double w = width / 2.0;
        return new class_238(x - w, y, z - w, x + w, y + height, z + w);
    }

    /** squaredDistanceTo(point) / squaredDistanceTo(entity). */
    public double method_5707(class_243 p) {
        double dx = x - p.field_1352, dy = y - p.field_1351, dz = z - p.field_1350;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_5858(class_1297 e) {
        double dx = x - e.x, dy = y - e.y, dz = z - e.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** getSteppingPos(): блок под ногами. */
    public class_2338 method_23312() {
        return class_2338.method_49637(x, y - 1.0E-5, z);
    }

    /** playSound(sound, volume, pitch): принимается без эффекта. */
    public void method_5783(class_3414 sound, float volume, float pitch) {}
}
