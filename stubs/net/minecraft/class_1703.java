package net.minecraft;

/** Стенд Minecraft: class_1703 = ScreenHandler (окно контейнера: syncId и слоты). */
public abstract class class_1703 {
    public final int syncId;
    public final class_2371<class_1735> field_7761 = new class_2371<>();   // slots

    protected class_1703(int syncId) { this.syncId = syncId; }
}
