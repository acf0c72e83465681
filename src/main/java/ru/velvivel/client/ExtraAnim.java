/*
 * Tracks per-player animation state once per tick and layers procedural poses onto a biped model
 * each frame. tick walks the world's player list and keeps one P record per eligible id in the
 * shared data map. It turns movement, head turns, air time, injury changes and nearby threats into
 * target weights that approach() eases toward. The render methods idle, air, lookBack and hit read
 * those records by the render state's id, scale them by gate(), and add offsets to model parts.
 * free() keeps them off arms that are posed or attacking. A render method does nothing for an id
 * until tick has created its record.
 */
package ru.velvivel.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_10055;
import net.minecraft.class_1297;
import net.minecraft.class_1306;
import net.minecraft.class_1642;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4050;
import net.minecraft.class_572;
import net.minecraft.class_742;

/**
 * Extra procedural player animations: idle shifts, jump and fall, look-back,
 * cowering and hit reactions.
 */
public final class ExtraAnim {
	private ExtraAnim() {}

	private static final float PI = (float) Math.PI;

	// ---------- state ----------

	static final class P {
		// locomotion
		int still, headStill;
		/**
		 * Previous tick's head angles, compared with the current ones to count headStill; seeded
		 * when the record is made so the first tick doesn't count as a head turn.
		 */
		float lastYaw, lastPitch;
		// weights
		float wIdle;
		// nearest player (for look-over)
		boolean hasNear; double nearX, nearZ;
		// jump / fall
		int air; double peakY;
		/**
		 * Tick stamps start far in the past so age checks such as now - hitAge read as long
		 * expired before any event; landStr lies in 0..1.
		 */
		int landAge = -100_000; float landStr;
		float wJump, wFall;
		// look back (0 = none, 1 = at killer, 2 = head turned while sprinting)
		int lookMode; float lookSign = 1, lookTarget, lookPitch;
		/**
		 * While wLook is above zero, lookMode keeps the last nonzero mode so the pose can fade out
		 * with the same side.
		 */
		float wLook;
		// cower near killer
		float wCower;
		// jolt from hit
		int hitAge = -100_000; float hitYaw;
		// panic run after the first injury
		int panicUntil = -100_000;
		// transitions
		boolean wasInjured, wasDying; int prevHurt;
	}

	/**
	 * Keyed by entity id; filled and pruned only by tick and read by the render methods.
	 */
	private static final Map<Integer, P> data = new HashMap<>();
	private static boolean matchNow;
	/**
	 * Integer.MIN_VALUE is what this holds when there is no local player.
	 */
	private static int localId = Integer.MIN_VALUE;

	public static void reset() { data.clear(); matchNow = false; localId = Integer.MIN_VALUE; }

