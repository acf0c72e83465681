package ru.velvivel.client;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_742;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * Narrows the local player's FOV while a flashlight in either hand is being
 * used with no screen open. Eases back to the normal FOV when released.
 */
public final class FlashFov {
	private FlashFov() {}

	/** FOV multiplier at full focus. */
	private static final float NARROW = 0.68f;

	/** Current multiplier, eased toward the target each frame. */
	private static float cur = 1f;
	private static long lastNs;

	public static float apply(class_742 p, float base) {
		class_310 mc = class_310.method_1551();
		// Only the local player's FOV is changed.
		if (p != mc.field_1724) return base;

		boolean on = mc.field_1755 == null
				&& mc.field_1690.field_1904.method_1434()
				&& (isFlashlight(p.method_6047()) || isFlashlight(p.method_6079()));

		long now = System.nanoTime();
		// The first frame assumes 0.05 s; longer gaps are capped at 0.25 s.
		float dt = lastNs == 0 ? 0.05f : Math.min(0.25f, (now - lastNs) / 1_000_000_000f);
		lastNs = now;

		// scaled by the option value: 0 keeps the normal FOV
		float scale = mc.field_1690.method_42454().method_41753().floatValue();
		float target = on ? class_3532.method_16439(scale, 1.0f, NARROW) : 1f;
		// Closes min(1, dt*8) of the gap per frame: at 60 fps about 13%.
		cur += (target - cur) * Math.min(1f, dt * 8f);

		// keep the exact base FOV when settled
		if (Math.abs(cur - 1f) < 0.001f) return base;
		return base * cur;
	}

	static boolean isFlashlight(class_1799 stack) {
		if (stack == null || stack.method_7960() || !stack.method_31574(class_1802.field_8601)) return false;
		class_9279 comp = stack.method_58694(class_9334.field_49628);
		// Substring match on the string form of comp.method_57461(), so any value containing
		// "flashlight" counts.
		return comp != null && comp.method_57461().toString().contains("flashlight");
	}
}
