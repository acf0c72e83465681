/*
 * Once, when a player first exists, posts a chat warning if the JVM's maximum heap is 12 GiB or
 * more.
 */
package ru.velvivel.client;

import net.minecraft.class_2561;
import net.minecraft.class_310;

final class MemoryHint {

    private MemoryHint() {
    }

    private static boolean shown;

    static void tick(class_310 mc) {
        if (shown || mc.field_1724 == null) {
            return;
        }
        shown = true;
        // Integer division rounds down to whole GiB, so the threshold applies to full gigabytes
        // only.
        long max = Runtime.getRuntime().maxMemory() / (1024L * 1024 * 1024);
        if (max < 12) {
            return;
        }
        mc.field_1705.method_1743().method_1812(class_2561.method_43470(Tr.t("§6[Craft By Daylight] §eВ лаунчере выделено " + max + " ГБ памяти — это слишком много, игра может вылетать при входе и выходе с сервера. Поставьте 6–8 ГБ.")));
    }
}
