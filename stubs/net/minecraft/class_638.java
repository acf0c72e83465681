package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Стенд Minecraft: class_638 = ClientWorld — сущности, игроки, блоки, биом и время.
 * Хуки для хоста:
 * <ul>
 * <li>{@code new class_638()} — пустой мир: везде воздух, биом с температурой 0.8, время 0;</li>
 * <li>{@code addEntity(e)} / {@code removeEntity(id)} — сущность (игроки class_742 попадают и в список игроков);</li>
 * <li>{@code setBlockState(pos, state)}, {@code setBiome(biome)}, {@code setTime(time, timeOfDay)};</li>
 * <li>{@code tick()} — время + 1 и тик каждой сущности ({@code method_5773}).</li>
 * </ul>
 * Частицы и звуки передаются хукам хоста {@link #particles} и {@link #sounds}.
 */
public class class_638 {
    /** Хук хоста: частица, добавленная в мир (у эффекта toString — id типа, у пыли ещё цвет и размер). */
    public interface Particles { void add(class_2394 effect, double x, double y, double z, double vx, double vy, double vz); }
    /** Хук хоста: звук, сыгранный в мире. */
    public interface Sounds {
        void play(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch, boolean useDistance);
    }

    public static Particles particles = (e, x, y, z, vx, vy, vz) -> {};
    public static Sounds sounds = (x, y, z, s, c, v, p, d) -> {};

    private final Map<Integer, class_1297> entities = new LinkedHashMap<>();
    private final List<class_742> players = new ArrayList<>();
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private class_6880<class_1959> biome = class_6880.method_40223(new class_1959(0.8F));
    private long time, timeOfDay;

    public class_638() {}

    // ---- хуки хоста ----

    public void addEntity(class_1297 e) {
        removeEntity(e.method_5628());
        entities.put(e.method_5628(), e);
        if (e instanceof class_742 p) players.add(p);
    }

    public void removeEntity(int id) {
        class_1297 e = entities.remove(id);
        if (e != null) players.remove(e);
    }

    public void setBlockState(class_2338 pos, class_2680 state) {
        if (state.method_26215()) blocks.remove(pos); else blocks.put(pos, state);
    }

    public void setBiome(class_1959 b) { biome = class_6880.method_40223(b); }

    public void setTime(long time, long timeOfDay) {
        this.time = time;
        this.timeOfDay = timeOfDay;
    }

    public void tick() {
        time++;
        timeOfDay++;
        for (class_1297 e : new ArrayList<>(entities.values())) e.method_5773();
    }

    // ---- то, что читает проект ----

    /** getPlayers(). */
    public List<class_742> method_18456() { return players; }

    /** getEntityById(id) или null. */
    public class_1297 method_8469(int id) { return entities.get(id); }

    /** getPlayerByUuid(uuid) или null. */
    public class_1657 method_18470(UUID uuid) {
        for (class_742 p : players) if (p.method_5667().equals(uuid)) return p;
        return null;
    }

    /** getEntitiesByClass(class, box, predicate): сущности класса, чья рамка пересекает box. */
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : entities.values()) {
            if (type.isInstance(e) && e.method_5829().method_994(box)) {
                T t = type.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    /** getNonSpectatingEntities(class, box). */
    public <T extends class_1297> List<T> method_18467(Class<T> type, class_238 box) {
        return method_8390(type, box, e -> !e.method_7325());
    }

    /** getBlockState(pos): воздух, где ничего не ставили. */
    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2246.field_10124.method_9564());
    }

    /** getBiome(pos): один биом на весь мир. */
    public class_6880<class_1959> method_23753(class_2338 pos) { return biome; }

    /** getTimeOfDay(). */
    public long method_8532() { return timeOfDay; }

    /** Игровое время в тиках. */
    public long method_75260() { return time; }

    /** addParticle(effect, x, y, z, vx, vy, vz): передаётся хуку хоста. */
    public void method_8406(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
        particles.add(effect, x, y, z, vx, vy, vz);
    }

    /** playSound(x, y, z, sound, category, volume, pitch, useDistance): передаётся хуку хоста. */
    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category,
                            float volume, float pitch, boolean useDistance) {
        sounds.play(x, y, z, sound, category, volume, pitch, useDistance);
    }
}