	/**
	 * Runs once per client tick; without a world every record is dropped so stale ids can't
	 * linger.
	 */
	static void tick(class_310 mc, boolean match, String place) {
		if (mc.field_1687 == null) { data.clear(); return; }
		matchNow = match;
		localId = (mc.field_1724 == null) ? Integer.MIN_VALUE : mc.field_1724.method_5628();
		// Killer search needs all three: a match, place equal to "match", and
		// SurvivorLook.inMatch().
		boolean killerSearch = match && place.equals("match") && SurvivorLook.inMatch();
		boolean social = !match; // outside a match only

		List<class_742> all = mc.field_1687.method_18456();
		Set<Integer> seen = new HashSet<>();

		for (class_742 p : all) {
			int id = p.method_5628();
			// Ineligible ids are not added to seen, so their records are removed by the prune at
			// the end.
			if (!Locomotion.isEligible(id)) continue;
			seen.add(id);
			P d = data.get(id);
			UUID u = p.method_5667();
			boolean inj = CbdFx.injured.contains(u);
			boolean dying = CbdFx.dying.contains(u);

			// A new record is seeded with current injury, dying and hurt values so no hit fires
			// the first time a player is seen.
			if (d == null) {
				d = new P();
				d.lastYaw = p.method_5791(); d.lastPitch = p.method_36455();
				d.wasInjured = inj; d.wasDying = dying; d.prevHurt = p.field_6235;
				d.peakY = p.method_23318();
				data.put(id, d);
			}

			boolean posed = SurvivorLook.pose(id) != null;
			// The entity's own tick counter is the clock stored in landAge, hitAge and panicUntil.
			int now = p.field_6012;
			double dx = p.method_23317() - p.field_6014, dz = p.method_23321() - p.field_5969;
			// Moving means a horizontal step above 0.003 per tick (squared, 9e-6), field_42108 at
			// 0.05 or more, method_18276, or not being on the ground.
			boolean moving = dx*dx + dz*dz > 9e-6 || p.field_42108.method_48566() >= 0.05f
				|| p.method_18276() || !p.method_24828();
			d.still = moving ? 0 : d.still + 1;

			// head stillness for scanning
			float yaw = p.method_5791(), pitch = p.method_36455();
			// A change over 1 degree on either axis resets the stillness count.
			boolean headMoved = Math.abs(class_3532.method_15393(yaw - d.lastYaw)) > 1f
				|| Math.abs(pitch - d.lastPitch) > 1f;
			d.headStill = headMoved ? 0 : d.headStill + 1;
			d.lastYaw = yaw; d.lastPitch = pitch;

			// ---- idle shift ----
			float idleT = (!posed && d.still > 40) ? 1f : 0f;
			// Motion or a pose drains the idle weight by 0.3 per tick (gone within 4 ticks);
			// otherwise it eases at 0.05 per tick, and its target is 1 only after 40 still ticks.
			if (moving || posed) d.wIdle = Math.max(0f, d.wIdle - 0.3f);
			else d.wIdle = approach(d.wIdle, idleT, 0.05f);

			// ---- nearest visible player for idle look-over ----
			d.hasNear = false;
			// Look-over runs only outside a match and never for the local player.
			if (social && id != localId) {
				// Squared distance, so a neighbour must be within 4 blocks horizontally and under
				// 3 blocks apart vertically.
				double best = 16.0;
				for (class_742 q : all) {
					if (q == p || q.method_5767() || q.method_7325()) continue;
					double ex = q.method_23317() - p.method_23317(), ez = q.method_23321() - p.method_23321();
					double dd = ex*ex + ez*ez;
					if (dd < best && Math.abs(q.method_23318() - p.method_23318()) < 3) {
						best = dd; d.hasNear = true; d.nearX = q.method_23317(); d.nearZ = q.method_23321();
					}
				}
			}

			// ---- jump / fall ----
			boolean airOk = !p.method_6101() && !p.method_5765() && !p.method_6128()
				&& !p.method_5799() && !posed;
			double vy = p.method_23318() - p.field_6036;
			float wantJ = 0f, wantF = 0f;
			// When air poses are not allowed, the peak follows the current height so a later
			// landing can't measure from an old peak.
			if (!airOk) { d.air = 0; d.peakY = p.method_23318(); }
			else if (!p.method_24828()) {
				if (d.air == 0) d.peakY = p.method_23318();
				d.air++;
				d.peakY = Math.max(d.peakY, p.method_23318());
				// Three airborne ticks are needed first. Then rising faster than 0.05 per tick
				// means jump, and falling faster than 0.4 or more than 12 ticks airborne means
				// fall. In between, both weights ease down.
				if (d.air >= 3) {
					if (vy > 0.05) wantJ = 1f;
					else if (vy < -0.4 || d.air > 12) wantF = 1f;
				}
			} else {
				// Recoil needs at least 6 airborne ticks and a drop over 1.5 from the peak;
				// strength is drop / 4 capped at 1, so a 2-block drop gives 0.5.
				if (d.air >= 6 && d.peakY - p.method_23318() > 1.5) {
					d.landAge = now; d.landStr = (float) Math.min(1, (d.peakY - p.method_23318()) / 4.0);
				}
				d.air = 0; d.peakY = p.method_23318();
			}
			// At 0.35 per tick a weight goes from 0 to full in 3 ticks.
			d.wJump = approach(d.wJump, wantJ, 0.35f);
			d.wFall = approach(d.wFall, wantF, 0.35f);

			// ---- hit jolt (survivor only) ----
			boolean surv = SurvivorLook.isSurvivor(u);
			// A hit comes from a first injury, which also starts a 100-tick panic window; from
			// going from injured to dying; or from a rise in field_6235, at most once every 12
			// ticks. One hash bit picks the jolt's twist side.
			if (surv) {
				boolean hit = false;
				if (inj && !d.wasInjured && !d.wasDying) { hit = true; d.panicUntil = now + 100; }
				else if (dying && !d.wasDying && d.wasInjured) hit = true;
				else if (p.field_6235 > d.prevHurt && now - d.hitAge > 12) hit = true;
				if (hit) { d.hitAge = now; d.hitYaw = ((hash(id, now) & 1) == 0 ? 0.25f : -0.25f); }
			}
			// Stored after the checks so the next tick compares against this tick's values.
			d.wasInjured = inj; d.wasDying = dying; d.prevHurt = p.field_6235;

			// ---- look-at-killer / cower ----
			int mode = 0; boolean cower = false;
			float[] wound = CbdFx.pose(id);
			// Downed survivors, with wound[1] above 0.001, skip the killer search.
			boolean down = wound != null && wound[1] > 0.001f;
			if (killerSearch && surv && !posed && !down) {
				// 12 blocks squared; candidates are players that are neither survivors nor
				// method_7325.
				class_1297 nearEnemy = null; double best = 12.0 * 12.0;
				for (class_742 q : all) {
					if (q == p || q.method_7325() || SurvivorLook.isSurvivor(q.method_5667())) continue;
					double dd = q.method_5858(p);
					if (dd < best) { best = dd; nearEnemy = q; }
				}
				// invisible zombies count as well
				for (class_1642 z : mc.field_1687.method_8390(class_1642.class,
						p.method_5829().method_1014(12), class_1297::method_5767)) {
					double dd = z.method_5858(p);
					if (dd < best) { best = dd; nearEnemy = z; }
				}
				float ws = p.field_42108.method_48566();
				if (nearEnemy != null) {
					double kx = nearEnemy.method_23317() - p.method_23317(), kz = nearEnemy.method_23321() - p.method_23321();
					// rel is the enemy's bearing minus 90 and the body yaw field_6283, in degrees.
					// Beyond 100 means behind, and looking back needs field_42108 above 0.15; an
					// enemy within 60 degrees in front, with field_42108 under 0.05, means cower.
					float rel = class_3532.method_15393((float)(Math.atan2(kz, kx)*180/Math.PI) - 90f - p.field_6283);
					if (Math.abs(rel) > 100f && ws > 0.15f) {
						mode = 1; d.lookSign = Math.signum(rel);
						// The turn is clamped to 75 degrees, so an enemy straight behind gives
						// about ±1.309 radians.
						d.lookTarget = class_3532.method_15363(rel, -75f, 75f) * PI / 180f;
						double horiz = Math.sqrt(kx*kx + kz*kz);
						// Aims 2.2 above the enemy's feet from 1.6 above the player's; at equal
						// height 5 blocks away, ty = 0.6 and pitch is about -0.119, clamped to
						// ±0.4.
						double ty = nearEnemy.method_23318() + 2.2 - (p.method_23318() + 1.6);
						d.lookPitch = (float) class_3532.method_15350(-Math.atan2(ty, horiz), -0.4, 0.4);
					} else if (Math.abs(rel) < 60f && ws < 0.05f) cower = true;
				}
				// head turned far from the body while sprinting
				if (mode == 0 && !cower && Locomotion.isSprinting(id)) {
					float head = class_3532.method_15393(p.method_5791() - p.field_6283);
					if (Math.abs(head) > 50f) { mode = 2; d.lookSign = Math.signum(head); }
				}
			}
			if (mode != 0) d.lookMode = mode;
			d.wLook = approach(d.wLook, mode != 0 ? 1f : 0f, 0.15f);
			if (d.wLook <= 0f) d.lookMode = 0;
			d.wCower = approach(d.wCower, cower ? 1f : 0f, 0.15f);
		}

		data.keySet().retainAll(seen);
	}

