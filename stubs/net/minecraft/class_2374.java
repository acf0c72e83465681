package net.minecraft;

/** Стенд Minecraft: class_2374 = Position — точка с координатами x, y, z. */
public interface class_2374 {
    /** getX */
    double method_10216();

    /** getY */
    double method_10214();

    /** getZ */
    double method_10215();
}
