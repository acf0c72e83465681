/*
 * Calls client hooks directly with the arguments the mixins pass: PlayerPose.apply on a fresh
 * class_572, SurvivorLook.override, KillerReveal.reveal and FlashFov.apply. Before each test Lobby
 * state is reset and the local player "Me" joins, so place, roles and skins come only from the
 * Lobby.receive messages in the test. Locomotion.tick and CbdFx.tick advance the per-frame state
 * that the poses read.
 */
package ru.velvivel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.class_10055;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_310;
import net.minecraft.class_572;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_7920;
import net.minecraft.class_8113;
import net.minecraft.class_8685;
import net.minecraft.class_9279;
import net.minecraft.class_9334;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Хуки игрока, как их зовут миксины: позы модели, скин выжившего, показ невидимого, FOV фонарика. */
class PlayerHooksTest {
    private class_310 mc;
    private class_746 me;

    @BeforeEach
    void world() {
        mc = TestClient.start();
        Lobby.reset();
        me = TestClient.join("Me");
    }

    private class_742 player(String name, double x) {
        // Each player gets a random UUID and is added to the world so hooks can find it; x spaces
        // them along one line.
        class_742 p = new class_742(mc.field_1687, UUID.randomUUID(), name);
        p.setPosition(x, 64, 0);
        mc.field_1687.addEntity(p);
        return p;
    }

    /** Состояние, как его заполняет рендерер для идущего игрока. */
    private static class_10055 walking(class_742 p, float age) {
        class_10055 s = new class_10055();
        // Links the render state to p through p.method_5628(), so the pose can look up that
        // player's movement.
        s.field_53528 = p.method_5628();
        s.field_53328 = age;
        s.field_53450 = 1.0f;   // фаза шага
        s.field_53451 = 0.9f;   // размах шага
        return s;
    }

    private static String pose(class_572<?> m) {
        // Six parts' values joined into one string, used for equality checks and failure messages.
        return m.field_3398 + " " + m.field_3391 + " " + m.field_3401 + " " + m.field_27433 + " " + m.field_3392 + " " + m.field_3397;
    }

    @Test
    void walkingPlayerInLobbySwingsLegsOncePerFrame() {
        class_742 p = player("Walker", 0);
        // вне лобби и матча поз нет
        Locomotion.tick(mc);
        class_572<?> still = new class_572<>();
        PlayerPose.apply(still, walking(p, 5f));
        assertEquals(0f, still.field_3392.field_3654);
        assertEquals(0f, still.field_3397.field_3654);

        // place lobby turns poses on; at age 10 field_3392 goes above 0.2 and field_3397 below
        // -0.3.
        Lobby.receive("{\"v\":1,\"place\":\"lobby\"}");
        Locomotion.tick(mc);
        class_572<?> m = new class_572<>();
        PlayerPose.apply(m, walking(p, 10f));
        assertTrue(m.field_3392.field_3654 > 0.2f && m.field_3397.field_3654 < -0.3f, pose(m));

        // следующий кадр после начала бега; второй setAngles в том же кадре даёт ту же позу
        p.setSprinting(true);
        // Sprinting gives a new pose, and applying the same state twice gives the same pose, so
        // one frame advances the pose once however many calls it gets.
        Locomotion.tick(mc);
        class_10055 s = walking(p, 10.5f);
        class_572<?> first = new class_572<>();
        PlayerPose.apply(first, s);
        class_572<?> again = new class_572<>();
        PlayerPose.apply(again, s);
        assertEquals(pose(first), pose(again));
        assertNotEquals(pose(m), pose(first));
    }

    @Test
    void receivedEmoteWoundAndAnimChangeThePose() {
        class_742 waver = player("Waver", 0), hurt = player("Hurt", 3), vaulter = player("Vaulter", 6), plain = player("Plain", 9);
        Lobby.receive("{\"v\":1,\"place\":\"lobby\"}");
        Locomotion.tick(mc);
        // Emote and anim messages name the player by method_5667(); the wound uses CbdFx's own
        // message with the UUID in the i list.
        Lobby.receive("{\"type\":\"emote\",\"e\":\"wave\",\"u\":\"" + waver.method_5667() + "\"}");
        Lobby.receive("{\"type\":\"anim\",\"a\":\"vault\",\"u\":\"" + vaulter.method_5667() + "\"}");
        CbdFx.receive("{\"t\":\"w\",\"i\":[\"" + hurt.method_5667() + "\"],\"d\":[]}");
        for (int i = 0; i < 20; i++) CbdFx.tick(mc);   // рана набирает силу за тики
        class_572<?> w = new class_572<>(), h = new class_572<>(), v = new class_572<>(), n = new class_572<>();
        PlayerPose.apply(w, walking(waver, 15f));
        PlayerPose.apply(h, walking(hurt, 15f));
        PlayerPose.apply(v, walking(vaulter, 6.5f));
        PlayerPose.apply(n, walking(plain, 15f));
        // The plain player stays within these bounds, which each of the three below crosses.
        assertTrue(n.field_3401.field_3654 > -2f && n.field_3391.field_3656 < 1f && n.field_3391.field_3654 < 0.8f, pose(n));
        assertTrue(w.field_3401.field_3654 < -2f, pose(w));    // машет правой рукой
        assertTrue(h.field_3391.field_3656 > 1f, pose(h));     // раненый оседает
        assertTrue(v.field_3391.field_3654 > 0.8f, pose(v));   // перелезая, клонится вперёд
        // Clears the wound so it cannot reach other tests.
        CbdFx.reset();
    }

