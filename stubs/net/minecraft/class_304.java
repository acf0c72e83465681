package net.minecraft;

/**
 * Стенд Minecraft: class_304 = KeyBinding. Хук хоста: {@link #setPressed(boolean)} — нажатие/отпускание
 * (каждое нажатие копится для wasPressed()).
 */
public class class_304 {
    public final String id;
    private final class_3675.class_307 type;
    private final int code;
    private boolean pressed;
    private int timesPressed;

    public class_304(String id, class_3675.class_307 type, int code) {
        this.id = id;
        this.type = type;
        this.code = code;
    }

    /** Хук хоста: клавиша зажата/отпущена. */
    public void setPressed(boolean down) {
        if (down && !pressed) timesPressed++;
        pressed = down;
    }

    public int code() { return code; }

    /** matchesKey: код клавиатурной клавиши совпадает. */
    public boolean method_1417(class_11908 e) {
        return type == class_3675.class_307.field_1668 && e.comp_4795() == code;
    }

    /** getBoundKeyTranslationKey */
    public String method_1428() { return type.method_1447(code).method_1441(); }

    /** isPressed */
    public boolean method_1434() { return pressed; }

    /** wasPressed: снимает одно накопленное нажатие. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }
}