	/**
	 * Steps v toward t by at most step without overshooting; for example, v 0.9, t 1, step 0.35
	 * gives 1.
	 */
	private static float approach(float v, float t, float step) {
		if (v < t) return Math.min(t, v + step);
		return Math.max(t, v - step);
	}

	/**
	 * Mixes the two ints with multiplies and xor-shifts, then clears the sign bit so % and bit
	 * tests on the result are non-negative; the same inputs always give the same value, so glance
	 * timing stays stable across frames.
	 */
	static int hash(int a, int b) {
		int h = a * 0x9E3779B1 ^ b * 0x85EBCA6B;
		h ^= h >>> 15; h *= 0x2C1B3C6D; h ^= h >>> 12; h *= 0x297A2D39; h ^= h >>> 15;
		return h & 0x7FFFFFFF;
	}

	// ---------- helpers ----------

	/** Weight for the extra layers this frame, 0 when they should stay out. */
	static float gate(class_10055 state) {
		if (!Locomotion.isEligible(state.field_53528) || state.field_53333) return 0f;
		// stay out of special poses
		if (state.field_53413 || state.field_53411 || state.field_53459
				|| state.method_62613(class_4050.field_18078) || state.method_62613(class_4050.field_18080)) return 0f;
		// A scale close to zero, such as 0.995 for field_53403, is snapped to 0 so the layers
		// switch off fully.
		float k = 1f - state.field_53403;
		return k < 0.01f ? 0f : k;
	}

