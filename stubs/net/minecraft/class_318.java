package net.minecraft;

import java.io.File;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Стенд Minecraft: class_318 = ScreenshotRecorder. Пикселей нет: снимок передаётся хуку хоста
 * {@link #hook} (файл screenshots/&lt;имя&gt; в папке игры и буфер).
 */
public class class_318 {
    /** Хук хоста: куда «сохранён» снимок. */
    public static BiConsumer<File, class_276> hook = (f, fb) -> {};

    /** saveScreenshot(папка игры, имя, буфер, уменьшение, получатель сообщения) */
    public static void method_22690(File dir, String name, class_276 fb, int downscale, Consumer<class_2561> receiver) {
        File f = new File(new File(dir, "screenshots"), name);
        hook.accept(f, fb);
        receiver.accept(class_2561.method_43470("Screenshot: " + f.getName()));
    }
}
