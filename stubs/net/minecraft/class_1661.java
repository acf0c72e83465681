package net.minecraft;

/** Стенд Minecraft: class_1661 = PlayerInventory (только выбранный слот хотбара, поле ставит хост). */
public class class_1661 {
    public final class_1657 player;
    public int selectedSlot;

    public class_1661(class_1657 player) { this.player = player; }

    /** getSelectedSlot */
    public int method_67532() { return selectedSlot; }
}
