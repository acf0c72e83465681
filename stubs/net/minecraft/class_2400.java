package net.minecraft;

/** Стенд Minecraft: class_2400 = SimpleParticleType — тип частицы без параметров, сам себе эффект. */
public class class_2400 extends class_2396<class_2400> implements class_2394 {
    class_2400() {}
}
