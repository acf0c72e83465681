/*
 * Chat input screen; the draft flag is ignored, and sent lines are not added to chat history as in
 * Minecraft.
 */
package net.minecraft;

/**
 * Стенд Minecraft: class_408 = ChatScreen (поле чата с начальным текстом). Enter отправляет строку
 * через сетевой обработчик ("/…" — командой) и закрывает экран.
 */
public class class_408 extends class_437 {
    private final String originalText;
    protected class_342 chatField;

    public class_408(String text, boolean draft) {
        super(class_2561.method_43470("Chat"));
        this.originalText = text;
    }

    @Override
    protected void method_25426() {
        chatField = new class_342(field_22793, 4, field_22790 - 12, field_22789 - 4, 12, class_2561.method_43470("Chat"));
        chatField.method_1880(256);
        chatField.method_1852(originalText);
        method_37063(chatField);
        method_48265(chatField);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        int k = input.comp_4795();
        if (k == 257 || k == 335) {
            String s = chatField.method_1882().trim();
            class_634 net = field_22787.method_1562();
            if (!s.isEmpty() && net != null) {
                if (s.startsWith("/")) net.method_45730(s.substring(1));
                else net.method_45729(s);
            }
            field_22787.method_1507(null);
            return true;
        }
        return super.method_25404(input);
    }

    @Override public boolean method_25421() { return false; }
}
