/*
 * Draws text as filled rectangles from a built-in 5×7 bitmap font, with no texture involved. A
 * static table maps characters to packed bit masks and is filled once at class load. width()
 * measures a string in unscaled font pixels with the same advances draw() uses. draw() walks the
 * string under a pushed translate and scale and turns each horizontal run of lit pixels into one
 * rectangle; drawShadow() and centered() layer a darker offset copy and horizontal centering on
 * top of draw().
 */
package ru.velvivel.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_332;

/**
 * Пиксельный шрифт: 5×7 на глиф, отступ между глифами 1.
 * Глифы — битовые маски, рисуются процедурно прямоугольниками.
 */
public final class PixelFont {
    private PixelFont() {}

    /**
     * draw() upper-cases each character before the lookup, so only uppercase or caseless keys are
     * ever found.
     */
    private static final Map<Character, Long> GLYPHS = new HashMap<>();

    /** glyph 5 wide x 7 tall packed into 35 bits, row-major, MSB first */
    private static void g(char c, long bits) { GLYPHS.put(c, bits); }

    static {
        // draw() reads pixel (row, col) at bit 34 - (row*5+col), so bit 34 is the top-left pixel
        // and bit 0 the bottom-right; a repeated key silently replaces the earlier mask.
        g('A', 15621670449L);
        g('B', 32801506878L);
        g('C', 15620129326L);
        g('D', 32801080894L);
        g('E', 33840644639L);
        g('F', 33840644624L);
        g('G', 15620359727L);
        g('H', 18842895921L);
        g('I', 15170932878L);
        g('J', 7585466956L);
        g('K', 18879369809L);
        g('L', 17734058527L);
        g('M', 19182306865L);
        g('N', 19115132465L);
        g('O', 15621211694L);
        g('P', 32801505808L);
        g('Q', 15621215821L);
        g('R', 32801509969L);
        g('S', 16660235326L);
        g('T', 33424543876L);
        g('U', 18842437166L);
        g('V', 18842436932L);
        g('W', 18842572458L);
        g('X', 18834663985L);
        g('Y', 18834657412L);
        g('Z', 33321787935L);
        g('0', 15623448110L);
        g('1', 4701950094L);
        g('2', 15603929375L);
        g('3', 32247317566L);
        g('4', 2359917634L);
        g('5', 33854359086L);
        g('6', 15587034670L);
        g('7', 33321787656L);
        g('8', 15621113390L);
        g('9', 15621129262L);
        g('.', 396L);
        g(',', 12424L);
        g(':', 415248768L);
        g(';', 415248520L);
        g('-', 458752L);
        g('+', 139432064L);
        g('=', 32537600L);
        g('/', 1109533200L);
        g('%', 27684643443L);
        g('!', 4433514500L);
        g('?', 15603929092L);
        g('(', 2290360450L);
        g(')', 8726317192L);
        g('\'', 4429185024L);
        g('"', 11072962560L);
        g('·', 131072L);
        g('›', 272699648L);
        g('‹', 71569472L);
        g('_', 31L);
        g('©', 15625672238L);
        g('—', 1015808L);

        // кириллица; буквы, совпадающие с латиницей, используют те же маски
        g('Б', 33840645694L);
        g('Г', 33840185872L);
        g('Д', 6788819953L);
        g('Ё', 11795382815L);
        g('Ж', 23275722421L);
        g('З', 15604057646L);
        g('И', 18844673585L);
        g('Й', 11328480817L);
        g('Л', 7827924273L);
        g('П', 33874822705L);
        g('У', 18842354734L);
        g('Ф', 4787459524L);
        g('Ц', 19950816225L);
        g('Ч', 18842354721L);
        g('Ш', 23275951807L);
        g('Щ', 23275952097L);
        g('Ъ', 26047096110L);
        g('Ы', 18842703545L);
        g('Ь', 17734518334L);
        g('Э', 15604352558L);
        g('Ю', 20054988466L);
        g('Я', 16694879793L);
        g('Є', 15620522542L);
        g('Ї', 22563393678L);
        g('Ґ', 2131247632L);
        g('Ў', 22902441006L);
        g('І', 15170932878L);
        g('А', 15621670449L);
        g('В', 32801506878L);
        g('Е', 33840644639L);
        g('К', 18879369809L);
        g('М', 19182306865L);
        g('Н', 18842895921L);
        g('О', 15621211694L);
        g('Р', 32801505808L);
        g('С', 15620129326L);
        g('Т', 33424543876L);
        g('Х', 18834663985L);
        // « and » share the '"' mask, and '–' shares the '-' mask, so each pair renders
        // identically.
        g('«', 11072962560L);
        g('»', 11072962560L);
        g('–', 458752L);
    }

