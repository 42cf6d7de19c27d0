/*
 * Rasterizes the printable ASCII range (codes 32 to 126) of a font into one 512×256 texture per
 * preset with AWT, then draws strings by blitting each glyph's rectangle from that texture.
 * Atlases are built lazily: any width, height or draw call for a preset goes through getAtlas,
 * which initializes it once and caches it in the EnumMap. Fonts come from bundled resources first,
 * then installed families, then plain SansSerif. Characters with no glyph advance by half the font
 * height both when measuring and when drawing, so getWidth agrees with where draw leaves its
 * cursor.
 */
package Quatavel.id.quatavel.client.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

// TTF шрифты через AWT; Arial и Gothic; fallback SansSerif
@Environment(EnvType.CLIENT)
public final class QuatavelFontRenderer {

    /**
     * Glyph UVs are stored in atlas pixels, so ATLAS_WIDTH and ATLAS_HEIGHT must stay equal to the
     * size passed to the blit in draw. PADDING is the gap between glyph cells and is also added to
     * getHeight.
     */
    private static final int FONT_SIZE = 10;
    private static final int ATLAS_WIDTH = 512;
    private static final int ATLAS_HEIGHT = 256;
    private static final int PADDING = 2;

    // Доступные шрифты
    @Environment(EnvType.CLIENT)
    public enum FontPreset {
        /**
         * Resource paths are tried in order before the family names, and textureId becomes part of
         * the atlas texture id.
         */
        ARIAL("arial", new String[]{"assets/quatavel/shrifti/arial.ttf", "assets/quatavel/shrifti/Arial.ttf", "assets/quatavel/shrifti/arial.otf", "assets/quatavel/shrifti/Arial.otf"}, new String[]{"Arial", "SansSerif"}),
        GOTHIC("gothic", new String[]{"assets/quatavel/shrifti/gothic.ttf", "assets/quatavel/shrifti/Gothic.ttf", "assets/quatavel/shrifti/gothic.otf", "assets/quatavel/shrifti/Gothic.otf"}, new String[]{"Century Gothic", "Gothic", "SansSerif"});

        private final String textureId;
        private final String[] resourceCandidates;
        private final String[] familyCandidates;

        FontPreset(String textureId, String[] resourceCandidates, String[] familyCandidates) {
            this.textureId = textureId;
            this.resourceCandidates = resourceCandidates;
            this.familyCandidates = familyCandidates;
        }
    }

    /**
     * Holds one built atlas per preset. A preset is built only when no entry exists yet, so later
     * calls reuse the same texture.
     */
    private static final Map<FontPreset, FontAtlas> atlases = new EnumMap<>(FontPreset.class);

    public static boolean isInitialized() {
        return isInitialized(FontPreset.ARIAL);
    }

    public static boolean isInitialized(FontPreset preset) {
        return atlases.containsKey(preset);
    }

    public static void init() {
        init(FontPreset.ARIAL);
    }

    public static void init(FontPreset preset) {
        if (isInitialized(preset)) return;
        atlases.put(preset, buildAtlas(preset));
    }

    public static int getWidth(String text) {
        return getWidth(text, FontPreset.ARIAL);
    }

