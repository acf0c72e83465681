/*
 * Draws a flat grey panel where Minecraft draws the chest texture.
 */
package net.minecraft;

/** Стенд Minecraft: class_476 = GenericContainerScreen (сундук rows×9). */
public class class_476 extends class_465<class_1707> {
    public class_476(class_1707 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        backgroundHeight = 114 + handler.method_17388() * 18;
    }

    /** drawBackground: серая панель. */
    @Override
    protected void method_2389(class_332 g, float delta, int mouseX, int mouseY) {
        g.method_25294(x, y, x + backgroundWidth, y + backgroundHeight, 0xFFC6C6C6);
    }
}
