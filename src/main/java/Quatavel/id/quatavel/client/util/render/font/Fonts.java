/*
 * Provides two shared text adapters, a regular one and an icon one, that draw and measure text
 * according to FontModule's current mode and size multiplier. Regular text in every mode except
 * MINECRAFT looks up a cached MSDF font and draws it through MsdfTextRenderer. If that lookup
 * gives null, or in icon mode, the text is drawn with a QuatavelFontRenderer preset when it is
 * printable ASCII, and with the vanilla text call otherwise. That fallback draws under a pushed,
 * translated and scaled matrix. drawText and getWidth use the same font choice and scaling, and
 * the static MSDF handles stay cached until clearMsdfFontCache runs.
 */
package Quatavel.id.quatavel.client.util.render.font;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.impl.render.FontModule;
import Quatavel.id.quatavel.client.util.QuatavelFontRenderer;
import Quatavel.id.quatavel.client.util.render.MsdfTextRenderer;
import Quatavel.id.quatavel.client.util.render.msdf.MsdfFont;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public final class Fonts {
    /**
     * The adapter built with true runs in icon mode: it remaps a few letters to symbols and always
     * takes the non-MSDF path.
     */
    public static final FontAdapter sfui = new FontAdapter(false);
    public static final FontAdapter ico = new FontAdapter(true);
    /**
     * Static MSDF handles; null means the font has not been loaded yet, or has been cleared.
     */
    private static MsdfFont biko;
    private static MsdfFont celka;
    private static MsdfFont arial;
    private static MsdfFont gothic;
    private static MsdfFont flugerPrivate;

    private Fonts() {
    }

    /**
     * Drops MSDF font handles so they are loaded again on next use.
     */
    public static void clearMsdfFontCache() {
        // Entries that fell back to biko are reset too, so a font whose load failed is tried again
        // on its next use.
        biko = null;
        celka = null;
        arial = null;
        gothic = null;
        flugerPrivate = null;
    }

    private static MsdfFont getBiko() {
        // Unlike the other getters, this one has no catch, so a load failure reaches the caller.
        // If load returns null, it is called again on the next use.
        if (biko == null) {
            biko = MsdfFont.load("biko");
        }
        return biko;
    }

    private static MsdfFont getCelka() {
        if (celka == null) {
            try {
                // On any exception the biko handle is cached in this field, so the failed load is
                // not repeated until the cache is cleared.
                celka = MsdfFont.load("celka");
            } catch (Exception ignored) {
                celka = getBiko();
            }
        }
        return celka;
    }

    private static MsdfFont getArial() {
        if (arial == null) {
            try {
                arial = MsdfFont.load("arial");
            } catch (Exception ignored) {
                arial = getBiko();
            }
        }
        return arial;
    }

    private static MsdfFont getGothic() {
        if (gothic == null) {
            try {
                gothic = MsdfFont.load("gothic");
            } catch (Exception ignored) {
                gothic = getBiko();
            }
        }
        return gothic;
    }

    private static MsdfFont getFlugerPrivate() {
        if (flugerPrivate == null) {
            try {
                flugerPrivate = MsdfFont.load("FlugerPrivate");
            } catch (Exception ignored) {
                flugerPrivate = getBiko();
            }
        }
        return flugerPrivate;
    }

    @Environment(EnvType.CLIENT)
    public static final class FontAdapter {
        /**
         * Multiplies the size passed to the MSDF path; at 1.0 the MSDF size equals the effective
         * size.
         */
        private static final float MSDF_SCALE = 1.0f;
        private final boolean iconMode;
        private static final float FIXED_TEXT_HEIGHT_MUL = 0.55f;

        @Environment(EnvType.CLIENT)
        private enum SelectedFont {
            QUATAVEL,              // Default font (biko)
            ARIAL,
            MINECRAFT,           // Vanilla Minecraft font
            GOTHIC,
            CELKA,
            FLUGER_PRIVATE
        }

        private FontAdapter(boolean iconMode) {
            this.iconMode = iconMode;
        }

        /**
         * Moves text up by 0.225 times its size. For example, a size of 10 subtracts 2.25 from y.
         */
        private static float verticalTextShift(float effectiveSize) {
            return -0.45f * effectiveSize * 0.5f;
        }

        public void drawText(class_332 context, String text, float x, float y, int color, float size) {
            class_310 client = class_310.method_1551();
            // A null client, null text or empty text draws nothing.
            if (client == null || text == null || text.isEmpty()) {
                return;
            }
            // Icon letters are remapped before non-breaking spaces are replaced.
            String renderText = normalizeMsdfWhitespace(iconMode ? mapIconText(text) : text);

            // Select font based on mode
            SelectedFont selectedFont = getSelectedFont();
            FontModule fontModule = getFontModule();
            boolean hasFontSettings = fontModule != null;
            // Without FontModule the multiplier is 1. For example, size 8 with a multiplier of 1.5
            // gives an effective size of 12.
            float sizeMultiplier = hasFontSettings ? fontModule.getFontSizeMultiplier() : 1.0f;
            float effectiveSize = size * sizeMultiplier;
            float drawY = y + verticalTextShift(effectiveSize);
            MsdfFont msdfFont = getSelectedMsdfFont(selectedFont);

            // The MSDF path returns before the matrix push below; icon mode never takes it.
            if (!iconMode && msdfFont != null) {
                drawMsdf(context, msdfFont, selectedFont, renderText, x, drawY, color, effectiveSize * MSDF_SCALE);
                return;
            }

            // Scales from an 8-unit base: an effective size of 12 gives 1.5. The floor of 0.25
            // turns an effective size of 1 into 0.25 instead of 0.125.
            float scale = Math.max(0.25f, effectiveSize / 8.0f);

            // Glyphs below are drawn at (0, 0) in this pushed, translated and scaled space; the
            // pop at the end must pair with this push.
            context.method_51448().method_22903();
            context.method_51448().method_46416(x, drawY, 0.0f);
            context.method_51448().method_22905(scale, scale, 1.0f);

            switch (selectedFont) {
                case QUATAVEL -> {
                    // The default mode falls back to the ARIAL preset for printable ASCII,
                    // initializing that preset on first use.
                    if (canUseAscii(renderText)) {
                        if (!QuatavelFontRenderer.isInitialized(QuatavelFontRenderer.FontPreset.ARIAL)) {
                            QuatavelFontRenderer.init(QuatavelFontRenderer.FontPreset.ARIAL);
                        }
                        QuatavelFontRenderer.draw(context, renderText, 0, 0, color, QuatavelFontRenderer.FontPreset.ARIAL);
                    } else {
                        context.method_51433(client.field_1772, renderText, 0, 0, color, false);
                    }
                }
                case ARIAL -> drawCustom(context, client, renderText, color, QuatavelFontRenderer.FontPreset.ARIAL);
                case MINECRAFT -> context.method_51433(client.field_1772, renderText, 0, 0, color, false);
                case GOTHIC -> drawCustom(context, client, renderText, color, QuatavelFontRenderer.FontPreset.GOTHIC);
                // CELKA and FLUGER_PRIVATE fall back directly to the vanilla call, with no custom
                // preset.
                case CELKA -> context.method_51433(client.field_1772, renderText, 0, 0, color, false);
                case FLUGER_PRIVATE -> context.method_51433(client.field_1772, renderText, 0, 0, color, false);
            }

            context.method_51448().method_22909();
        }

        public float getWidth(String text, float size) {
            class_310 client = class_310.method_1551();
            if (client == null || text == null || text.isEmpty()) return 0.0f;
            String renderText = normalizeMsdfWhitespace(iconMode ? mapIconText(text) : text);

            // Select font based on mode
            SelectedFont selectedFont = getSelectedFont();
            FontModule fontModule = getFontModule();
            boolean hasFontSettings = fontModule != null;
            float sizeMultiplier = hasFontSettings ? fontModule.getFontSizeMultiplier() : 1.0f;
            float effectiveSize = size * sizeMultiplier;
            MsdfFont msdfFont = getSelectedMsdfFont(selectedFont);
            if (!iconMode && msdfFont != null) {
                return msdfFont.getWidth(renderText, effectiveSize * MSDF_SCALE);
            }

            // Uses the same per-mode choice as drawText and the same scale. For example, a base
            // width of 40 at effective size 12 returns 60.
            int baseWidth = switch (selectedFont) {
                case QUATAVEL -> canUseAscii(renderText)
                        ? QuatavelFontRenderer.getWidth(renderText, QuatavelFontRenderer.FontPreset.ARIAL)
                        : client.field_1772.method_1727(renderText);
                case ARIAL -> getCustomWidth(client, renderText, QuatavelFontRenderer.FontPreset.ARIAL);
                case MINECRAFT -> client.field_1772.method_1727(renderText);
                case GOTHIC -> getCustomWidth(client, renderText, QuatavelFontRenderer.FontPreset.GOTHIC);
                case CELKA -> client.field_1772.method_1727(renderText);
                case FLUGER_PRIVATE -> client.field_1772.method_1727(renderText);
            };
            float scale = Math.max(0.25f, effectiveSize / 8.0f);
            return baseWidth * scale;
        }

        public float getWidth(class_2561 text, float size) {
            // A null text is measured as an empty string and so returns 0.
            return getWidth(text == null ? "" : text.getString(), size);
        }

        private String mapIconText(String text) {
            StringBuilder out = new StringBuilder(text.length());
            for (int i = 0; i < text.length(); i++) {
                out.append(mapIconChar(text.charAt(i)));
            }
            return out.toString();
        }

        /**
         * Only these six letters are remapped; every other char passes through unchanged, so "dx"
         * becomes "▶x".
         */
        private String mapIconChar(char c) {
            return switch (c) {
                case 'd' -> "▶";
                case 'g' -> "●";
                case 'h' -> "◆";
                case 'i' -> "■";
                case 'j' -> "★";
                case 'l' -> "│";
                default -> String.valueOf(c);
            };
        }

        /** Replaces NBSP (U+00A0) with a plain space before rendering. */
        private static String normalizeMsdfWhitespace(String s) {
            // Null becomes an empty string, and an empty string is returned as it is.
            if (s == null || s.isEmpty()) {
                return s == null ? "" : s;
            }
            return s.replace('\u00A0', ' ');
        }

        private boolean canUseAscii(String text) {
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                // One char outside 0x20 to 0x7E, such as a tab, a newline or any non-ASCII letter,
                // sends the whole string down the vanilla path.
                if (c < 0x20 || c > 0x7E) return false;
            }
            return true;
        }

        /**
         * Falls back to QUATAVEL when the client, its module manager or FontModule is missing, and
         * for any mode name not listed below.
         */
        private SelectedFont getSelectedFont() {
            // Icon mode always uses vanilla Minecraft font
            if (iconMode) {
                return SelectedFont.MINECRAFT;
            }

            // Falls back to QUATAVEL when the client, its module manager or FontModule is missing.
            QuatavelClient instance = QuatavelClient.getInstance();
            if (instance == null || instance.getModuleManager() == null) {
                return SelectedFont.QUATAVEL;
            }
            FontModule fontModule = instance.getModuleManager().getModule(FontModule.class);
            if (fontModule == null) {
                return SelectedFont.QUATAVEL;
            }

            // The mode string is matched exactly and with case, so "arial" falls to the default
            // QUATAVEL.
            return switch (fontModule.getFontMode()) {
                case "Arial" -> SelectedFont.ARIAL;
                case "Minecraft" -> SelectedFont.MINECRAFT;
                case "Gothic" -> SelectedFont.GOTHIC;
                case "Celka" -> SelectedFont.CELKA;
                case "FlugerPrivate" -> SelectedFont.FLUGER_PRIVATE;
                default -> SelectedFont.QUATAVEL;
            };
        }

        /**
         * Works like the QUATAVEL branch of drawText, but takes the preset as a parameter.
         */
        private void drawCustom(class_332 context, class_310 client, String renderText, int color, QuatavelFontRenderer.FontPreset preset) {
            if (canUseAscii(renderText)) {
                if (!QuatavelFontRenderer.isInitialized(preset)) {
                    QuatavelFontRenderer.init(preset);
                }
                QuatavelFontRenderer.draw(context, renderText, 0, 0, color, preset);
            } else {
                context.method_51433(client.field_1772, renderText, 0, 0, color, false);
            }
        }

        /**
         * Mirrors drawCustom, so width and drawing pick the same renderer for the same text. The
         * preset is initialized before it is measured.
         */
        private int getCustomWidth(class_310 client, String renderText, QuatavelFontRenderer.FontPreset preset) {
            if (!canUseAscii(renderText)) {
                return client.field_1772.method_1727(renderText);
            }
            if (!QuatavelFontRenderer.isInitialized(preset)) {
                QuatavelFontRenderer.init(preset);
            }
            return QuatavelFontRenderer.getWidth(renderText, preset);
        }

        private void drawMsdf(class_332 context, MsdfFont font, SelectedFont selectedFont, String text, float x, float y, int color, float size) {
            // GOTHIC and CELKA use the longer overload with fixed extra arguments; a CELKA that
            // fell back to biko still gets them.
            if (selectedFont == SelectedFont.GOTHIC || selectedFont == SelectedFont.CELKA) {
                MsdfTextRenderer.draw(context, font, text, x, y, color, size, 0f, 0.35f, 0f, 0, 0f);
                return;
            }
            MsdfTextRenderer.draw(context, font, text, x, y, color, size);
        }

        /**
         * MINECRAFT maps to null, and that null is what sends that mode to the non-MSDF path.
         */
        private MsdfFont getSelectedMsdfFont(SelectedFont selectedFont) {
            return switch (selectedFont) {
                case QUATAVEL -> getBiko();
                case ARIAL -> getArial();
                case GOTHIC -> getGothic();
                case CELKA -> getCelka();
                case FLUGER_PRIVATE -> getFlugerPrivate();
                default -> null;
            };
        }

        /**
         * Uses the same null checks as getSelectedFont; null here means a size multiplier of 1.
         */
        private FontModule getFontModule() {
            QuatavelClient instance = QuatavelClient.getInstance();
            if (instance == null || instance.getModuleManager() == null) {
                return null;
            }
            return instance.getModuleManager().getModule(FontModule.class);
        }
    }
}
