package net.minecraft;

/** Стенд Minecraft: class_759 = HeldItemRenderer — отрисовку предметов принимает и ничего не делает. */
public class class_759 {
    /**
     * renderItem below draws nothing, while the game renders the held item model.
     */
    public class_759() {}

    /** renderItem(entity, stack, mode, matrices, queue, light): без эффекта. */
    public void method_3233(class_1309 entity, class_1799 stack, class_811 mode, class_4587 matrices,
                            class_11659 queue, int light) {
    }
}
