package net.minecraft;

/** Стенд Minecraft: class_1109 = PositionedSoundInstance (звук интерфейса: событие, громкость, высота). */
public class class_1109 implements class_1113 {
    /**
     * Keeps only sound, volume and pitch; Minecraft's version also sets the MASTER category.
     */
    public final class_3414 sound;
    public final float volume, pitch;

    public class_1109(class_3414 sound, float volume, float pitch) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }

    /** master(звук, высота, громкость) */
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound, volume, pitch);
    }

    /** master(звук из реестра, высота) */
    public static class_1109 method_47978(class_6880<class_3414> sound, float pitch) {
        return new class_1109(sound.comp_349(), 0.25f, pitch);
    }

    @Override public String toString() { return sound + " v=" + volume + " p=" + pitch; }
}
