package net.minecraft;

/** Стенд Minecraft: class_2248 = Block — имя, тип отрисовки и одно состояние по умолчанию. */
public class class_2248 {
    private final String id;
    private final class_2464 renderType;
    private final class_2680 defaultState;

    class_2248(String id, class_2464 renderType) {
        this.id = id;
        this.renderType = renderType;
        this.defaultState = new class_2680(this);
    }

    /** getDefaultState(). */
    public class_2680 method_9564() {
        return defaultState;
    }

    class_2464 renderType() {
        return renderType;
    }

    @Override
    public String toString() {
        return "Block{minecraft:" + id + "}";
    }
}
