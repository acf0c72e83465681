package net.minecraft;

/** Стенд Minecraft: class_2338 = BlockPos — целочисленная позиция блока (равенство по координатам). */
public class class_2338 {
    private final int x, y, z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** ofFloored(x, y, z). */
    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** ofFloored(Position). */
    public static class_2338 method_49638(class_2374 pos) {
        return method_49637(pos.method_10216(), pos.method_10214(), pos.method_10215());
    }

    /** up(n). */
    public class_2338 method_10086(int n) {
        return new class_2338(x, y + n, z);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2338 p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        // Prints "BlockPos{1, 2, 3}", whereas Minecraft labels each coordinate, as in
        // "BlockPos{x=1, y=2, z=3}".
        return "BlockPos{" + x + ", " + y + ", " + z + "}";
    }
}
