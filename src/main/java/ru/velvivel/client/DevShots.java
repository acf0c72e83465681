/*
 * During a dev session started with the maniac.shot system property, and once a player and world
 * exist, tick waits 14 seconds from its first qualifying call and then works through VIEWS one
 * 2500 ms slot at a time. In each slot it first turns the player to that view's yaw and pitch,
 * then saves hub-<step>.png and moves to the next view. It closes any open screen so the capture
 * shows the world. since and step are static, so the sequence runs once per process.
 */
package ru.velvivel.client;

/**
 * Авто-съемка для dev-сессии: при -Dmaniac.shot поворачивает камеру по
 * заданным видам и сохраняет скриншоты hub-N.png.
 */
public final class DevShots {
    private static long since = -1;
    private static int step;
    private static final float[][] VIEWS = { { 180, 5 }, { 180, -25 },
            { 140, 10 }, { 220, 10 }, { 0, 15 } };

    public static void tick(net.minecraft.class_310 mc) {
        if (System.getProperty("maniac.shot") == null
                || mc.field_1724 == null || mc.field_1687 == null) return;
        long now = System.currentTimeMillis();
        if (since < 0) since = now;
        long t = now - since - 14_000; // пауза перед первым кадром
        if (t < 0 || step >= VIEWS.length) return;
        if (mc.field_1755 != null) mc.method_1507(null);
        // want is the current slot index: t = 6000 gives slot 2, so work happens only while step
        // is at or below that slot.
        int want = (int) (t / 2500);
        if (want >= step) {
            if (t % 2500 < 1200) {
                mc.field_1724.method_36456(VIEWS[step][0]);
                mc.field_1724.method_36457(VIEWS[step][1]);
            } else {
                net.minecraft.class_318.method_22690(mc.field_1697,
                        "hub-" + step + ".png", mc.method_1522(), 1,
                        c -> {});
                // After this increment want >= step is false for the rest of the slot, so each
                // view is captured once.
                step++;
            }
        }
    }
}