    @Test
    void survivorSkinReplacesOnlySurvivors() {
        class_742 nurse = player("Nurse", 0), other = player("Other", 3);
        // Only UUIDs listed under survivors get a skin; here only nurse.
        Lobby.receive("{\"v\":1,\"place\":\"match\",\"survivors\":{\"" + nurse.method_5667()
                + "\":{\"skin\":\"nurse\",\"state\":\"HEALTHY\"}}}");
        class_8685 skin = SurvivorLook.override(nurse);
        assertNotNull(skin);
        // The override uses model class_7920.field_41122 and the texture from SurvivorLook.texture
        // for that skin.
        assertEquals(class_7920.field_41122, skin.model());
        assertEquals(SurvivorLook.texture("nurse"), skin.body().texturePath());
        assertNull(SurvivorLook.override(other));
    }

    @Test
    void invisibleKillerIsShownWithoutModelEntityNear() {
        class_742 killer = player("Killer", 0), hidden = player("Hidden", 10), mate = player("Mate", 20);
        // me and mate are listed survivors; killer and hidden are not listed.
        Lobby.receive("{\"v\":1,\"place\":\"match\",\"match\":{\"role\":\"survivor\"},\"survivors\":{\""
                + me.method_5667() + "\":{\"skin\":\"nurse\"},\"" + mate.method_5667() + "\":{\"skin\":\"scout\"}}}");
        // The class_8113 at x 11 is one block from hidden at x 10 and eleven from killer at x 0.
        class_8113 model = new class_8113(mc.field_1687);
        model.setPosition(11, 64, 0);
        mc.field_1687.addEntity(model);

        // reveal is true only for an invisible, unlisted player with no class_8113 nearby.
        assertTrue(KillerReveal.reveal(killer, true));
        assertFalse(KillerReveal.reveal(killer, false));   // видимый — как есть
        assertFalse(KillerReveal.reveal(hidden, true));    // рядом сущность модели
        assertFalse(KillerReveal.reveal(mate, true));      // выживший
        assertFalse(KillerReveal.reveal(me, true));        // сам игрок
    }

    @Test
    void flashlightWithUseKeyNarrowsFov() throws InterruptedException {
        // A class_1802.field_8601 stack whose custom data id is "flashlight" counts as the
        // flashlight.
        class_1799 light = new class_1799(class_1802.field_8601);
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", "flashlight");
        light.method_57379(class_9334.field_49628, new class_9279(nbt));
        class_742 other = player("Other", 3);
        other.setStackInHand(class_1268.field_5808, light);
        float base = 1.1f;

        me.setStackInHand(class_1268.field_5808, light);
        assertEquals(base, FlashFov.apply(me, base));      // фонарик без ПКМ
        // From here field_1904 is held down; the next checks show that other players and an empty
        // hand still give base.
        mc.field_1690.field_1904.setPressed(true);
        assertEquals(base, FlashFov.apply(other, base));   // чужой игрок
        me.setStackInHand(class_1268.field_5808, class_1799.field_8037);
        assertEquals(base, FlashFov.apply(me, base));      // ПКМ без фонарика

        // With the flashlight in field_5810 and the key held, the FOV narrows.
        me.setStackInHand(class_1268.field_5810, light);
        Thread.sleep(150);                                 // FOV тянется к цели по времени между кадрами
        float narrowed = FlashFov.apply(me, base);
        // After 150 ms the FOV must fall below 95% of base, about 1.045 here.
        assertTrue(narrowed < base * 0.95f, String.valueOf(narrowed));
        mc.field_1690.field_1904.setPressed(false);
    }
}
