/*
 * Drives the mod through the host and checks emotes, link opening, map snapshots, the effects
 * channel, season and banner, the shader toggle and dev screenshots. Each test calls join, which
 * starts a fresh Play, writes the welcome file and feeds one server state. The test then sends
 * further commands and asserts on the host's text output: sent packets, drawn text, sounds,
 * particles, clipboard and file contents.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;

/** Эмоции, ссылки, снимки карт, канал эффектов, сезон и баннер, шейдеры и dev-съёмка — через хост. */
class EffectsJobsTest {
    /**
     * Shared host, replaced by every join call.
     */
    private static Play p;

    /** Вход Steve с состоянием сервера; приветствие этой версии уже видено (у него свой тест). */
    private static String join(String state) throws Exception {
        p = Play.start();
        Files.createDirectories(p.dir.resolve("config"));
        // Records which version's welcome was already seen, so the welcome screen does not sit in
        // front of what these tests check.
        Files.writeString(p.dir.resolve("config/maniacnight-welcome.txt"), "4.0.0-beta2");
        return p.run("leave", "join Steve", "recv maniacnight:state " + state, "tick");
    }

    @Test
    void emoteKeySendsEmoteOncePerCooldown() throws Exception {
        join("{\"v\":1,\"place\":\"garden\"}");
        // Key codes 71, 72 and 74 are G, H and J. H pressed one tick after G must send nothing,
        // because the emote cooldown is still running.
        String out = p.run("key 71", "tick", "key 72", "tick");          // G — помахать; H сразу — в откате
        assertTrue(out.contains("sent maniacnight:action {\"a\":\"emote\",\"arg\":\"wave\"}\n"), out);
        assertFalse(out.contains("clap"), out);
        // After 40 more ticks the cooldown is over, so J goes through.
        out = p.run("tick 40", "key 74", "tick");                         // откат прошёл: J — поклон
        assertTrue(out.contains("sent maniacnight:action {\"a\":\"emote\",\"arg\":\"bow\"}\n"), out);
    }

    @Test
    void urlOpensOnlyFromAllowedAddress() throws Exception {
        join("{\"v\":1}");
        // A link from a disallowed address produces no output at all: no clipboard write, no open,
        // no chat line.
        assertEquals("", p.run("recv maniacnight:state {\"type\":\"url\",\"url\":\"https://links.example.evil/x\"}"));
        String out = p.run("recv maniacnight:state {\"type\":\"url\",\"url\":\"https://links.example/discord\","
                + "\"title\":\"Дискорд\"}");
        // An allowed link is copied, then opened, then confirmed in chat with its title, in that
        // order.
        assertTrue(out.startsWith("clipboard https://links.example/discord\nopen https://links.example/discord\n"
                + "chat §a✔ Дискорд"), out);
    }

    @Test
    void mapImageReachesPicker() throws Exception {
        join("{\"v\":1,\"lobby\":true,\"open\":true,\"ready\":true,\"phase\":\"countdown\",\"maps\":[{\"id\":\"farm1\","
                + "\"name\":\"Ферма\",\"pts\":{\"world\":\"Farm\",\"g\":[[5,5],[30,12]]}},{\"id\":\"random\",\"name\":\"Случайная\"}]}");
        // Shared snapshot fields: world bounds 0..40 by 0..20.
        String img = "\"x0\":0,\"z0\":0,\"x1\":40,\"z1\":20,\"type\":\"mapimg\",\"img\":";
        p.run("recv maniacnight:state {" + img + "\"iVBORw0KGgoAAAANSUhEUgAAAAQAAAACCAYAAAB/qH1jAAAAEklEQVR4nGP4z8DwHxkzoAsA"
                + "AA8hD/EEN8afAAAAAElFTkSuQmCC\",\"world\":\"Farm\"}",
                "recv maniacnight:state {" + img + "\"bm90IGEgcG5n\",\"world\":\"Mill\"}", "tick"); // второй — не PNG
        var tm = class_310.method_1551().method_1531();
        // The texture id comes from the lowercased world name ("Farm" gives mapimg/farm). Only the
        // valid image registers a texture, 4 pixels wide.
        assertTrue(tm.method_4619(class_2960.method_60655("maniacnight", "mapimg/farm")) instanceof class_1043 t
                && t.method_4525().method_4307() == 4);                     // текстура снимка 4×2
        // The payload that is not a PNG leaves no texture for "Mill".
        assertNull(tm.method_4619(class_2960.method_60655("maniacnight", "mapimg/mill")));
        assertTrue(p.run("frame", "click 213 205").contains("screen MapPickScreen\n")); // «Выбрать карту»
        String out = p.run("frame");
        assertTrue(out.contains(" Ферма\n"), out);
        // Splitting with limit -1 keeps trailing pieces, so pieces minus 1 equals the number of
        // lines ending in " ?".
        assertEquals(1, out.split(" \\?\n", -1).length - 1, out); // «?» — только у случайной, Ферма — снимком мира
    }

