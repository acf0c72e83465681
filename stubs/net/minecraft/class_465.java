/*
 * Container screen whose slot clicks go to the host hook instead of Minecraft's interaction
 * manager.
 */
package net.minecraft;

/**
 * Стенд Minecraft: class_465 = HandledScreen (экран контейнера). Клик по слоту уходит на сервер через
 * хук клиента {@code class_310.slotClicks} (syncId, слот, кнопка, действие).
 */
public abstract class class_465<T extends class_1703> extends class_437 {
    protected final T field_2797;   // handler
    protected final class_1661 playerInventory;
    protected int backgroundWidth = 176, backgroundHeight = 166;
    protected int x, y;

    public class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
        this.playerInventory = inventory;
    }

    @Override
    protected void method_25426() {
        x = (field_22789 - backgroundWidth) / 2;
        y = (field_22790 - backgroundHeight) / 2;
    }

    /** getScreenHandler */
    public T method_17577() { return field_2797; }

    /** drawBackground */
    protected abstract void method_2389(class_332 g, float delta, int mouseX, int mouseY);

    /** drawForeground: заголовок. */
    protected void method_2388(class_332 g, int mouseX, int mouseY) {
        g.method_51439(field_22793, field_22785, 8, 6, 0xFF404040, false);
    }

    /** render: фон, дети, предметы в слотах, передний план. */
    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        method_2389(g, delta, mouseX, mouseY);
        super.method_25394(g, mouseX, mouseY, delta);
        for (class_1735 s : field_2797.field_7761)
            if (!s.method_7677().method_7960()) g.method_51427(s.method_7677(), x + s.x, y + s.y);
        g.method_51448().pushMatrix();
        g.method_51448().translate(x, y);
        method_2388(g, mouseX, mouseY);
        g.method_51448().popMatrix();
    }

    private class_1735 slotAt(double mx, double my) {
        for (class_1735 s : field_2797.field_7761)
            if (mx >= x + s.x && mx < x + s.x + 16 && my >= y + s.y && my < y + s.y + 16) return s;
        return null;
    }

    /** mouseClicked: клик по слоту (Shift — быстрый перенос). */
    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        if (super.method_25402(click, doubleClick)) return true;
        class_1735 s = slotAt(click.comp_4798(), click.comp_4799());
        if (s == null) return false;
        // Only single clicks and Shift quick-move; Minecraft's dragging across slots and
        // double-click collecting are not handled.
        method_2383(s, s.field_7874, click.method_74245(), click.method_74239() ? class_1713.field_7794 : class_1713.field_7790);
        return true;
    }

    /** keyPressed: клавиша инвентаря закрывает. */
    @Override
    public boolean method_25404(class_11908 input) {
        if (super.method_25404(input)) return true;
        // Only the inventory key closes here; hotbar number keys and the drop key, which Minecraft
        // handles on this screen, do nothing.
        if (field_22787.field_1690.field_1822.method_1417(input)) {
            method_25419();
            return true;
        }
        return false;
    }

    /** onMouseClick: клик по слоту — серверу. */
    protected void method_2383(class_1735 slot, int slotId, int button, class_1713 action) {
        if (slot != null) slotId = slot.field_7874;
        field_22787.slotClicks.click(field_2797.syncId, slotId, button, action);
    }

    @Override public boolean method_25421() { return false; }
}
