package net.minecraft;

/** Стенд Minecraft: class_2388 = BlockStateParticleEffect — частица с состоянием блока. */
public class class_2388 implements class_2394 {
    private final class_2396<class_2388> type;
    private final class_2680 state;

    public class_2388(class_2396<class_2388> type, class_2680 state) {
        this.type = type;
        this.state = state;
    }

    /** Для хоста: id типа частицы. */
    @Override public String toString() { return type.toString(); }
}
