package net.minecraft;

/** Стенд Minecraft: class_5632 = TooltipData (доп. данные подсказки предмета; у стенда их нет). */
public interface class_5632 {
}