	/** Arm is in a plain pose and not swinging. */
	static boolean free(class_10055 state, class_1306 side) {
		// An arm is free when its side is not attacking with field_63604 above zero and its pose
		// is one of the two listed values.
		class_572.class_573 pose = side == class_1306.field_6183 ? state.field_55304 : state.field_55306;
		boolean attacking = state.field_63604 > 0f && state.field_53408 == side;
		return !attacking && (pose == class_572.class_573.field_3409
			|| pose == class_572.class_573.field_3410);
	}

	/**
	 * With a layer weight as t, weight 0 keeps the model's own value and 1 replaces it with b.
	 */
	static float lerp(float t, float a, float b) { return a + (b - a) * t; }
	/**
	 * Clamped smoothstep; 0.25 gives 0.15625.
	 */
	static float smooth(float x) { x = class_3532.method_15363(x, 0, 1); return x * x * (3 - 2 * x); }

	/** Move model parts DOWN by dy (Y is negative-up). */
	static void drop(class_572<?> m, float dy) {
		// Leg parts are not moved, so a positive dy reads as a crouch.
		m.field_3391.field_3656 += dy; m.field_3398.field_3656 += dy;
		m.field_3401.field_3656 += dy; m.field_27433.field_3656 += dy;
	}
	/**
	 * Tilts field_3391 by rx and moves its origin as if it pivoted at a point 12 units along it,
	 * so that point stays put. The head follows, and the arms add a 2-unit arc. From 0 with rx
	 * 0.1, dz is about -1.198 and dyc is about 0.06.
	 */
	static void lean(class_572<?> m, float rx) {
		if (Math.abs(rx) < 1e-4f) return;
		float x = m.field_3391.field_3654;
		float px = x + rx;
		float dz = -12f * ((float) Math.sin(px) - (float) Math.sin(x));
		float dyc = 12f * ((float) Math.cos(x) - (float) Math.cos(px));
		m.field_3391.field_3654 = px; m.field_3391.field_3655 += dz; m.field_3391.field_3656 += dyc;
		m.field_3398.field_3655 += dz; m.field_3398.field_3656 += dyc;
		float sdz = 2f * ((float) Math.sin(px) - (float) Math.sin(x));
		float sdy = 2f * ((float) Math.cos(px) - (float) Math.cos(x));
		m.field_3401.field_3655 += dz + sdz; m.field_3401.field_3656 += dyc + sdy;
		m.field_27433.field_3655 += dz + sdz; m.field_27433.field_3656 += dyc + sdy;
	}

	private static boolean local(class_10055 s) { return s.field_53528 == localId; }

	// =====================================================
	// IDLE — sway, breathing, shift weight
	// =====================================================

