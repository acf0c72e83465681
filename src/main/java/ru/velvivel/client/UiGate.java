/*
 * Holds mutable static fields shared by client classes, unsynchronized.
 */
package ru.velvivel.client;

public final class UiGate {

    private UiGate() {
    }

    public static boolean connectScreen;

    public static Object slider;

    public static int sliderSprites;
}
