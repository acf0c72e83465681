/*
 * Toast whose fields the host reads; show always adds a new toast, while Minecraft's updates a
 * toast of the same type that is already shown.
 */
package net.minecraft;

/** Стенд Minecraft: class_370 = SystemToast (заголовок и описание; хост читает поля). */
public class class_370 implements class_368 {
    public final class_9037 type;
    public final class_2561 title;
    public final class_2561 description;
    private class_368.class_369 visibility = class_368.class_369.field_2210;

    public class_370(class_9037 type, class_2561 title, class_2561 description) {
        this.type = type;
        this.title = title;
        this.description = description;
    }

    /** show */
    public static void method_1990(class_374 manager, class_9037 type, class_2561 title, class_2561 description) {
        manager.method_1999(new class_370(type, title, description));
    }

    @Override public class_368.class_369 method_61988() { return visibility; }

    @Override
    public void method_61989(class_374 manager, long time) {
        visibility = time >= type.displayMs * manager.method_48221() ? class_368.class_369.field_2209 : class_368.class_369.field_2210;
    }

    @Override
    public void method_1986(class_332 g, class_327 font, long time) {
        g.method_51439(font, title, 18, 7, 0xFFFFFF00, false);
        if (description != null) g.method_51439(font, description, 18, 18, 0xFFFFFFFF, false);
    }

    /** SystemToast.Type: время показа. */
    public static final class class_9037 {
        public static final class_9037 field_47588 = new class_9037(10000L); // PERIODIC_NOTIFICATION
        public final long displayMs;

        public class_9037(long displayMs) { this.displayMs = displayMs; }
    }
}
