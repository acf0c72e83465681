package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/** Стенд Fabric API: AFTER_INIT после init() экрана и afterRender(screen) — события каждого экрана,
 *  заводятся заново при каждом init. */
public final class ScreenEvents {
    private ScreenEvents() {}

    public static final Event<AfterInit> AFTER_INIT = Event.of(AfterInit.class);
    private static final Map<class_437, Event<AfterRender>> AFTER_RENDER = new WeakHashMap<>();

    public interface AfterInit { void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight); }
    public interface AfterRender { void afterRender(class_437 screen, class_332 drawContext, int mouseX, int mouseY, float tickDelta); }

    public static Event<AfterRender> afterRender(class_437 screen) {
        return AFTER_RENDER.computeIfAbsent(screen, s -> Event.of(AfterRender.class));
    }

    /** Клиент-стенд после init() экрана: свои события экрана заново, затем AFTER_INIT. */
    public static void afterInit(class_310 client, class_437 screen, int w, int h) {
        AFTER_RENDER.remove(screen);
        AFTER_INIT.invoker().afterInit(client, screen, w, h);
    }
}