    /** pixel width at 1x scale including 1px spacing between glyphs */
    public static int width(String s) {
        // A space counts 4 and every other character 6 (5 glyph pixels plus 1 gap); the final
        // subtraction drops the trailing gap. "AB" gives 12-1=11, and an empty string gives
        // max(0,-1)=0.
        int w = 0;
        for (int i = 0; i < s.length(); i++) w += (s.charAt(i) == ' ') ? 4 : 6;
        return Math.max(0, w - 1);
    }

    /**
     * Render text with the pixel font.
     * @param x left in px
     * @param y top
     * @param scale scale factor
     * @param argb color
     */
    public static void draw(class_332 graphics, String s, float x, float y, float scale, int argb) {
        // A fully transparent color returns before the matrix push, so nothing is pushed and
        // nothing needs popping.
        int alpha = argb >>> 24;
        if (alpha == 0) return;
        // Translating and then scaling lets the glyph loop below work in unscaled font pixels,
        // each drawn as a scale×scale square starting at (x, y).
        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(x, y);
        graphics.method_51448().scale(scale, scale);
        int cx = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = Character.toUpperCase(s.charAt(i));
            if (c == ' ') { cx += 4; continue; }
            Long bits = GLYPHS.get(c);
            // Unknown characters fall back to the '?' mask, so they still draw something and
            // advance 6 like any other glyph.
            if (bits == null) bits = GLYPHS.get('?');
            long v = bits;
            for (int row = 0; row < 7; row++) {
                // run-length: fill consecutive lit pixels in one rect for speed
                int run = -1;
                // col runs one past the last column so that a run touching the right edge is still
                // closed. For example, row pixels 1,1,0,1,1 produce two rectangles, spanning x 0
                // to 2 and x 3 to 5.
                for (int col = 0; col <= 5; col++) {
                    boolean on = col < 5 && (((v >>> (34 - (row * 5 + col))) & 1L) != 0L);
                    if (on && run < 0) run = col;
                    if ((!on || col == 5) && run >= 0) {
                        graphics.method_25294(cx + run, row, cx + col, row + 1, argb);
                        run = -1;
                    }
                }
            }
            cx += 6;
        }
        // This must pair with the push above, or later drawing would inherit this translate and
        // scale.
        graphics.method_51448().popMatrix();
    }

    /** draw with a dark shadow offset by one scaled pixel */
    public static void drawShadow(class_332 graphics, String s, float x, float y, float scale, int argb) {
        int alpha = argb >>> 24;
        // The shadow keeps 60% of the alpha with zero RGB (alpha 255 becomes 153). It is drawn
        // first so the main text covers it, and it is offset by scale so it lands one font pixel
        // down and right at any scale.
        draw(graphics, s, x + scale, y + scale, scale, ((alpha * 3 / 5) << 24));
        draw(graphics, s, x, y, scale, argb);
    }

    /** draw a string with shadow centered on the given x */
    public static void centered(class_332 graphics, String s, float cx, float y, float scale, int argb) {
        // width(s)*scale is the on-screen width, so subtracting half of it puts the midpoint at
        // cx. "AB" at scale 2 is 22 wide and starts 11 left of cx; the one-pixel shadow is not
        // included in that width.
        drawShadow(graphics, s, cx - width(s) * scale / 2f, y, scale, argb);
    }
}