	public static void idle(class_572<?> m, class_10055 s) {
		P d = data.get(s.field_53528);
		if (d == null || d.wIdle < 0.001f) return;
		float k = gate(s);
		float w = d.wIdle * k;
		if (w < 0.001f) return;
		boolean motion = Style.motion();
		// The id offset keeps players from breathing in step; the period is 45 ticks in a match,
		// 70 outside.
		float t = s.field_53328 + s.field_53528 * 3.7f;
		float period = matchNow ? 45f : 70f;
		float b = (float) Math.sin(t * 2 * PI / period);

		// breathing: slight bob, arms open a little
		float amt = (motion ? 1.0f : 0.5f) * w;
		// Negative drop raises the parts, so the bob swings ±0.25 times the amount.
		drop(m, -0.25f * b * amt);
		float open = 0.03f * ((b + 1) / 2) * amt;
		if (free(s, class_1306.field_6183)) m.field_3401.field_3674 += open;
		if (free(s, class_1306.field_6182))  m.field_27433.field_3674  -= open;
		m.field_3391.field_3654 += 0.015f * b * amt;

		if (!motion) return;
		// weight shifts to each leg in turn
		float cycle = matchNow ? 120f : 160f;
		// ws runs -1..1 with smoothstep flattening the ends, so the weight lingers on each leg.
		float ws = smooth(((float) Math.sin(t * 2 * PI / cycle) + 1) / 2) * 2 - 1;
		float sx = 0.40f * ws * w;
		m.field_3398.field_3657 += sx; m.field_3391.field_3657 += sx;
		m.field_3401.field_3657 += sx; m.field_27433.field_3657 += sx;
		m.field_3392.field_3657 += sx; m.field_3397.field_3657 += sx;
		m.field_3391.field_3674 += 0.03f * ws * w;
		float aw = Math.abs(ws) * w;
		if (ws > 0) { m.field_3397.field_3674 -= 0.04f * aw; m.field_3392.field_3654 -= 0.08f * aw; }
		else        { m.field_3392.field_3674 += 0.04f * aw; m.field_3397.field_3654  -= 0.08f * aw; }

		// idle look-over: glance at a nearby player, otherwise look around now and then
		if (!local(s) && d.headStill > 40) {
			float head = s.field_53447 * PI / 180f;
			if (d.hasNear) {
				// Turns the head by the bearing to the neighbour minus field_53446 and the current
				// head yaw, clamped to ±0.6 radians.
				float want = (float) (Math.atan2(d.nearZ - s.field_53327, d.nearX - s.field_53325) * 180 / Math.PI) - 90f;
				float rel = class_3532.method_15393(want - s.field_53446) * PI / 180f;
				m.field_3398.field_3675 += class_3532.method_15363(rel - head, -0.6f, 0.6f) * w;
				return;
			}
			// random glance cycle
			int per = matchNow ? 80 : 130, look = 40;
			// Time splits into slots of per ticks, and each slot gets one 40-tick glance whose
			// start comes from the hash; outside a match it starts 0 to 89 ticks into the slot.
			int slot = (int) Math.floor(s.field_53328 / per);
			int h = hash(s.field_53528, slot);
			float start = h % (per - look);
			float u = (s.field_53328 - (float) slot * per - start) / look;
			if (u < 0 || u > 1) return;
			// g rises to 1 in the first quarter and holds until 0.4. It swings to -1 by 0.75 and
			// returns to 0 at the end, so the head glances one way and then the other.
			float g = u < 0.25f ? (float) Math.sin(u / 0.25f * PI / 2)
				: u < 0.4f ? 1f
				: u < 0.75f ? (float) Math.cos((u - 0.4f) / 0.35f * PI)
				: -(float) Math.cos((u - 0.75f) / 0.25f * PI / 2);
			// Bit 6 of the hash picks which way the glance starts.
			float sign = (h & 64) == 0 ? 1f : -1f;
			m.field_3398.field_3675 += 0.6f * g * sign * w;
			return;
		}
	}

	// =====================================================
	// AIR — jump rise / fall / landing
	// =====================================================

