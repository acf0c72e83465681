/*
 * Options live only in memory: no options file is read or saved, so each value starts at the
 * default written here.
 */
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

/**
 * Стенд Minecraft: class_315 = GameOptions. Значения в памяти; method_1640 (write) лишь считает записи
 * ({@link #writes} — хук для хоста).
 */
public class class_315 {
    public final class_304 field_1822 = new class_304("key.inventory", class_3675.class_307.field_1668, 69);   // inventoryKey (E)
    public final class_304 field_1845 = new class_304("key.command", class_3675.class_307.field_1668, 47);     // commandKey (/)
    public final class_304 field_1890 = new class_304("key.chat", class_3675.class_307.field_1668, 84);        // chatKey (T)
    public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.field_1672, 1);          // useKey (ПКМ)
    public final class_304[] field_1852 = new class_304[9];                                                     // hotbarKeys (1..9)
    public final class_304[] field_1839;                                                                        // allKeys
    public boolean field_1842;               // hudHidden
    public String field_1883 = "en_us";      // language
    public int writes;

    private class_5498 perspective = class_5498.field_26664;
    private final class_7172<Boolean> ao = new class_7172<>(true);
    private final class_7172<Integer> fov = new class_7172<>(70);
    private final class_7172<Boolean> vsync = new class_7172<>(true);
    private final class_7172<Boolean> entityShadows = new class_7172<>(true);
    private final class_7172<Boolean> bobView = new class_7172<>(true);
    private final class_7172<Double> fovEffectScale = new class_7172<>(1.0);
    private final class_7172<Double> darknessEffectScale = new class_7172<>(1.0);
    private final class_7172<Double> gamma = new class_7172<>(0.5);
    private final class_7172<class_4066> particles = new class_7172<>(class_4066.field_18197);
    private final class_7172<Integer> viewDistance = new class_7172<>(12);
    private final class_7172<Integer> maxFps = new class_7172<>(120);
    private final class_7172<class_4063> clouds = new class_7172<>(class_4063.field_18164);
    private final class_7172<class_5365> graphics = new class_7172<>(class_5365.field_25428);
    private final Map<class_3419, class_7172<Double>> volumes = new EnumMap<>(class_3419.class);

    public class_315() {
        for (int i = 0; i < 9; i++)
            field_1852[i] = new class_304("key.hotbar." + (i + 1), class_3675.class_307.field_1668, 49 + i);
        // allKeys lists only these thirteen bindings, while Minecraft's array also holds movement,
        // attack, drop and all the other bindings.
        field_1839 = new class_304[]{field_1822, field_1845, field_1890, field_1904,
                field_1852[0], field_1852[1], field_1852[2], field_1852[3], field_1852[4],
                field_1852[5], field_1852[6], field_1852[7], field_1852[8]};
        for (class_3419 c : class_3419.values()) volumes.put(c, new class_7172<>(1.0));
    }

    public void method_1640() { writes++; }                                   // write
    public class_5498 method_31044() { return perspective; }                  // getPerspective
    public void method_31043(class_5498 p) { perspective = p; }               // setPerspective
    public class_7172<Boolean> method_41792() { return ao; }                  // getAo
    public class_7172<Integer> method_41808() { return fov; }                 // getFov
    public class_7172<Boolean> method_42433() { return vsync; }               // getEnableVsync
    public class_7172<Boolean> method_42435() { return entityShadows; }       // getEntityShadows
    public class_7172<Boolean> method_42448() { return bobView; }             // getBobView
    public class_7172<Double> method_42454() { return fovEffectScale; }       // getFovEffectScale
    public class_7172<Double> method_42472() { return darknessEffectScale; }  // getDarknessEffectScale
    public class_7172<Double> method_42473() { return gamma; }                // getGamma
    public class_7172<class_4066> method_42475() { return particles; }        // getParticles
    public class_7172<Integer> method_42503() { return viewDistance; }        // getViewDistance
    public class_7172<Integer> method_42524() { return maxFps; }              // getMaxFps
    public class_7172<class_4063> method_42528() { return clouds; }           // getCloudRenderMode
    public class_7172<class_5365> method_75329() { return graphics; }         // пресет графики (1.21.11)
    public class_7172<Double> method_45578(class_3419 c) { return volumes.get(c); } // getSoundVolumeOption
}
