/*
 * Works out the ClickGUI accent colour. It uses the accent of the ClickGuiColor module when the
 * client, its module manager and the module all exist and the module is enabled. Otherwise it uses
 * DEFAULT_ACCENT. The accent is looked up again on every call and returned either with a
 * caller-chosen alpha or fully opaque.
 */
package Quatavel.id.quatavel.client.gui;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.impl.render.ClickGuiColor;
import Quatavel.id.quatavel.client.util.render.ColorUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Aksen ClickGUI mengikuti modul {@link ClickGuiColor} bila modul aktif.
 */
@Environment(EnvType.CLIENT)
public final class ClickGuiPalette {
    /** Aksen bawaan (abu gelap). */
    private static final int DEFAULT_ACCENT = 0xFF3C3C42;

    private ClickGuiPalette() {
    }

    private static ClickGuiColor module() {
        QuatavelClient quatavelClient = QuatavelClient.getInstance();
        if (quatavelClient == null || quatavelClient.getModuleManager() == null) {
            return null;
        }
        return quatavelClient.getModuleManager().getModule(ClickGuiColor.class);
    }

    private static int accentBaseArgb() {
        ClickGuiColor colorModule = module();
        if (colorModule == null || !colorModule.isEnabled()) {
            return DEFAULT_ACCENT;
        }
        // The module's own alpha is dropped by both public methods, which keep only the RGB bytes.
        return colorModule.getAccent().resolveArgb();
    }

    /** Warna aksen + alpha satu byte (sama seperti {@link ColorUtils#rgba}). */
    public static int accentRgba(int alpha) {
        int base = accentBaseArgb();
        // Takes out the RGB bytes. For the default 0xFF3C3C42 this gives r=0x3C, g=0x3C, b=0x42,
        // and alpha is then replaced by the argument.
        int r = (base >> 16) & 0xFF;
        int g = (base >> 8) & 0xFF;
        int b = base & 0xFF;
        return ColorUtils.rgba(r, g, b, alpha);
    }

    public static int accentOpaqueArgb() {
        // Forces the top byte to 0xFF and keeps the low 24 RGB bits.
        return 0xFF000000 | (accentBaseArgb() & 0x00FFFFFF);
    }
}
