package net.minecraft;

/**
 * Стенд Minecraft: class_11902 = состояние «аватара» клиентского игрока (ClientPlayerLikeState):
 * пройденный путь и покачивание для качания камеры. Обновляется тиком class_742.
 */
public class class_11902 {
    private float walk, lastWalk, bob, lastBob;

    public class_11902() {}

    /** Шаг тика: путь растёт на added, покачивание тянется к targetBob. */
    void tick(float added, float targetBob) {
        lastWalk = walk;
        walk += added;
        lastBob = bob;
        bob += (targetBob - bob) * 0.4F;
    }

    /** Фаза шага: пройденный путь, интерполированный назад (как в ванильном качании вида). */
    public float method_74205(float tickDelta) {
        return -(walk + (walk - lastWalk) * tickDelta);
    }

    /** Амплитуда покачивания между тиками. */
    public float method_74204(float tickDelta) {
        return lastBob + (bob - lastBob) * tickDelta;
    }
}
