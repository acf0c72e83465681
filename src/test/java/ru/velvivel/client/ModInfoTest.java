/*
 * Checks ModInfo.compare on an ascending list, each neighbour pair in both directions and each
 * version against itself, so "4.0.0-beta2" comes before "4.0.0" and "4.0.10" after "4.0.1".
 */
package ru.velvivel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Сравнение версий: пре-релиз раньше релиза, числа сравниваются как числа. */
class ModInfoTest {
    @Test
    void comparesVersionsInOrder() {
        String[] order = {"4.0.0-beta2", "4.0.0", "4.0.1", "4.0.10", "4.1.0"};
        for (int i = 0; i + 1 < order.length; i++) {
            assertTrue(ModInfo.compare(order[i], order[i + 1]) < 0, order[i] + " < " + order[i + 1]);
            assertTrue(ModInfo.compare(order[i + 1], order[i]) > 0, order[i + 1] + " > " + order[i]);
        }
        for (String v : order) assertEquals(0, ModInfo.compare(v, v), v);
    }
}
