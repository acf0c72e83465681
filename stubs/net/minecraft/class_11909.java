package net.minecraft;

/** Стенд Minecraft: class_11909 = Click (клик: x comp_4798, y comp_4799, кнопка, модификаторы GLFW). */
public record class_11909(double comp_4798, double comp_4799, int button, int modifiers) {
    /** button() */
    public int method_74245() { return button; }

    /** зажат ли Shift */
    public boolean method_74239() { return (modifiers & 1) != 0; }
}
