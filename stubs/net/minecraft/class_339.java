package net.minecraft;

/** Стенд Minecraft: class_339 = ClickableWidget (виджет с наведением и активностью). Миксин ползунка
 *  читает active, isHovered и isFocused; хост может ставить поля сам. */
public abstract class class_339 implements class_364, class_4068 {
    public boolean field_22763 = true;   // active
    protected boolean field_22762;       // hovered
    private boolean focused;

    /** isHovered */
    public boolean method_49606() { return field_22762; }

    @Override public void method_25365(boolean f) { focused = f; }
    @Override public boolean method_25370() { return focused; }
}
