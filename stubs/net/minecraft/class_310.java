package net.minecraft;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

/**
 * Стенд Minecraft: class_310 = MinecraftClient (клиент).
 * Хуки хоста: конструктор {@code class_310(runDirectory, scaledWidth, scaledHeight)} делает экземпляр
 * текущим для method_1551(); {@link #runTasks()} выполняет задачи из execute() (звать каждый тик);
 * поля player/world/networkHandler/overlay/cameraEntity хост ставит сам (можно и заменить
 * gameRenderer/textureManager/resourceManager); {@link #slotClicks} получает клики по слотам из HandledScreen.method_2383;
 * {@link #onScreen} — после каждой смены экрана (null — экран закрыт);
 * {@link #running} = false после method_1592 (scheduleStop).
 */
public class class_310 {
    private static class_310 instance;

    /** Хук хоста: клик по слоту контейнера (syncId окна, номер слота, кнопка, вид действия). */
    public interface SlotClick { void click(int syncId, int slotId, int button, class_1713 action); }

    public class_746 field_1724;            // player
    public class_638 field_1687;            // world
    public class_437 field_1755;            // currentScreen
    public final class_315 field_1690;      // options
    public final class_327 field_1772;      // textRenderer
    public final class_309 field_1774;      // keyboard
    public final class_329 field_1705;      // inGameHud
    public final File field_1697;           // runDirectory
    public class_757 field_1773 = new class_757();   // gameRenderer

    // остальное — хост ставит/читает напрямую
    public final class_1041 window;
    public final class_276 framebuffer;
    public final class_1144 soundManager = new class_1144();
    public final class_374 toastManager = new class_374();
    public class_634 networkHandler;
    public class_4071 overlay;
    public class_1297 cameraEntity;
    public class_1060 textureManager = new class_1060();
    public class_3300 resourceManager = class_3300.CLASSPATH;
    public boolean paused;
    public boolean running = true;
    public SlotClick slotClicks = (syncId, slotId, button, action) -> {};
    /** Хук хоста: новый экран после setScreen (null — закрыт). */
    public Consumer<class_437> onScreen = s -> {};
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public class_310(File runDirectory, int scaledWidth, int scaledHeight) {
        this.field_1697 = runDirectory;
        this.window = new class_1041(scaledWidth, scaledHeight);
        this.framebuffer = new class_276(scaledWidth, scaledHeight);
        this.field_1690 = new class_315();
        this.field_1772 = new class_327();
        this.field_1774 = new class_309();
        this.field_1705 = new class_329();
        instance = this;
    }

    /** getInstance */
    public static class_310 method_1551() { return instance; }

    /** setScreen: старому removed(), новому client/размеры/init(), затем Fabric AFTER_INIT. */
    public void method_1507(class_437 screen) {
        class_437 old = field_1755;
        if (old != null) old.method_25432();
        field_1755 = screen;
        if (screen != null) {
            int w = window.scaledWidth, h = window.scaledHeight;
            screen.initScreen(this, w, h);
            ScreenEvents.afterInit(this, screen, w, h);
        }
        onScreen.accept(screen);
    }

    /** execute: задача в очередь главного цикла. */
    public void execute(Runnable task) { tasks.add(task); }

    /** Хук хоста: выполнить накопленные задачи (раз в тик). */
    public void runTasks() {
        Runnable r;
        while ((r = tasks.poll()) != null) r.run();
    }

    public class_1144 method_1483() { return soundManager; }          // getSoundManager
    public boolean method_1493() { return paused; }                     // isPaused
    public class_276 method_1522() { return framebuffer; }              // getFramebuffer
    public class_1297 method_1560() { return cameraEntity != null ? cameraEntity : field_1724; } // getCameraEntity
    public class_634 method_1562() {                                    // getNetworkHandler (или у игрока)
        return networkHandler != null || field_1724 == null ? networkHandler : field_1724.field_3944;
    }
    public class_374 method_1566() { return toastManager; }             // getToastManager
    public class_4071 method_18506() { return overlay; }                // getOverlay
    public class_1041 method_22683() { return window; }                 // getWindow
    public class_3300 method_1478() { return resourceManager; }         // getResourceManager
    public class_1060 method_1531() { return textureManager; }          // getTextureManager
    public void method_1592() { running = false; }                      // scheduleStop
}
