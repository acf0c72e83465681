package net.minecraft;

import java.util.List;
import java.util.Optional;

/** Стенд Minecraft: class_2561 = Text (дерево: содержимое, стиль, дочерние куски).
 *  Хуки хоста: method_43471(key) и method_43469(key, args) = translatable (в игре так же). */
public interface class_2561 extends class_5348 {
    /** literal */
    static class_5250 method_43470(String s) {
        return class_5250.method_43477(new class_8828.class_2585(s));
    }

    /** translatable(key) */
    static class_5250 method_43471(String key) {
        return class_5250.method_43477(new class_2588(key, null, new Object[0]));
    }

    /** translatable(key, args) */
    static class_5250 method_43469(String key, Object... args) {
        return class_5250.method_43477(new class_2588(key, null, args));
    }

    /** getContent */
    class_7417 method_10851();

    /** getStyle */
    class_2583 method_10866();

    /** getSiblings */
    List<class_2561> method_10855();

    /** asOrderedText */
    default class_5481 method_30937() {
        return class_5481.method_30747(getString(), method_10866());
    }

    /** visit: своё содержимое, затем дочерние куски; стиль наследуется от родителя. */
    @Override
    default <T> Optional<T> method_27658(class_5348.class_5246<T> visitor, class_2583 style) {
        class_2583 st = method_10866().withParent(style);
        class_7417 c = method_10851();
        String s = c instanceof class_8828 p ? p.comp_737() : c instanceof class_2588 t ? t.asString() : "";
        if (!s.isEmpty()) {
            Optional<T> r = visitor.accept(st, s);
            if (r.isPresent()) return r;
        }
        for (class_2561 sib : method_10855()) {
            Optional<T> r = sib.method_27658(visitor, st);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }
}
