package net.minecraft;

/** Стенд Minecraft: class_2246 = Blocks — блоки, которые читает проект (и воздух, листва для хоста). */
public final class class_2246 {
    private class_2246() {}

    public static final class_2248 field_10124 = new class_2248("air", class_2464.field_11455);          // AIR
    public static final class_2248 field_10503 = new class_2248("oak_leaves", class_2464.field_11458);   // OAK_LEAVES
    public static final class_2248 field_10491 = new class_2248("snow_block", class_2464.field_11458);   // SNOW_BLOCK
    public static final class_2248 field_10477 = new class_2248("snow", class_2464.field_11458);         // SNOW (слой)
    public static final class_2248 field_10172 = new class_2248("light_gray_concrete", class_2464.field_11458);
    public static final class_2248 field_10541 = new class_2248("nether_wart_block", class_2464.field_11458);
}
