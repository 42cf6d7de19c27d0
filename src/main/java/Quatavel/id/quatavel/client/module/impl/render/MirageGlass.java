/*
 * Holds the glass-panel settings and provides static draw helpers for HUD and ClickGUI rounded
 * panels. Each helper looks the module up through the client singleton. When the module and the
 * matching toggle are on, it passes the module's blur, distortion, tint mix, colours, a time value
 * and outline width to MirageGlassPanelRenderer. Otherwise it draws with ClickGuiPanelBlurRenderer
 * using only the caller's tint and blurFallback. wantsHudSnapshot applies the HUD test to a
 * manager the caller passes in.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.module.ModuleManager;
import Quatavel.id.quatavel.client.settings.BooleanSetting;
import Quatavel.id.quatavel.client.settings.ColorSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;
import Quatavel.id.quatavel.client.theme.ThemeAllHelper;
import Quatavel.id.quatavel.client.util.render.ClickGuiPanelBlurRenderer;
import Quatavel.id.quatavel.client.util.render.MirageGlassPanelRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

import org.joml.Vector4f;

/**
 * Стекло Mirage на панелях HUD / ClickGUI.
 * Если выключено — остаётся обычный {@link ClickGuiPanelBlurRenderer}.
 */
@Environment(EnvType.CLIENT)
public class MirageGlass extends Quatavel.id.quatavel.client.module.Module {
    /**
     * These two toggles decide whether drawHudGlassOrBlur and drawClickGuiGlassOrBlur use glass or
     * the blur fallback.
     */
    public final BooleanSetting hud = addSetting(new BooleanSetting("HUD", this, true));
    public final BooleanSetting clickGui = addSetting(new BooleanSetting("ClickGUI", this, true));

    /**
     * Blur, distortion and tint mix are passed to the glass renderer as floats, with no further
     * clamping here.
     */
    public final NumberSetting blur = addSetting(new NumberSetting("Blur", this, 6.0, 0.0, 18.0, 0.5));
    public final NumberSetting distortion = addSetting(new NumberSetting("Distortion", this, 2.5, 0.0, 8.0, 0.25));
    public final NumberSetting tintMix = addSetting(new NumberSetting("Tint mix", this, 0.35, 0.0, 0.85, 0.05));
    public final ColorSetting tintColor = addSetting(new ColorSetting("Tint", this, 0xFFFFFFFF));
    public final ColorSetting baseColor = addSetting(new ColorSetting("Base color", this, 0xFFFFFFFF));
    public final ColorSetting outlineColor = addSetting(new ColorSetting("Outline color", this, 0xFFEAF4FF));
    /**
     * Each outline toggle applies to one panel kind; both share the width below, and 0 is passed
     * when the toggle is off.
     */
    public final BooleanSetting chromeOutlineHud = addSetting(new BooleanSetting("Обводка HUD", this, false));
    public final BooleanSetting chromeOutlineClickGui = addSetting(new BooleanSetting("Обводка ClickGUI", this, false));
    public final NumberSetting chromeOutlinePx = addSetting(new NumberSetting("Толщина обводки", this, 2.2, 0.8, 5.0, 0.1));

    public MirageGlass() {
        super("MirageGlass", "Стекло Mirage на острове HUD / Target HUD и панелях ClickGUI.", Category.RENDER, -1);
    }

    /**
     * Returns null while the client instance or its module manager is missing; the useMirage
     * checks treat null as off.
     */
    private static MirageGlass getMod() {
        QuatavelClient inst = QuatavelClient.getInstance();
        if (inst == null || inst.getModuleManager() == null) {
            return null;
        }
        return inst.getModuleManager().getModule(MirageGlass.class);
    }

    /** Нужен ли снимок кадра для HUD: только при включённом модуле и опции HUD. */
    public static boolean wantsHudSnapshot(ModuleManager moduleManager) {
        if (moduleManager == null) {
            return false;
        }
        MirageGlass m = moduleManager.getModule(MirageGlass.class);
        return m != null && m.isEnabled() && m.hud.isEnabled();
    }

    private static boolean useMirageHud() {
        MirageGlass m = getMod();
        return m != null && m.isEnabled() && m.hud.isEnabled();
    }

    private static boolean useMirageClickGui() {
        MirageGlass m = getMod();
        return m != null && m.isEnabled() && m.clickGui.isEnabled();
    }

    public static void drawHudGlassOrBlur(
            class_332 context,
            float x,
            float y,
            float width,
            float height,
            Vector4f radii,
            int tintArgb,
            float blurFallback) {
        if (useMirageHud()) {
            MirageGlass m = getMod();
            // Takes milliseconds modulo 100000 over 1000, giving seconds from 0 to 99.999 that
            // wrap every 100 s and keep the float small; for example, ...123456789 ms gives
            // 56.789.
            float t = (System.currentTimeMillis() % 100_000L) / 1000f;
            int argb = ThemeAllHelper.unifyArgb(m.baseColor.resolveArgb());
            // Only the RGB of the base and outline colours is kept, and alpha is forced to 0xFF
            // when passed; tintArgb goes through unchanged.
            int rgb = argb & 0x00FF_FFFF;
            int outArgb = ThemeAllHelper.unifyArgb(m.outlineColor.resolveArgb());
            int outRgb = outArgb & 0x00FF_FFFF;
            float outline = m.chromeOutlineHud.isEnabled() ? m.chromeOutlinePx.get().floatValue() : 0f;
            MirageGlassPanelRenderer.drawRoundedPanel(
                    context, x, y, width, height, radii,
                    tintArgb, 1f,
                    m.blur.get().floatValue(), m.distortion.get().floatValue(), m.tintMix.get().floatValue(),
                    rgb | 0xFF000000, outRgb | 0xFF000000,
                    t,
                    outline
            );
            return;
        }
        // The fallback ignores every module setting and uses only the caller's tint and
        // blurFallback.
        ClickGuiPanelBlurRenderer.drawRoundedPanel(context, x, y, width, height, radii, tintArgb, 1f, blurFallback);
    }

    /**
     * Works the same way as drawHudGlassOrBlur, but is gated by the clickGui toggle and uses
     * chromeOutlineClickGui for the outline.
     */
    public static void drawClickGuiGlassOrBlur(
            class_332 context,
            float x,
            float y,
            float width,
            float height,
            Vector4f radii,
            int tintArgb,
            float blurFallback) {
        if (useMirageClickGui()) {
            MirageGlass m = getMod();
            float time = (System.currentTimeMillis() % 100_000L) / 1000f;
            int argb = ThemeAllHelper.unifyArgb(m.baseColor.resolveArgb());
            int rgb = argb & 0x00FF_FFFF;
            int outArgb = ThemeAllHelper.unifyArgb(m.outlineColor.resolveArgb());
            int outRgb = outArgb & 0x00FF_FFFF;
            float outline = m.chromeOutlineClickGui.isEnabled() ? m.chromeOutlinePx.get().floatValue() : 0f;
            MirageGlassPanelRenderer.drawRoundedPanel(
                    context, x, y, width, height, radii,
                    tintArgb, 1f,
                    m.blur.get().floatValue(), m.distortion.get().floatValue(), m.tintMix.get().floatValue(),
                    rgb | 0xFF000000, outRgb | 0xFF000000,
                    time,
                    outline
            );
            return;
        }
        ClickGuiPanelBlurRenderer.drawRoundedPanel(context, x, y, width, height, radii, tintArgb, 1f, blurFallback);
    }
}
