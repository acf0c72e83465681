package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Стенд Minecraft: class_1060 = TextureManager (зарегистрированные текстуры по id).
 *  Хук хоста: method_4619(id) = getTexture (игровое имя), null — нет такой. */
public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    public class_1060() {
    }

    /** registerTexture(id, texture); прежняя под тем же id закрывается. */
    public void method_4616(class_2960 id, class_1044 texture) {
        class_1044 old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    /** destroyTexture(id) */
    public void method_4615(class_2960 id) {
        class_1044 old = textures.remove(id);
        if (old != null) old.close();
    }

    /** getTexture(id) */
    public class_1044 method_4619(class_2960 id) {
        return textures.get(id);
    }
}
