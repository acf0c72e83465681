/*
 * Link dialog confirmed by Enter, with no buttons; open ignores its trusted flag, which
 * Minecraft's dialog uses.
 */
package net.minecraft;

/**
 * Стенд Minecraft: class_407 = ConfirmLinkScreen (вопрос «открыть ссылку?»). Enter — открыть
 * (Util.getOperatingSystem().open) и вернуться к родителю; ESC — просто вернуться.
 */
public class class_407 extends class_437 {
    public final String url;
    private final class_437 parent;

    public class_407(class_437 parent, String url) {
        super(class_2561.method_43470("Open link?"));
        this.parent = parent;
        this.url = url;
    }

    /** open(родитель, ссылка, доверенная) — показать диалог. */
    public static void method_60866(class_437 parent, String url, boolean trusted) {
        class_310.method_1551().method_1507(new class_407(parent, url));
    }

    @Override
    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() == 257 || input.comp_4795() == 335) {
            class_156.method_668().method_670(url);
            method_25419();
            return true;
        }
        return super.method_25404(input);
    }

    @Override public void method_25419() { field_22787.method_1507(parent); }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        g.method_51439(field_22793, field_22785, 20, field_22790 / 2 - 12, 0xFFFFFFFF, false);
        g.method_51433(field_22793, url, 20, field_22790 / 2, 0xFFA0A0FF, false);
        super.method_25394(g, mouseX, mouseY, delta);
    }
}
