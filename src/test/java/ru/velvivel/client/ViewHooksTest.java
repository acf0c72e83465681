/*
 * Exercises view hooks that mixins call: killer hands in place of first-person hands, camera bob
 * in place of view bob, and SkyLook on the sky. Before each test the lobby is reset and the
 * maniac.hands property cleared. A fresh world is then joined with player Me at (0,64,0), the
 * camera entity is cleared, and the perspective goes back to field_26664, the one in which the
 * killer hands can be active. Tests drive state through Lobby.receive JSON and world ticks.
 */
package ru.velvivel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11659;
import net.minecraft.class_12076;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2874;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_5498;
import net.minecraft.class_746;
import net.minecraft.class_759;
import net.minecraft.class_811;
import net.minecraft.class_8113;
import net.minecraft.class_9334;
import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Хуки вида, как их зовут миксины: руки убийцы, покачивание камеры, небо. */
class ViewHooksTest {
    private class_310 mc;
    private class_746 me;

    @BeforeEach
    void world() {
        mc = TestClient.start();
        Lobby.reset();
        System.clearProperty("maniac.hands");
        me = TestClient.join("Me");
        me.setPosition(0, 64, 0);
        mc.cameraEntity = null;
        mc.field_1690.method_31043(class_5498.field_26664);
    }

    @Test
    void killerHandsReplaceFirstPersonHandsOnlyForKiller() {
        assertFalse(KillerHands.active());                 // не в матче
        Lobby.receive("{\"v\":1,\"place\":\"match\",\"match\":{\"role\":\"survivor\"}}");
        assertFalse(KillerHands.active());                 // выживший
        // Hands turn on only in a match with role killer; the survivor message just before leaves
        // them off.
        Lobby.receive("{\"v\":1,\"place\":\"match\",\"match\":{\"role\":\"killer\",\"killer\":\"maniac\"}}");
        assertTrue(KillerHands.active());
        mc.field_1690.method_31043(class_5498.field_26665);
        assertFalse(KillerHands.active());                 // вид от третьего лица
        mc.field_1690.method_31043(class_5498.field_26664);

        List<String> drawn = new ArrayList<>();
        // Records only the component value of each stack drawn, so the assertion fixes both the
        // six parts and their order, right arm first.
        class_759 renderer = new class_759() {
            @Override
            public void method_3233(class_1309 e, class_1799 s, class_811 mode, class_4587 m, class_11659 q, int light) {
                drawn.add(String.valueOf(s.method_58694(class_9334.field_54199)));
            }
        };
        class_4587 pose = new class_4587();
        KillerHands.render(renderer, 0.5f, pose, new class_11659() {}, me, 15728880);
        assertEquals(List.of("bettermodel:c/maniac_upper_arm_r", "bettermodel:c/maniac_forearm_r",
                "bettermodel:c/maniac_hand_r", "bettermodel:c/maniac_upper_arm_l",
                "bettermodel:c/maniac_forearm_l", "bettermodel:c/maniac_hand_l"), drawn);
        // Popping a stack that is back at its start throws, which proves render pushed and popped
        // in balance.
        assertThrows(IllegalStateException.class, pose::method_22909);   // стек матриц вернулся к началу
    }

    @Test
    void cameraBobReplacesViewBobOnlyForPlayerCamera() {
        class_4587 pose = new class_4587();
        mc.cameraEntity = new class_8113(mc.field_1687);
        // With another entity as camera the hook declines and leaves the matrix at identity.
        assertFalse(CameraBob.apply(pose, 0.5f));
        assertEquals(new Matrix4f(), pose.method_23760().method_23761());

        mc.cameraEntity = null;                           // камера — сам игрок, он идёт
        // Eight ticks of 0.25 blocks each give the player 2 blocks of walking, so the bob has
        // movement to use.
        for (int i = 1; i <= 8; i++) {
            me.setPosition(i * 0.25, 64, 0);
            mc.field_1687.tick();
        }
        assertTrue(CameraBob.apply(pose, 0.5f));
        assertNotEquals(new Matrix4f(), pose.method_23760().method_23761());
    }

    @Test
    void skyLookChangesOverworldSkyOnlyWithRealSky() {
        Style.ensureLook();
        mc.field_1687.setTime(0, 6000);
        int vanilla = 0x102030;

        // Over the overworld sky type at the time set just above, the colour is replaced. The End
        // sky type keeps the vanilla colour, and at the later time the field_63094 value exceeds
        // 0.9.
        Style.realSky = true;
        class_12076 day = sky(vanilla, class_2874.class_12326.field_64386);
        SkyLook.apply(day);
        assertEquals(0x4473AD, day.field_63097); // ясно: 70 % к дневной палитре, без серого
        class_12076 end = sky(vanilla, class_2874.class_12326.field_64387);
        SkyLook.apply(end);
        assertEquals(vanilla, end.field_63097);
        mc.field_1687.setTime(0, 18000);
        class_12076 night = sky(vanilla, class_2874.class_12326.field_64386);
        SkyLook.apply(night);
        assertTrue(night.field_63094 > 0.9f); // звёзды ночью в ясную погоду

        // With realSky off, SkyLook leaves the colour alone and zeroes field_63094. The flag is
        // set back to true afterwards because Style.realSky is static and shared by other tests.
        Style.realSky = false;
        class_12076 off = sky(vanilla, class_2874.class_12326.field_64386);
        SkyLook.apply(off);
        assertEquals(vanilla, off.field_63097);
        assertEquals(0f, off.field_63094);
        Style.realSky = true;
    }

    private static class_12076 sky(int color, class_2874.class_12326 type) {
        class_12076 s = new class_12076();
        s.field_63097 = color;
        s.field_64464 = type;
        s.field_63093 = 1f; // ясно
        return s;
    }
}
