package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/** Стенд Fabric API: элементы HUD; хост рисует их каждый кадр, когда экран не скрывает HUD. */
public final class HudElementRegistry {
    private HudElementRegistry() {}

    public interface HudElement { void render(class_332 context, class_9779 tickCounter); }

    /** По порядку добавления. */
    public static final Map<class_2960, HudElement> ELEMENTS = new LinkedHashMap<>();

    public static void addLast(class_2960 id, HudElement element) {
        if (ELEMENTS.putIfAbsent(id, element) != null) throw new IllegalArgumentException("элемент уже есть: " + id);
    }
}
