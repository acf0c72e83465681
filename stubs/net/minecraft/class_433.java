package net.minecraft;

/** Стенд Minecraft: class_433 = GameMenuScreen (меню паузы; кнопок у стенда нет). */
public class class_433 extends class_437 {
    public final boolean showMenu;

    public class_433(boolean showMenu) {
        super(class_2561.method_43470("Game Menu"));
        this.showMenu = showMenu;
    }
}
