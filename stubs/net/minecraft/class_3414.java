package net.minecraft;

/** Стенд Minecraft: class_3414 = SoundEvent (идентификатор звука). */
public final class class_3414 {
    /**
     * Holds only the id; the game's SoundEvent also carries an optional fixed range.
     */
    private final class_2960 id;

    private class_3414(class_2960 id) { this.id = id; }

    /** of(id) */
    public static class_3414 method_47908(class_2960 id) { return new class_3414(id); }

    public class_2960 id() { return id; }

    @Override public String toString() { return "SoundEvent[" + id + "]"; }
}