    /**
     * Sums glyph advances, e.g. two glyphs of advance 9 give 18. Null or empty text gives 0
     * without building the atlas.
     */
    public static int getWidth(String text, FontPreset preset) {
        if (text == null || text.isEmpty()) return 0;
        FontAtlas atlas = getAtlas(preset);
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            int code = text.charAt(i);
            Glyph g = atlas.glyphs.get(code);
            if (g != null) {
                w += g.advance;
            } else {
                w += atlas.fontHeight / 2;
            }
        }
        return w;
    }

    public static int getHeight() {
        return getHeight(FontPreset.ARIAL);
    }

    public static int getHeight(FontPreset preset) {
        // fontHeight holds only the ascent, so descenders are not counted in this height.
        return getAtlas(preset).fontHeight + PADDING;
    }

    public static void draw(class_332 context, String text, int x, int y, int color) {
        draw(context, text, x, y, color, FontPreset.ARIAL);
    }

    public static void draw(class_332 context, String text, int x, int y, int color, FontPreset preset) {
        if (text == null || text.isEmpty()) return;
        FontAtlas atlas = getAtlas(preset);
        // An alpha byte of 0 is treated as fully opaque, so 0x00FF0000 draws as 0xFFFF0000.
        // Colours with alpha 0x80 or more shift to a negative value and are kept as they are.
        int tint = (color >> 24) == 0 ? (color | 0xFF000000) : color;

        // Pushes the matrix stack and moves 100 units along z so the text lies above GUI drawn at
        // lower depth. The pop after the loop restores the state.
        context.method_51448().method_22903();
        context.method_51448().method_46416(0.0f, 0.0f, 100.0f);

        int cursorX = x;
        for (int i = 0; i < text.length(); i++) {
            int code = text.charAt(i);
            Glyph g = atlas.glyphs.get(code);
            if (g != null) {
                // Draws the glyph's w×h rectangle from pixel (u, v) of the atlas, which is
                // normalized by the atlas size, and tints its white pixels with the colour.
                context.method_25291(
                    class_1921::method_62277,
                    atlas.textureId,
                    cursorX, y,
                    g.u, g.v,
                    g.w, g.h,
                    ATLAS_WIDTH, ATLAS_HEIGHT,
                    tint
                );
                cursorX += g.advance;
            } else {
                cursorX += atlas.fontHeight / 2;
            }
        }

        context.method_51448().method_22909();
    }

    private static FontAtlas getAtlas(FontPreset preset) {
        if (!isInitialized(preset)) {
            init(preset);
        }
        return atlases.get(preset);
    }

    private static FontAtlas buildAtlas(FontPreset preset) {
        Font awtFont = loadFont(preset);

        // Glyphs are drawn in opaque white on a transparent ARGB image, so the tint passed to the
        // blit alone decides their colour.
        BufferedImage atlasImage = new BufferedImage(ATLAS_WIDTH, ATLAS_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = atlasImage.createGraphics();
        g2d.setFont(awtFont);
        g2d.setColor(new Color(255, 255, 255, 255));
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        try {
            // If the LCD subpixel hint is rejected, the catch falls back to ordinary text
            // antialiasing.
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
        } catch (Exception ignored) {
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        FontMetrics fm = g2d.getFontMetrics();
        int fontHeight = fm.getAscent();

        int x = PADDING;
        int y = PADDING;
        int rowHeight = fontHeight + 4;
        Map<Integer, Glyph> glyphs = new HashMap<>();

        for (int code = 32; code <= 126; code++) {
            char ch = (char) code;
            String s = String.valueOf(ch);
            int w = fm.stringWidth(s);
            int h = fontHeight + 4;

            // Wraps to a new row when the glyph plus its right padding would pass the atlas width.
            if (x + w + PADDING > ATLAS_WIDTH) {
                x = PADDING;
                y += rowHeight;
            }

            // Once a row no longer fits vertically, every remaining code is left without a glyph
            // and uses the half-height fallback advance.
            if (y + h > ATLAS_HEIGHT) break;

            // Text is drawn PADDING pixels inside the cell, with its baseline at ascent plus
            // PADDING, which is why the stored cell width is w + PADDING.
            g2d.drawString(s, x + PADDING, y + fm.getAscent() + PADDING);

            // A glyph of width 7 gets advance 9, and the next cell starts 9 pixels to the right,
            // so cells never overlap.
            int advance = fm.stringWidth(s) + PADDING;
            glyphs.put(code, new Glyph(x, y, w + PADDING, h, advance));
            x += advance;
        }

        g2d.dispose();

        // Copies every pixel of the AWT image into the native image that backs the registered
        // texture.
        class_1011 nativeImage = new class_1011(class_1011.class_1012.field_4997, ATLAS_WIDTH, ATLAS_HEIGHT, false);
        for (int py = 0; py < ATLAS_HEIGHT; py++) {
            for (int px = 0; px < ATLAS_WIDTH; px++) {
                nativeImage.method_61941(px, py, atlasImage.getRGB(px, py));
            }
        }

        class_1043 texture = new class_1043(nativeImage);
        // There is one id per preset, for example "quatavel:font_atlas_arial", so presets never
        // overwrite each other's texture.
        class_2960 textureId = class_2960.method_60655("quatavel", "font_atlas_" + preset.textureId);
        class_310.method_1551().method_1531().method_4616(textureId, texture);

        return new FontAtlas(textureId, texture, glyphs, fontHeight);
    }

    private static Font loadFont(FontPreset preset) {
        for (String resource : preset.resourceCandidates) {
            try (InputStream stream = QuatavelFontRenderer.class.getClassLoader().getResourceAsStream(resource)) {
                if (stream == null) continue;
                // createFont returns a 1-point font, so deriveFont is needed to get FONT_SIZE.
                return Font.createFont(Font.TRUETYPE_FONT, stream).deriveFont(Font.PLAIN, FONT_SIZE);
            } catch (Exception ignored) {
                // пробуем следующий вариант имени ресурса
            }
        }

        for (String family : preset.familyCandidates) {
            try {
                Font font = new Font(family, Font.PLAIN, FONT_SIZE);
                String actualFamily = font.getFamily().toLowerCase();
                // AWT substitutes a default family for unknown names, so the loaded family name is
                // checked against the request. A SansSerif request or any family containing
                // "gothic" is also accepted.
                if (family.equals("SansSerif") || actualFamily.contains(family.toLowerCase()) || actualFamily.contains("gothic")) {
                    return font;
                }
            } catch (Exception ignored) {
                // пробуем следующий вариант семейства шрифта
            }
        }

        return new Font("SansSerif", Font.PLAIN, FONT_SIZE);
    }

    @Environment(EnvType.CLIENT)
    private static class Glyph {
        final int u;
        final int v;
        final int w;
        final int h;
        final int advance;

        Glyph(int u, int v, int w, int h, int advance) {
            this.u = u;
            this.v = v;
            this.w = w;
            this.h = h;
            this.advance = advance;
        }
    }

    @Environment(EnvType.CLIENT)
    private record FontAtlas(class_2960 textureId, class_1043 texture,
                      Map<Integer, Glyph> glyphs, int fontHeight) {
    }
}
