/*
 * Creates keys without registering them, unlike Minecraft, which registers each one.
 */
package net.minecraft;

/** Стенд Minecraft: class_9334 = DataComponentTypes — компоненты, что читает/пишет проект (+ CUSTOM_NAME для хоста). */
public class class_9334 {
    public static final class_9331<class_9279> field_49628 = new class_9331<>("minecraft:custom_data");
    public static final class_9331<class_2561> field_49631 = new class_9331<>("minecraft:custom_name");
    public static final class_9331<class_9290> field_49632 = new class_9331<>("minecraft:lore");
    public static final class_9331<Boolean> field_49641 = new class_9331<>("minecraft:enchantment_glint_override");
    public static final class_9331<class_2960> field_54199 = new class_9331<>("minecraft:item_model");
}
