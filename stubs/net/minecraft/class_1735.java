package net.minecraft;

/** Стенд Minecraft: class_1735 = Slot (номер, позиция, предмет). Хук хоста: {@link #setStack}. */
public class class_1735 {
    public int field_7874;      // id в окне
    public final int x, y;
    private class_1799 stack = class_1799.field_8037;

    public class_1735(int id, int x, int y) {
        this.field_7874 = id;
        this.x = x;
        this.y = y;
    }

    /** getStack */
    public class_1799 method_7677() { return stack; }

    /** Хук хоста: положить предмет в слот. */
    public void setStack(class_1799 stack) { this.stack = stack; }
}
