package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Стенд Minecraft: class_1144 = SoundManager. Звука нет; хост читает {@link #played}. */
public class class_1144 {
    /** Хук хоста: все переданные в play() звуки. */
    public final List<class_1113> played = new ArrayList<>();

    /** play */
    public void method_4873(class_1113 sound) { played.add(sound); }
}
