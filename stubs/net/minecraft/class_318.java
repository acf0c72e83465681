package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import javax.imageio.ImageIO;

/**
 * Стенд Minecraft: class_318 = ScreenshotRecorder. Пикселей нет: снимок — пустая картинка PNG размером буфера
 * в screenshots/&lt;имя&gt; папки игры; затем файл и буфер получает хук хоста {@link #hook}.
 */
public class class_318 {
    /** Хук хоста: куда сохранён снимок. */
    public static BiConsumer<File, class_276> hook = (f, fb) -> {};

    /** saveScreenshot(папка игры, имя, буфер, уменьшение, получатель сообщения) */
    public static void method_22690(File dir, String name, class_276 fb, int downscale, Consumer<class_2561> receiver) {
        File f = new File(new File(dir, "screenshots"), name);
        try {
            f.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(fb.width / downscale, fb.height / downscale, BufferedImage.TYPE_INT_RGB), "png", f);
        } catch (IOException e) {
            receiver.accept(class_2561.method_43470("Couldn't save screenshot: " + e.getMessage()));
            return;
        }
        hook.accept(f, fb);
        receiver.accept(class_2561.method_43470("Screenshot: " + f.getName()));
    }
}
