package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Стенд Minecraft: class_1144 = SoundManager. Звука нет; хост читает {@link #played}. */
public class class_1144 {
    /** Хук хоста: все переданные в play() звуки. */
    public final List<class_1113> played = new ArrayList<>();

    /** play */
    public class_1140.class_11518 method_4873(class_1113 sound) {
        played.add(sound);
        // Always reports a silent start and only records the sound; Minecraft's SoundManager
        // actually plays it.
        return class_1140.class_11518.field_60955;
    }
}