	public static void air(class_572<?> m, class_10055 s) {
		P d = data.get(s.field_53528);
		if (d == null) return;
		float k = gate(s);
		if (k <= 0) return;
		boolean motion = Style.motion();
		float t = s.field_53328 + s.field_53528 * 3.7f;
		boolean rf = free(s, class_1306.field_6183), lf = free(s, class_1306.field_6182);

		// ---- jump rise: arms up, legs tucked ----
		float wj = d.wJump * k;
		if (wj > 0.001f) {
			if (rf) { m.field_3401.field_3654 = lerp(wj, m.field_3401.field_3654, -0.90f); m.field_3401.field_3674 = lerp(wj, m.field_3401.field_3674, 0.15f); }
			if (lf) { m.field_27433.field_3654  = lerp(wj, m.field_27433.field_3654,  -0.90f); m.field_27433.field_3674  = lerp(wj, m.field_27433.field_3674, -0.15f); }
			m.field_3392.field_3654 = lerp(wj, m.field_3392.field_3654, -0.45f); m.field_3397.field_3654  = lerp(wj, m.field_3397.field_3654,  0.35f);
			m.field_3391.field_3654 += 0.10f * wj;
		}

		// ---- fall: flail ----
		float wf = d.wFall * k;
		if (wf > 0.001f) {
			// Flailing offsets exist only with motion on; otherwise arms and legs blend to fixed
			// targets.
			float fl = motion ? 0.20f * (float) Math.sin(t * 1.3f) : 0f;
			float lg = motion ? 0.15f * (float) Math.sin(t * 0.9f) : 0f;
			if (rf) { m.field_3401.field_3654 = lerp(wf, m.field_3401.field_3654, -0.40f); m.field_3401.field_3674 = lerp(wf, m.field_3401.field_3674,  0.90f + fl); }
			if (lf) { m.field_27433.field_3654  = lerp(wf, m.field_27433.field_3654,  -0.40f);  m.field_27433.field_3674  = lerp(wf, m.field_27433.field_3674, -0.90f - fl); }
			m.field_3392.field_3674 += 0.18f * wf; m.field_3397.field_3674 -= 0.18f * wf;
			m.field_3392.field_3654 = lerp(wf, m.field_3392.field_3654,  lg);
			m.field_3397.field_3654  = lerp(wf, m.field_3397.field_3654,  -lg);
			m.field_3398.field_3654 = lerp(wf, m.field_3398.field_3654, 0.35f);
		}

		// ---- landing recoil ----
		float u = (s.field_53328 - d.landAge) / 8f;
		if (u >= 0 && u < 1) {
			float e = d.landStr * (1 - u) * (1 - u) * k * (motion ? 1f : 0.4f);
			if (e > 0.001f) {
				drop(m, 2.5f * e);
				lean(m, 0.5f * e);
				if (rf) m.field_3401.field_3654 -= 0.5f * e;
				if (lf) m.field_27433.field_3654  -= 0.5f * e;
			}
		}
	}

	// =====================================================
	// LOOK BACK — jittery look over the shoulder, cower
	// =====================================================

	public static void lookBack(class_572<?> m, class_10055 s) {
		P d = data.get(s.field_53528);
		if (d == null || (d.wLook < 0.001f && d.wCower < 0.001f)) return;
		float k = gate(s);
		if (k <= 0) return;
		boolean motion = Style.motion();

		float wl = d.wLook * k;
		if (wl > 0.001f && d.lookMode != 0) {
			// paranoid micro-jitter pulses
			float pulse = 0.55f;
			if (motion) {
				int per = 30 + hash(s.field_53528, 7) % 31;
				// floorMod keeps the phase non-negative.
				int ph = Math.floorMod((int) s.field_53328 + s.field_53528 * 7, per);
				if (ph < 8) pulse = 1f;
				float sinceHit = s.field_53328 - d.hitAge;
				if (d.lookMode == 1 && sinceHit >= 18 && sinceHit < 28) pulse = 1f;
			}
			float w = wl * pulse;
			m.field_3391.field_3675 += 0.22f * d.lookSign * w;
			if (motion) {
				if (d.lookSign > 0) { if (free(s, class_1306.field_6182)) m.field_27433.field_3674 -= 0.15f * w; }
				else                { if (free(s, class_1306.field_6183)) m.field_3401.field_3674 += 0.15f * w; }
			}
			// The head is aimed only on other players' models.
			if (d.lookMode == 1 && !local(s)) {
				m.field_3398.field_3675 = lerp(0.8f * w, m.field_3398.field_3675, d.lookTarget);
				m.field_3398.field_3654 = lerp(0.8f * w, m.field_3398.field_3654, d.lookPitch);
			}
		}

		float wc = d.wCower * k;
		if (wc > 0.001f) {
			m.field_3391.field_3654 += 0.12f * wc;
			m.field_3398.field_3654 += 0.15f * wc;
			drop(m, 0.6f * wc);
			if (motion) {
				if (free(s, class_1306.field_6183)) {
					m.field_3401.field_3654 = lerp(wc, m.field_3401.field_3654, -0.5f);
					m.field_3401.field_3674  = lerp(wc, m.field_3401.field_3674, -0.05f);
					m.field_3401.field_3675   = lerp(wc, m.field_3401.field_3675, -0.35f);
				}
				if (free(s, class_1306.field_6182)) {
					m.field_27433.field_3654 = lerp(wc, m.field_27433.field_3654, -0.5f);
					m.field_27433.field_3674  = lerp(wc, m.field_27433.field_3674,  0.05f);
					m.field_27433.field_3675   = lerp(wc, m.field_27433.field_3675,   0.35f);
				}
			}
		}
	}

