package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Стенд Fabric API: реестр типов пакетов — канал → кодек, отдельно для S2C и C2S. */
public interface PayloadTypeRegistry<B extends class_2540> {
    <T extends class_8710> class_8710.class_9155<? super B, T> register(class_8710.class_9154<T> id, class_9139<? super B, T> codec);

    /** Тип канала (с кодеком) или null. */
    class_8710.class_9155<B, ? extends class_8710> get(class_2960 id);

    static PayloadTypeRegistry<class_9129> playS2C() { return Impl.S2C; }

    static PayloadTypeRegistry<class_9129> playC2S() { return Impl.C2S; }

    /** Реестр стенда: каналы в порядке регистрации, повтор — ошибка. */
    final class Impl<B extends class_2540> implements PayloadTypeRegistry<B> {
        static final Impl<class_9129> S2C = new Impl<>(), C2S = new Impl<>();
        private final Map<class_2960, class_8710.class_9155<B, ?>> types = new HashMap<>();

        @Override
        @SuppressWarnings("unchecked")
        public <T extends class_8710> class_8710.class_9155<? super B, T> register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
            var type = new class_8710.class_9155<>(id, (class_9139<B, T>) codec);
            if (types.putIfAbsent(id.id(), type) != null) throw new IllegalArgumentException("канал уже есть: " + id.id());
            return type;
        }

        @Override
        @SuppressWarnings("unchecked")
        public class_8710.class_9155<B, ? extends class_8710> get(class_2960 id) {
            return (class_8710.class_9155<B, ? extends class_8710>) types.get(id);
        }
    }
}
