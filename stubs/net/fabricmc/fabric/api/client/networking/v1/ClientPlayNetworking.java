package net.fabricmc.fabric.api.client.networking.v1;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_9129;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;

/** Стенд Fabric API: приём и отправка пакетов мода. Байты кодирует кодек, зарегистрированный модом;
 *  хост подаёт входящие через {@link #deliver}, исходящие получает в {@link #out}, {@link #joined} — есть ли связь. */
public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    /** Хост: подключён ли клиент к серверу. */
    public static boolean joined;
    /** Хост: куда уходят байты отправленных пакетов. */
    public static BiConsumer<class_2960, byte[]> out = (id, b) -> {};

    public interface Context { class_310 client(); }

    public interface PlayPayloadHandler<T extends class_8710> { void receive(T payload, Context context); }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static boolean canSend(class_8710.class_9154<?> type) {
        return joined && PayloadTypeRegistry.playC2S().get(type.id()) != null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void send(class_8710 payload) {
        class_2960 id = payload.method_56479().id();
        var type = PayloadTypeRegistry.playC2S().get(id);
        if (!joined || type == null) throw new IllegalStateException("нельзя отправить " + id);
        class_9129 buf = new class_9129(Unpooled.buffer());
        ((net.minecraft.class_9139) type.codec()).encode(buf, payload);
        byte[] b = new byte[buf.readableBytes()];
        buf.method_52979(b);
        out.accept(id, b);
    }

    /** Хост: сервер прислал пакет; false — канал не зарегистрирован. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean deliver(class_2960 id, byte[] bytes) {
        var type = PayloadTypeRegistry.playS2C().get(id);
        PlayPayloadHandler h = RECEIVERS.get(id);
        if (type == null || h == null) return false;
        h.receive(type.codec().decode(new class_9129(Unpooled.wrappedBuffer(bytes))), class_310::method_1551);
        return true;
    }
}
