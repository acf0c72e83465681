package net.minecraft;

/** Стенд Minecraft: class_11653 = LevelLoadTracker (ход загрузки мира). Только для компиляции миксина
 *  экрана загрузки мира: hasProgress — есть ли прогресс от сервера. */
public class class_11653 {
    /** hasProgress */
    public boolean method_72906() { return false; }
}
