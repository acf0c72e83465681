package host;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Предупреждение о памяти (язык клиента-стенда — английский): эта JVM запущена с -Xmx12g (отдельный прогон surefire в pom.xml). */
class MemoryHintTest {
    @Test
    void tooMuchMemoryIsWarnedOnceAfterJoin() throws Exception {
        Play p = Play.start();
        String out = p.run("join Steve", "recv maniacnight:state {\"v\":1,\"place\":\"garden\"}", "tick");
        // 12 GB comes from this JVM's -Xmx12g.
        assertTrue(out.contains("gives the game 12 GB of memory"), out);
        // No chat at all on the second join.
        assertFalse(p.run("tick", "leave", "join Steve", "tick").contains("chat "), "только раз за игру");
    }
}
