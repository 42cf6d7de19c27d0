package Quatavel.id.quatavel.client.gui;

import Quatavel.id.quatavel.client.settings.ColorSetting;
import Quatavel.id.quatavel.client.util.render.ColorUtils;
import Quatavel.id.quatavel.client.util.render.DisplayUtils;
import Quatavel.id.quatavel.client.util.render.font.Fonts;

import java.util.function.IntUnaryOperator;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * The colour setting row shared by ClickGUI and ClickGUI3: name, effect-mode chip and swatch.
 * The callers advance y by {@link ColorSetting#clickGuiHeight()} (40); the row is drawn 4 px
 * shorter, like the other rows.
 */
@Environment(EnvType.CLIENT)
public final class ColorSettingClickGuiHelper {
    /** pickTall results: no control hit, effect-mode chip, swatch. */
    public static final int HIT_NONE = -2;
    public static final int HIT_MODE = 9;
    public static final int HIT_SWATCH = 10;

    /**
     * The layout offsets below derive from these sizes; pickTall reads the same constants, so
     * drawing and hit testing stay in step.
     */
    private static final int SWATCH_W = 28;
    private static final int SWATCH_H = 20;
    private static final int CHIP_W = 54;
    private static final int CHIP_H = 16;

    private ColorSettingClickGuiHelper() {
    }

    public static void drawTall(class_332 context, int x, int y, int width, ColorSetting setting, IntUnaryOperator themeTint) {
        DisplayUtils.drawRoundedRect(context, x, y, width, setting.clickGuiHeight() - 4, 10f, ClickGui3Style.ROW);
        Fonts.sfui.drawText(context, setting.getName(), x + 10, y + 13, 0xFFFFFFFF, 9f);

        int cx = chipX(x, width);
        String mode = switch (setting.getEffectMode()) {
            case SOLID -> "Solid";
            case BLEND -> "Blend";
            case ASTOLFO -> "Astolfo";
        };
        // The chip is the accent at alpha 50, passed through themeTint so the caller's theme
        // decides the final colour.
        DisplayUtils.drawRoundedRect(context, cx, y + 10, CHIP_W, CHIP_H, 7f, themeTint.applyAsInt(ClickGuiPalette.accentRgba(50)));
        Fonts.sfui.drawText(context, mode, cx + 8, y + 14, 0xFFFFFFFF, 8f);

        // Checkerboard under the swatch so the colour's alpha shows; resolveArgb animates
        // Blend and Astolfo from frame to frame.
        int sx = swatchX(x, width);
        int sy = y + 8;
        int cs = 4;
        for (int j = 0; j < SWATCH_H; j += cs) {
            for (int i = 0; i < SWATCH_W; i += cs) {
                // Cells alternate on the parity of column plus row; 28 by 20 in 4 px cells gives a
                // 7 by 5 checker.
                boolean light = ((i / cs + j / cs) & 1) == 0;
                int c = light ? ColorUtils.rgba(52, 52, 58, 255) : ColorUtils.rgba(28, 28, 32, 255);
                // Math.min clips the last cell to the swatch edge if SWATCH_W or SWATCH_H stop
                // being multiples of cs.
                context.method_25294(sx + i, sy + j, sx + Math.min(i + cs, SWATCH_W), sy + Math.min(j + cs, SWATCH_H), c);
            }
        }
        context.method_25294(sx, sy, sx + SWATCH_W, sy + SWATCH_H, setting.resolveArgb());
    }

    /**
     * Returns HIT_SWATCH (10, open the picker) over the swatch, HIT_MODE (9, cycle the effect
     * mode) over the mode chip, otherwise HIT_NONE (−2). Bounds are the ones drawTall draws.
     */
    public static int pickTall(double mouseX, double mouseY, int x, int y, int width, ColorSetting setting) {
        // The swatch is tested first. The two boxes are 6 px apart, so order only matters if the
        // layout changes.
        if (inside(mouseX, mouseY, swatchX(x, width), y + 8, SWATCH_W, SWATCH_H)) {
            return HIT_SWATCH;
        }
        if (inside(mouseX, mouseY, chipX(x, width), y + 10, CHIP_W, CHIP_H)) {
            return HIT_MODE;
        }
        return HIT_NONE;
    }

    /**
     * Leaves a 10 px right margin: at x 0 with width 200 the swatch starts at 162 and the chip at
     * 102.
     */
    private static int swatchX(int x, int width) {
        return x + width - 10 - SWATCH_W;
    }

    private static int chipX(int x, int width) {
        return swatchX(x, width) - 6 - CHIP_W;
    }

    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // Both edges are inclusive, so the hit area is one pixel wider and taller than the drawn
        // box.
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }
}
