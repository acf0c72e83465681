package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Стенд Minecraft: class_338 = ChatHud. Строки — от новой к старой, с тиком создания (хост читает {@link #lines()}). */
public class class_338 {
    private final class_329 hud;
    private final List<class_303> messages = new ArrayList<>();

    public class_338(class_329 hud) { this.hud = hud; }

    /** addMessage */
    public void method_1812(class_2561 message) {
        messages.add(0, new class_303(hud.method_1738(), message));
        while (messages.size() > 100) messages.remove(messages.size() - 1);
    }

    /** Хук хоста: строки чата, новые первыми. */
    public List<class_303> lines() { return messages; }
}
