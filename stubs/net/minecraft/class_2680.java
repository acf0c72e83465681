package net.minecraft;

/** Стенд Minecraft: class_2680 = BlockState — состояние блока (без свойств: одно на блок). */
public class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) {
        this.block = block;
    }

    /** isAir(). */
    public boolean method_26215() {
        return block == class_2246.field_10124;
    }

    /** isIn(tag). */
    public boolean method_26164(class_6862<class_2248> tag) {
        return tag.contains(block);
    }

    /** getRenderType(). */
    public class_2464 method_26217() {
        return block.renderType();
    }

    /** isOf(block). */
    public boolean method_27852(class_2248 b) {
        return block == b;
    }

    @Override
    public String toString() {
        return "BlockState" + block;
    }
}
