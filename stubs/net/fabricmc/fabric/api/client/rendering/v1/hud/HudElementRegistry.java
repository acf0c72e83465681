package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;

/** Стенд Fabric API: элементы HUD; хост рисует их каждый кадр, когда экран не скрывает HUD. */
public interface HudElementRegistry {
    /** По порядку добавления. */
    Map<class_2960, HudElement> ELEMENTS = new LinkedHashMap<>();

    static void addLast(class_2960 id, HudElement element) {
        if (ELEMENTS.putIfAbsent(id, element) != null) throw new IllegalArgumentException("элемент уже есть: " + id);
    }
}