    @Test
    void effectsChannelWoundsPlaysAndSendsPrefs() throws Exception {
        // Name-based UUID for the offline player Steve; the wound packets below address the local
        // player by it.
        String me = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8)).toString();
        join("{\"v\":1,\"place\":\"match\",\"match\":{\"role\":\"survivor\",\"slots\":[{\"id\":\"a\"}]}}");
        // The "hello" packet makes the client reply with its current preferences, at their
        // defaults here.
        String out = p.run("recv cbdfx:state {\"t\":\"hello\"}", "tick", "frame");
        assertTrue(out.contains("sent cbdfx:pref {\"blood\":\"full\",\"fx\":1.0,\"vol\":1.0}\n") && out.contains(" ЗДОРОВ\n"), out);
        // The first packet wounds Steve through the array. The second uses a bare string for "i",
        // and the third is cut-off JSON; neither may clear the wound.
        out = p.run("recv cbdfx:state {\"t\":\"w\",\"i\":[\"" + UUID.randomUUID() + "\",\"" + me + "\"],\"d\":[]}",
                "recv cbdfx:state {\"t\":\"w\",\"i\":\"" + me + "\"}", "recv cbdfx:state {\"t\":\"w\",", "frame");
        assertTrue(out.contains(" РАНЕН\n"), out);                       // битые пакеты рану не сняли
        out = p.run("recv cbdfx:state {\"t\":\"snd\",\"l\":[[\"minecraft:block.note_block.bell\",1,64,2,0.8,1.2],"
                + "[\"cbd:heart\",0,0,0,0.5,0.7,\"p\"]]}",
                "recv cbdfx:state {\"t\":\"pt\",\"l\":[[\"dust\",1,2,3,2,0,0,0,0,16711680,1.5],[\"flame\",4,5,6,1,0,0,0,0]]}");
        // Only the name, volume and pitch of each sound are printed. The dust entry with count 2
        // prints twice, with colour 16711680 shown as #ff0000.
        assertEquals("sound minecraft:block.note_block.bell 0.8 1.2\nsound cbd:heart 0.5 0.7\n"
                + "particle minecraft:dust 1.00 2.00 3.00 #ff0000 1.5\n".repeat(2)
                + "particle minecraft:flame 4.00 5.00 6.00\n", out);
        p.run("recv maniacnight:state {\"v\":1,\"lobby\":true,\"open\":true}");
        p.tap("На…");
        p.tap("Эффекты");
        out = p.run("frame", "click 252 111", "click 335 111", "tick"); // «Кровь» >, «Интенсивность» <
        // Both clicks are expected to change preferences: blood goes from full to reduced and fx
        // from 1.0 to 0.9.
        assertTrue(out.contains("sent cbdfx:pref {\"blood\":\"reduced\",\"fx\":0.9,\"vol\":1.0}\n"), out);
    }

    @Test
    void seasonFromStateIsSavedAndUsedBannerCountsDown() throws Exception {
        // Three days plus 3,630,000 ms (1 h 0 min 30 s) from now. After 600 ms the banner should
        // read "3д 01:00:"; the seconds are left unchecked because they keep ticking.
        long until = System.currentTimeMillis() + 3 * 86_400_000L + 3_630_000L;
        join("{\"v\":1,\"lobby\":true,\"open\":true,\"season\":\"winter\",\"ny_banner\":true,\"ny_until\":" + until
                + ",\"ny_text\":\"До праздника\"}");
        var file = p.dir.resolve("config/maniacnight-season.txt");
        String out = p.run("wait 600", "frame color");
        assertTrue(out.contains(" #ff9fd8ff ") && out.contains("❄ До праздника: 3д 01:00:"), out); // акцент — лёд
        // The season "winter" from the state is saved to the file as "newyear".
        assertTrue(Files.readString(file).startsWith("newyear\n"));
        // The season "none" switches the accent back to amber, removes the banner and overwrites
        // the saved season.
        out = p.run("recv maniacnight:state {\"v\":1,\"lobby\":true,\"open\":true,\"season\":\"none\"}", "wait 600", "frame color");
        assertTrue(out.contains(" #fff2b33d ") && !out.contains(" #ff9fd8ff ") && !out.contains("❄"), out); // янтарь
        assertTrue(Files.readString(file).startsWith("none\n"));
    }

    @Test
    void shadersRowTogglesIris() throws Exception {
        join("{\"v\":1,\"lobby\":true,\"open\":true}");
        p.tap("На…");
        p.tap("Графика");
        var iris = IrisApi.getInstance().getConfig();
        assertTrue(iris.areShadersEnabled());                             // при входе включены
        String out = p.run("frame", "click 252 111", "frame");         // «Шейдеры» >
        assertTrue(!iris.areShadersEnabled() && out.contains(" Выкл\n"), out);
        // Turning shaders off is also persisted as "off".
        assertEquals("off", Files.readString(p.dir.resolve("config/maniacnight-shaders.txt")));
        p.run("click 252 111");
        assertTrue(iris.areShadersEnabled());
    }

    @Test
    void devShotsSavesFiveScreenshots() throws Exception {
        join("{\"v\":1}");
        // The property turns on dev screenshots. It is cleared in finally so later tests in the
        // same JVM do not take shots.
        System.setProperty("maniac.shot", "1");
        StringBuilder out = new StringBuilder();
        try {
            // Polls in 100 ms steps for at most 40 s until hub-4 appears.
            for (long end = System.currentTimeMillis() + 40_000; out.indexOf("hub-4") < 0 && System.currentTimeMillis() < end; ) {
                out.append(p.run("tick"));
                Thread.sleep(100);
            }
        } finally {
            System.clearProperty("maniac.shot");
        }
        for (int i = 0; i < 5; i++) assertTrue(out.indexOf("screenshot screenshots/hub-" + i + ".png\n") >= 0, out.toString());
    }
}
