package net.minecraft;

/** Стенд Minecraft: class_1707 = GenericContainerScreenHandler (сундук rows×9; слоты игрока стенд не заводит). */
public class class_1707 extends class_1703 {
    private final int rows;

    public class_1707(int syncId, int rows) {
        super(syncId);
        this.rows = rows;
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < 9; c++)
                field_7761.add(new class_1735(r * 9 + c, 8 + c * 18, 18 + r * 18));
    }

    /** getRows */
    public int method_17388() { return rows; }
}
