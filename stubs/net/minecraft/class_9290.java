package net.minecraft;

import java.util.List;

/** Стенд Minecraft: class_9290 = LoreComponent (строки лора comp_2400). */
public record class_9290(List<class_2561> comp_2400) {
}
