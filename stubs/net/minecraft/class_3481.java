package net.minecraft;

import java.util.Set;

/** Стенд Minecraft: class_3481 = BlockTags — тег листвы. */
public final class class_3481 {
    private class_3481() {}

    /** LEAVES. */
    public static final class_6862<class_2248> field_15503 = new class_6862<>("leaves", Set.of(class_2246.field_10503));
}
