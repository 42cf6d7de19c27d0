// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/**
 * TextRenderer: measures text with the advances of the vanilla default font (most glyphs 6 px,
 * narrow ones less); section-sign formatting codes take no space.
 */
public class class_327 {
    /** fontHeight. */
    public final int field_2000 = 9;

    /** getWidth of a string. */
    public int method_1727(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7') {
                i++;
                continue;
            }
            width += advance(c);
        }
        return width;
    }

    /** getWidth of a text. */
    public int method_27525(class_2561 text) {
        // Ignores style, unlike vanilla, where bold glyphs measure one pixel wider.
        return method_1727(text.getString());
    }

    private static int advance(char c) {
        return switch (c) {
            case '!', ',', '.', ':', ';', '|', 'i', '\'' -> 2;
            case 'l', '`' -> 3;
            case ' ', 'I', 't', '[', ']', '(', ')', '{', '}', '"', '*' -> 4;
            case '<', '>', 'f', 'k' -> 5;
            case '@', '~' -> 7;
            default -> 6;
        };
    }
}
