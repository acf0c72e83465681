/*
 * Script-driven host: run parses one command, acts on the client classes, and then report prints
 * new chat lines and toasts. wait advances the private clock in 50 ms steps, with a tick and an
 * unprinted frame per step.
 */
package host;

import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.*;

/**
 * Стенд-хост: заменяет клиентский цикл Minecraft, Fabric Loader и игровой сервер.
 * Грузит мод из jar (или папки) по его fabric.mod.json, зовёт клиентскую точку входа и выполняет команды
 * (из файла или stdin, по строке; '#' и пустые строки пропускаются): join, recv, chat, chest, item, lore, tick,
 * wait, frame [color], click, press, drag, release, scroll, key, type, hold, release, leave. Часы игры (class_156) —
 * свои: начинаются с настоящего времени и идут только по wait (тик на каждые 50 мс, после тика — кадр без печати).
 * Зажатые Shift (340/344) и Ctrl (341/345) дают модификаторы кликам и клавишам. Печатает: screen, sent, command,
 * chat, toast, clipboard, open, slot-click, sound, particle, screenshot, а в frame — каждый нарисованный текст
 * (и тосты, их же методом рисования). Логики мода и готовых ответов здесь нет.
 * Запуск: {@code java -cp "target/maniacnight-4.0.0-beta2-stubs.jar:target/lib/*" host.Host [--run DIR] MOD.jar [script]}
 */
public final class Host {
    public static final int WIDTH = 427, HEIGHT = 240;

    private final PrintStream out;
    private final class_310 mc;
    private final List<Integer> pressedKeys = new ArrayList<>();
    private final Map<class_368, Long> toastAt = new IdentityHashMap<>();
    private class_1707 chest;
    private int mouseX, mouseY, chatSeen, toastSeen, syncId;
    /** Часы игры (мс) и время следующего тика для wait. */
    private long now = System.nanoTime() / 1_000_000L, nextTick = now + 50;

    public Host(File runDirectory, PrintStream out) {
        this.out = out;
        mc = new class_310(runDirectory, WIDTH, HEIGHT);
        mc.onScreen = s -> out.println("screen " + (s == null ? "none" : s.getClass().getSimpleName()));
        mc.slotClicks = (sync, slot, button, action) -> out.println("slot-click " + slot + " " + button + " " + (action == class_1713.field_7794 ? "QUICK_MOVE" : "PICKUP"));
        ClientPlayNetworking.out = (id, b) -> out.println("sent " + id + " " + new String(b, StandardCharsets.UTF_8));
        class_634.commands = c -> out.println("command " + c);
        class_309.clipboardHook = t -> out.println("clipboard " + t);
        class_156.openHook = u -> out.println("open " + u);
        class_156.clock = () -> now;
        class_638.sounds = (x, y, z, s, cat, vol, pitch, d) -> out.println("sound " + s.id() + " " + vol + " " + pitch);
        class_638.particles = (e, x, y, z, vx, vy, vz) -> {
            String[] p = e.toString().split(" ", 2); // id, у пыли ещё цвет и размер
            out.println("particle " + p[0] + String.format(Locale.ROOT, " %.2f %.2f %.2f", x, y, z) + (p.length > 1 ? " " + p[1] : ""));
        };
        class_318.hook = (f, fb) -> out.println("screenshot " + runDirectory.toPath().relativize(f.toPath()));
    }

    /** Как Fabric Loader: читает fabric.mod.json мода и зовёт его клиентские точки входа. */
    public void load(Path mod) throws Exception {
        // Unlike Fabric Loader, a plain URLClassLoader weaves no mixins, so none of the mod's
        // mixins take effect in this host.
        URLClassLoader loader = new URLClassLoader(new URL[]{mod.toUri().toURL()}, Host.class.getClassLoader());
        try (InputStream in = loader.findResource("fabric.mod.json").openStream()) {
            var meta = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            // Only client entrypoints are called, each through a public no-argument constructor.
            // Fabric Loader also runs main entrypoints on the client.
            for (var e : meta.getAsJsonObject("entrypoints").getAsJsonArray("client"))
                ((ClientModInitializer) loader.loadClass(e.getAsString()).getDeclaredConstructor().newInstance())
                    .onInitializeClient();
        }
    }

