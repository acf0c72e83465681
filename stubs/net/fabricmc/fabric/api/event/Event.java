/*
 * Keeps listeners in registration order; invoker() builds a new proxy on each call, unlike Fabric,
 * which caches its invoker and rebuilds it on register.
 */
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Стенд Fabric API: событие хранит слушателей, invoker() вызывает их по порядку. */
public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final Function<T[], T> combine;
    private final Class<T> type;

    private Event(Class<T> type, Function<T[], T> combine) { this.type = type; this.combine = combine; }

    /** Событие, у которого invoker зовёт всех слушателей; для boolean — пока все разрешают. */
    @SuppressWarnings("unchecked")
    public static <T> Event<T> of(Class<T> type) {
        return new Event<>(type, ls -> (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
            (proxy, m, args) -> {
                if (m.getDeclaringClass() == Object.class) return m.invoke(ls, args);
                for (T l : ls) {
                    Object r = m.invoke(l, args);
                    if (r instanceof Boolean b && !b) return false;
                }
                return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
            }));
    }

    public void register(T listener) { listeners.add(listener); }

    @SuppressWarnings("unchecked")
    public T invoker() { return combine.apply(listeners.toArray((T[]) Array.newInstance(type, 0))); }
}