	// =====================================================
	// HIT — jolt when hit, panic after the first injury
	// =====================================================

	public static void hit(class_572<?> m, class_10055 s) {
		P d = data.get(s.field_53528);
		if (d == null) return;
		float age = s.field_53328 - d.hitAge;
		// Exits unless within 10 ticks of the hit or before panicUntil.
		if (age < 0 || (age > 10 && !(s.field_53328 <= d.panicUntil))) return;
		float k = gate(s);
		if (k <= 0) return;
		// leave active survivor poses alone
		SurvivorLook.Anim an = SurvivorLook.pose(s.field_53528);
		// Survivor poses with a[0] or a[1] above zero take precedence.
		if (an != null && (an.a[0] > 0 || an.a[1] > 0)) return;
		boolean motion = Style.motion();
		boolean rf = free(s, class_1306.field_6183), lf = free(s, class_1306.field_6182);

		// ---- jolt on contact ----
		float u = age / 10f;
		if (u <= 1) {
			// e is zero at contact, peaks mid-jolt and returns to zero at u = 1; at u = 0.5 it is
			// 0.75 before k.
			float e = (float) Math.sin(PI * u) * (1 - u * 0.5f) * k * (motion ? 1f : 0.4f);
			drop(m, 1.5f * e);
			lean(m, 0.35f * e);
			m.field_3391.field_3675 += d.hitYaw * e;
			// The head tips back for the first 30 percent of the jolt, then forward.
			m.field_3398.field_3654 += u < 0.3f ? -0.3f * e : 0.25f * e;
			if (rf) { m.field_3401.field_3654 -= 0.8f * e; m.field_3401.field_3674 += 0.5f * e; }
			if (lf) { m.field_27433.field_3654  -= 0.8f * e; m.field_27433.field_3674  -= 0.5f * e; }
			// The jolt takes priority, so panic starts only once it has ended.
			return;
		}

		// ---- panic: hunched, exaggerated arm swing while sprinting ----
		if (s.field_53328 < d.panicUntil && Locomotion.isSprinting(s.field_53528)) {
			// Panic ramps in over the 5 ticks after the jolt and fades over the last 10 ticks
			// before panicUntil.
			float in = class_3532.method_15363((u - 1) * 2, 0, 1);
			float out = class_3532.method_15363((d.panicUntil - s.field_53328) / 10f, 0, 1);
			float w = in * out * k;
			if (w < 0.001f) return;
			m.field_3391.field_3654 += 0.13f * w;
			m.field_3398.field_3654 += 0.10f * w;
			if (motion) {
				// widen the arm swing around a slightly raised base
				float base = -0.25f * Math.min(1, s.field_53451);
				float g = 1 + 0.35f * w;
				if (rf) m.field_3401.field_3654 = base + (m.field_3401.field_3654 - base) * g;
				if (lf) m.field_27433.field_3654  = base + (m.field_27433.field_3654  - base) * g;
			}
		}
	}
}