    /** Одна команда сценария. */
    public void run(String line) {
        line = line.strip();
        if (line.isEmpty() || line.startsWith("#")) return;
        String[] w = line.split(" ", 2);
        String rest = w.length > 1 ? w[1] : "";
        String[] a = rest.isEmpty() ? new String[0] : rest.split(" ");
        switch (w[0]) {
            case "join" -> join(rest);
            case "recv" -> {
                String[] p = rest.split(" ", 2);
                if (!ClientPlayNetworking.deliver(class_2960.method_12829(p[0]), p[1].getBytes(StandardCharsets.UTF_8)))
                    out.println("error канал не зарегистрирован: " + p[0]);
            }
            case "chat" -> {
                class_2561 t = class_2561.method_43470(rest);
                if (ClientReceiveMessageEvents.ALLOW_GAME.invoker().allowReceiveGameMessage(t, false))
                    mc.field_1705.method_1743().method_1812(t);
            }
            case "chest" -> {
                String[] p = rest.split(" ", 2);
                chest = new class_1707(++syncId, Integer.parseInt(p[0]));
                mc.method_1507(new class_476(chest, new class_1661(mc.field_1724), class_2561.method_43470(p.length > 1 ? p[1] : "")));
            }
            case "item" -> {
                String[] p = rest.split(" ", 4);
                class_1799 stack = new class_1799(new class_1792(p[1].contains(":") ? p[1] : "minecraft:" + p[1]), Integer.parseInt(p[2]));
                if (p.length > 3) stack.method_57379(class_9334.field_49631, class_2561.method_43470(p[3]));
                chest.field_7761.get(Integer.parseInt(p[0])).setStack(stack);
            }
            case "lore" -> {
                String[] p = rest.split(" ", 2);
                class_1799 stack = chest.field_7761.get(Integer.parseInt(p[0])).method_7677();
                class_9290 old = stack.method_58694(class_9334.field_49632);
                List<class_2561> lines = new ArrayList<>(old == null ? List.of() : old.comp_2400());
                lines.add(class_2561.method_43470(p.length > 1 ? p[1] : ""));
                stack.method_57379(class_9334.field_49632, new class_9290(lines));
            }
            case "tick" -> { for (int i = a.length > 0 ? Integer.parseInt(a[0]) : 1; i > 0; i--) tick(); }
            case "wait" -> { // тик на каждые 50 мс часов, после тика — кадр (без печати), как в игре
                long end = now + Long.parseLong(a[0]);
                for (; nextTick <= end; nextTick += 50) { now = nextTick; tick(); render(); }
                now = end;
            }
            case "frame" -> {
                boolean color = rest.equals("color");
                for (var t : render().texts) if (!t.text().isBlank())
                    out.println("text " + t.x() + " " + t.y() + (color ? String.format(" #%08x", t.color()) : "") + " " + t.text());
            }
            case "click", "press" -> {
                var click = mouse(a);
                if (mc.field_1755 != null && !mc.field_1755.method_25402(click, false)) out.println("miss " + mouseX + " " + mouseY);
                if (w[0].equals("click") && mc.field_1755 != null) mc.field_1755.method_25406(click);
            }
            case "drag" -> {
                int x0 = mouseX, y0 = mouseY;
                var click = mouse(a);
                if (mc.field_1755 != null) mc.field_1755.method_25403(click, mouseX - x0, mouseY - y0);
            }
            case "scroll" -> {
                mouseX = Integer.parseInt(a[0]); mouseY = Integer.parseInt(a[1]);
                if (mc.field_1755 != null) mc.field_1755.method_25401(mouseX, mouseY, 0, Double.parseDouble(a[2]));
            }
            case "key" -> {
                int code = Integer.parseInt(a[0]);
                if (mc.field_1755 != null) mc.field_1755.method_25404(new class_11908(code, 0, mods()));
                else {
                    // без экрана: привязки этой клавиши нажаты на следующий тик, сама клавиша зажата на время тика
                    for (class_304 k : mc.field_1690.field_1839) if (k.code() == code) k.setPressed(true);
                    // With no screen open, the key and its bindings are released after the next
                    // tick. In the game, a binding stays pressed until the key is let go.
                    class_3675.heldKeys.add(code);
                    pressedKeys.add(code);
                }
            }
            case "type" -> { for (char c : rest.toCharArray()) if (mc.field_1755 != null) mc.field_1755.charTyped(c); }
            case "hold" -> class_3675.heldKeys.add(Integer.parseInt(a[0]));
            case "release" -> { // release <код> — клавиша; release <x> <y> [кнопка] — кнопка мыши
                if (a.length == 1) class_3675.heldKeys.remove(Integer.parseInt(a[0]));
                else {
                    var click = mouse(a);
                    if (mc.field_1755 != null) mc.field_1755.method_25406(click);
                }
            }
            case "leave" -> {
                ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(mc.method_1562(), mc);
                ClientPlayNetworking.joined = false;
                mc.field_1724 = null;
                mc.field_1687 = null;
                mc.method_1507(null);
            }
            default -> out.println("error неизвестная команда: " + w[0]);
        }
        report();
    }

