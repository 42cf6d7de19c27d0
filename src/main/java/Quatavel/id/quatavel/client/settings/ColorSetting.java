/*
 * Color setting whose Setting value is the primary ARGB int; the effect mode, a secondary ARGB
 * color and an effect speed are kept in separate fields outside that value. Component getters
 * unpack bytes from these ints. Component setters clamp each channel to 0..255 and repack it,
 * rebuilding from the current channels when only one changes. resolveArgb combines everything on
 * each call into the color to draw: the primary alone, a time-based blend toward the secondary, or
 * a palette color carrying the primary's alpha.
 */
package Quatavel.id.quatavel.client.settings;

import Quatavel.id.quatavel.client.module.Module;
import Quatavel.id.quatavel.client.theme.ThemeAstolfoColors;
import Quatavel.id.quatavel.client.util.render.ColorUtils;

import java.awt.Color;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * ARGB color setting. Solid (statis), Blend (primer-sekunder bergantian), Astolfo (animasi palet); warna akhir lewat {@link #resolveArgb()}.
 */
@Environment(EnvType.CLIENT)
public class ColorSetting extends Setting<Integer> {
    private ColorEffectMode effectMode = ColorEffectMode.SOLID;
    /** Terpisah; warna statis ada di {@link #get()}/{@link #getArgb()}. */
    private int secondaryArgb = 0xFF66CCFF;
    private double effectSpeed = 1.0;

    public ColorSetting(String name, Module parent, int argb) {
        super(name, parent, argb);
    }

    public ColorEffectMode getEffectMode() {
        return effectMode;
    }

    public void setEffectMode(ColorEffectMode effectMode) {
        // Null resets to SOLID, so the switch in resolveArgb always has a mode to match.
        this.effectMode = effectMode != null ? effectMode : ColorEffectMode.SOLID;
    }

    public void cycleEffectMode() {
        ColorEffectMode[] modes = ColorEffectMode.values();
        // Steps through the enum in declaration order and wraps: SOLID, BLEND, ASTOLFO, then SOLID
        // again.
        effectMode = modes[(effectMode.ordinal() + 1) % modes.length];
    }

    public int getSecondaryArgb() {
        return secondaryArgb;
    }

    public void setSecondaryArgb(int secondaryArgb) {
        this.secondaryArgb = secondaryArgb;
    }

    public double getEffectSpeed() {
        return effectSpeed;
    }

    public void setEffectSpeed(double effectSpeed) {
        // Speed is held to 0.05..6.0; 10 is stored as 6.0 and 0 as 0.05.
        if (effectSpeed < 0.05) {
            this.effectSpeed = 0.05;
        } else if (effectSpeed > 6.0) {
            this.effectSpeed = 6.0;
        } else {
            this.effectSpeed = effectSpeed;
        }
    }

    /** Warna utama (solid); di mode lain {@link #resolveArgb()} untuk render. */
    public int getArgb() {
        return get();
    }

    public void setArgb(int argb) {
        set(argb);
    }

    /** ARGB setelah efek (per frame / langkah modul). */
    public int resolveArgb() {
        int primary = get();
        return switch (effectMode) {
            case SOLID -> primary;
            case BLEND -> {
                // Wall-clock seconds from nanoTime. t swings between 0 and 1 along a sine, so at
                // speed 1 one full swing takes 2π / 1.8 ≈ 3.49 seconds, and speed 2 halves that.
                double sec = System.nanoTime() / 1_000_000_000.0;
                double t = (Math.sin(sec * 1.8 * effectSpeed) + 1.0) * 0.5;
                yield ColorUtils.blendColorsInt(primary, secondaryArgb, (float) t);
            }
            case ASTOLFO -> {
                // The palette position scales with speed; only the primary's alpha byte is kept,
                // and the palette value is ORed below it.
                float t = ThemeAstolfoColors.animTick() * (float) effectSpeed;
                int rgb = ThemeAstolfoColors.rgb(t, 0);
                int alpha = (primary >>> 24) & 0xFF;
                yield (alpha << 24) | rgb;
            }
        };
    }

    /** Tinggi baris di ClickGUI. */
    public int clickGuiHeight() {
        return 40;
    }

    /** Tinggi kompak. */
    public int clickGuiHeightCompact() {
        return 30;
    }

    public Color toColor() {
        // The true flag keeps the alpha byte; without it Color would treat the int as opaque.
        return new Color(get(), true);
    }

    public void setFromColor(Color color) {
        set(color.getRGB());
    }

    public int getRed() {
        return (get() >> 16) & 255;
    }

    public int getGreen() {
        return (get() >> 8) & 255;
    }

    public int getBlue() {
        return get() & 255;
    }

    /**
     * Shifting by 24 sign-extends when alpha is above 127, but the mask keeps only the low byte,
     * so 0x80FF0000 still reads 128.
     */
    public int getAlpha() {
        return (get() >> 24) & 255;
    }

    public int getSecondaryRed() {
        return (secondaryArgb >> 16) & 255;
    }

    public int getSecondaryGreen() {
        return (secondaryArgb >> 8) & 255;
    }

    public int getSecondaryBlue() {
        return secondaryArgb & 255;
    }

    public int getSecondaryAlpha() {
        return (secondaryArgb >> 24) & 255;
    }

    public void setFromComponents(int r, int g, int b, int a) {
        r = clamp255(r);
        g = clamp255(g);
        b = clamp255(b);
        a = clamp255(a);
        // Example: (300, -5, 128, 255) clamps to (255, 0, 128, 255) and packs to 0xFFFF0080.
        int argb = (a << 24) | (r << 16) | (g << 8) | b;
        set(argb);
    }

    public void setSecondaryFromComponents(int r, int g, int b, int a) {
        r = clamp255(r);
        g = clamp255(g);
        b = clamp255(b);
        a = clamp255(a);
        // Writes the field directly rather than through set, so the secondary color stays outside
        // the Setting value.
        secondaryArgb = (a << 24) | (r << 16) | (g << 8) | b;
    }

    public void setRed(int r) {
        // Rebuilds from the other three current channels, so only red changes; the green, blue and
        // alpha setters work the same way.
        setFromComponents(r, getGreen(), getBlue(), getAlpha());
    }

    public void setGreen(int g) {
        setFromComponents(getRed(), g, getBlue(), getAlpha());
    }

    public void setBlue(int b) {
        setFromComponents(getRed(), getGreen(), b, getAlpha());
    }

    public void setAlpha(int a) {
        setFromComponents(getRed(), getGreen(), getBlue(), a);
    }

    /**
     * Secondary counterparts of the channel setters above, going through the same clamping.
     */
    public void setSecondaryRed(int r) {
        setSecondaryFromComponents(r, getSecondaryGreen(), getSecondaryBlue(), getSecondaryAlpha());
    }

    public void setSecondaryGreen(int g) {
        setSecondaryFromComponents(getSecondaryRed(), g, getSecondaryBlue(), getSecondaryAlpha());
    }

    public void setSecondaryBlue(int b) {
        setSecondaryFromComponents(getSecondaryRed(), getSecondaryGreen(), b, getSecondaryAlpha());
    }

    public void setSecondaryAlpha(int a) {
        setSecondaryFromComponents(getSecondaryRed(), getSecondaryGreen(), getSecondaryBlue(), a);
    }

    private int clamp255(int value) {
        if (value < 0) {
            return 0;
        } else if (value > 255) {
            return 255;
        } else {
            return value;
        }
    }
}
