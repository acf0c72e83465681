package net.minecraft;

/** Стенд Minecraft: class_8685 = SkinTextures — текстуры тела, плаща, элитр и модель рук. */
public record class_8685(class_12079.class_12081 body, class_12079.class_12081 cape,
                         class_12079.class_12081 elytra, class_7920 model) {

    /** create(body, cape, elytra, model). */
    public static class_8685 method_74884(class_12079.class_12081 body, class_12079.class_12081 cape,
                                          class_12079.class_12081 elytra, class_7920 model) {
        return new class_8685(body, cape, elytra, model);
    }
}