    private void join(String name) {
        class_638 world = new class_638();
        class_746 player = new class_746(world, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        player.field_3944 = new class_634();
        world.addEntity(player);
        mc.field_1687 = world;
        mc.field_1724 = player;
        ClientPlayNetworking.joined = true;
    }

    private void tick() {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(mc);
        if (mc.field_1687 != null) mc.field_1687.tick();
        mc.field_1705.tick();
        if (mc.field_1755 != null) mc.field_1755.method_25393();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
        mc.runTasks();
        for (int code : pressedKeys) {
            for (class_304 k : mc.field_1690.field_1839) if (k.code() == code) k.setPressed(false);
            class_3675.heldKeys.remove(code);
        }
        pressedKeys.clear();
    }

    /** Мышь в (x, y) и событие кнопки [a[2], по умолчанию левая] с модификаторами зажатых клавиш. */
    private class_11909 mouse(String[] a) {
        mouseX = Integer.parseInt(a[0]); mouseY = Integer.parseInt(a[1]);
        return new class_11909(mouseX, mouseY, a.length > 2 ? Integer.parseInt(a[2]) : 0, mods());
    }

    /** Модификаторы GLFW: Shift = 1, Ctrl = 2 (левые и правые клавиши). */
    private static int mods() {
        var h = class_3675.heldKeys;
        // Only Shift and Ctrl are mapped. GLFW also defines Alt (4) and Super (8), which this host
        // never sets.
        return (h.contains(340) || h.contains(344) ? 1 : 0) | (h.contains(341) || h.contains(345) ? 2 : 0);
    }

    /** Кадр: экран или HUD, поверх — видимые тосты (как ToastManager: справа сверху, слоты по 32). */
    private class_332 render() {
        class_332 g = new class_332(WIDTH, HEIGHT);
        class_437 s = mc.field_1755;
        if (s != null) {
            s.method_25420(g, mouseX, mouseY, 0f);
            s.method_25394(g, mouseX, mouseY, 0f);
            ScreenEvents.afterRender(s).invoker().afterRender(s, g, mouseX, mouseY, 0f);
        } else if (!mc.field_1690.field_1842) {
            for (var e : HudElementRegistry.ELEMENTS.values()) e.render(g, new class_9779() {});
        }
        int y = 0;
        for (class_368 t : mc.method_1566().toasts) {
            long time = now - toastAt.computeIfAbsent(t, k -> now);
            t.method_61989(mc.method_1566(), time);
            if (t.method_61988() == class_368.class_369.field_2209) continue;
            g.method_51448().pushMatrix();
            g.method_51448().translate(WIDTH - t.method_29049(), y);
            t.method_1986(g, mc.field_1772, time);
            g.method_51448().popMatrix();
            y += (t.method_29050() + 31) / 32 * 32;
        }
        return g;
    }

    /** Новые строки чата и тосты после команды. */
    private void report() {
        List<class_303> lines = mc.field_1705.method_1743().lines();
        for (int i = lines.size() - chatSeen - 1; i >= 0; i--) out.println("chat " + lines.get(i).comp_893().getString());
        chatSeen = lines.size();
        List<class_368> toasts = mc.method_1566().toasts;
        for (; toastSeen < toasts.size(); toastSeen++)
            if (toasts.get(toastSeen) instanceof class_370 t)
                out.println("toast " + t.title.getString() + " / " + (t.description == null ? "" : t.description.getString()));
            else { // что тост рисует: первая строка — заголовок, остальные — текст
                class_332 g = new class_332(WIDTH, HEIGHT);
                toasts.get(toastSeen).method_1986(g, mc.field_1772, 0);
                List<String> s = g.texts.stream().map(class_332.Drawn::text).filter(x -> !x.isBlank()).toList();
                out.println("toast " + (s.isEmpty() ? toasts.get(toastSeen).getClass().getSimpleName()
                        : s.get(0) + " / " + String.join(" ", s.subList(1, s.size()))));
            }
    }

    public static void main(String[] args) throws Exception {
        int i = 0;
        File run = null;
        if (args.length > 1 && args[0].equals("--run")) { run = new File(args[1]); i = 2; }
        if (args.length <= i) {
            System.err.println("java host.Host [--run DIR] MOD.jar [script]");
            System.exit(2);
        }
        if (run == null) run = Files.createTempDirectory("cbd-run").toFile();
        Host host = new Host(run, System.out);
        host.load(Path.of(args[i]));
        try (BufferedReader in = args.length > i + 1 ? Files.newBufferedReader(Path.of(args[i + 1]), StandardCharsets.UTF_8)
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) host.run(line);
        }
        System.exit(0);
    }
}
