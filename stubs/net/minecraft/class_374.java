package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Стенд Minecraft: class_374 = ToastManager. Хост читает {@link #toasts} (в порядке добавления). */
public class class_374 {
    /** Хук хоста: все добавленные тосты. */
    public final List<class_368> toasts = new ArrayList<>();

    /** add */
    public void method_1999(class_368 toast) { toasts.add(toast); }

    /** getNotificationDisplayTimeMultiplier */
    public double method_48221() { return 1.0; }
}
