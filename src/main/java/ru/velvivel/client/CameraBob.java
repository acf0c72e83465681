package ru.velvivel.client;

import net.minecraft.class_11902;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_7833;

/**
 * Покачивание вида при ходьбе: мягкое, по амплитуде движения, глубже при беге.
 * Меняет только переданную матрицу вида.
 */
public final class CameraBob {
    private CameraBob() {}

    /** Применяет покачивание в матрицу вида. Возвращает true, если камера — игрок. */
    public static boolean apply(class_4587 pose, float pt) {
        class_310 mc = class_310.method_1551();
        // For any non-player camera entity the pose is left untouched.
        if (!(mc.method_1560() instanceof class_742 player)) return false;

        class_11902 walk = player.method_74192();
        float p = walk.method_74205(pt);   // фаза шага
        float s = walk.method_74204(pt);   // амплитуда от скорости
        if (!Style.motion()) s *= 0.5f; // без анимаций — вдвое мягче

        double kp = p * Math.PI;
        boolean sprint = player.method_5624();
        float sprintMul = sprint ? 1.25f : 1f; // бег — заметно глубже

        // Провал/подъём: два цикла на один период фазы.
        float down = (float)(0.5 - 0.5 * Math.cos(2 * kp));
        float drop = -down * s * 0.6f * sprintMul;

        // Покачивание влево-вправо.
        float sway = (float)Math.sin(kp) * s * 0.3f;

        // Боковой крен.
        float tilt = (float)Math.sin(kp) * s * 1.6f;
        // Кивок вперёд, при беге глубже.
        float pitch = (float)(0.5 - 0.5 * Math.cos(2 * kp - 0.6)) * s * 2.4f * sprintMul;

        // Order matters: the shift is applied first and then three rotations. Reordering changes
        // the final view.
        pose.method_46416(sway, drop, 0f);
        pose.method_22907(class_7833.field_40718.rotationDegrees(tilt));
        // This uses the same sin(kp) as sway, so this turn stays in step with the sideways shift.
        pose.method_22907(class_7833.field_40716.rotationDegrees((float)Math.sin(kp) * s * 0.9f));
        pose.method_22907(class_7833.field_40714.rotationDegrees(pitch));
        return true;
    }
}
