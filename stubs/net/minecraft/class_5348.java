package net.minecraft;

import java.util.Optional;

/** Стенд Minecraft: class_5348 = StringVisitable (текст, обходимый по кускам со стилем). */
public interface class_5348 {
    /** StyledVisitor: кусок текста со своим стилем; непустой Optional останавливает обход. */
    @FunctionalInterface
    interface class_5246<T> {
        Optional<T> accept(class_2583 style, String asString);
    }

    /** visit(styledVisitor, style) */
    <T> Optional<T> method_27658(class_5246<T> visitor, class_2583 style);

    /** Весь текст одной строкой (коды § внутри строк остаются). */
    default String getString() {
        StringBuilder b = new StringBuilder();
        method_27658((st, s) -> {
            b.append(s);
            return Optional.empty();
        }, class_2583.field_24360);
        return b.toString();
    }
}
