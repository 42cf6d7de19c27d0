/*
 * A single static color picker popup. open stores a ColorSetting as the target, and while it is
 * non-null the caller routes keys, clicks, drags and releases here and calls render each frame.
 * Both render and handleMouseClick first call syncLayout, which sizes and centres the panel for
 * the current effect mode and writes every control rectangle into shared static fields. The hit
 * tests and drag appliers read those fields, so a drag uses the layout from the last click or
 * frame. A left press on a control records a drag kind and applies it at once, and later drags
 * reapply it until the left button is released. Each edit is written to the target immediately and
 * saved through persistTarget, as are mode changes and closing.
 */
package Quatavel.id.quatavel.client.gui;

import Quatavel.id.quatavel.client.config.ConfigManager;
import Quatavel.id.quatavel.client.gui.menu.MenuBackgroundSettings;
import Quatavel.id.quatavel.client.settings.ColorEffectMode;
import Quatavel.id.quatavel.client.settings.ColorSetting;
import Quatavel.id.quatavel.client.util.render.ColorUtils;
import Quatavel.id.quatavel.client.util.render.DisplayUtils;
import Quatavel.id.quatavel.client.util.render.font.Fonts;

import java.awt.Color;
import java.util.function.IntUnaryOperator;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

/**
 * Всплывающая панель выбора цвета для ColorSetting: режимы Solid / Blend / Astolfo,
 * SV-квадрат, вертикальные полосы оттенка и прозрачности и ползунок скорости эффекта.
 * Вся раскладка считается в одном месте (syncLayout).
 */
@Environment(EnvType.CLIENT)
public final class ColorPickerPopup {

    private ColorPickerPopup() {}

    /**
     * The setting being edited; null means the popup is closed. isOpen, render and every input
     * handler except onMouseReleased check it first.
     */
    private static ColorSetting target;
    /**
     * Which control the left button is dragging, one of the DRAG_ constants. A press in
     * handleMouseClick sets it, and open, close and a left-button release clear it.
     */
    private static int dragKind = 0;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_PRIM_SV = 1;
    private static final int DRAG_PRIM_HUE = 2;
    private static final int DRAG_PRIM_ALPHA = 3;
    private static final int DRAG_SEC_SV = 4;
    private static final int DRAG_SEC_HUE = 5;
    private static final int DRAG_SEC_ALPHA = 6;
    private static final int DRAG_SPEED = 7;

    /**
     * Side of each SV square and height of the hue and alpha bars, in pixels. It is also the
     * divisor that turns a mouse offset into a 0..1 fraction.
     */
    private static final int SV_SIZE = 128;
    private static final int BAR_W = 14;
    private static final int BAR_GAP = 8;
    /**
     * Cell size of the SV square grid, so a 128 pixel square is painted as 64 by 64 cells.
     */
    private static final int PIX = 2;
    private static final int CLOSE_S = 18;
    private static final int MODE_W = 76;
    private static final int MODE_H = 16;
    private static final int SPEED_H = 10;

    /**
     * Panel rectangle and inner padding, rewritten by every syncLayout call.
     */
    private static int px;
    private static int py;
    private static int pw;
    private static int ph;
    private static int pad;

    private static int closeX;
    private static int closeY;
    private static int modeX;
    private static int modeY;

    /**
     * Top-left corners of the controls, written by syncLayout and read by the hit tests, the drag
     * appliers and render. Controls that are hidden in the current mode are parked at -99999, so
     * no hit test can reach them.
     */
    private static int primSvX;
    private static int primSvY;
    private static int primHueX;
    private static int primHueY;
    private static int primAlphaX;
    private static int primAlphaY;

    private static int secSvX;
    private static int secSvY;
    private static int secHueX;
    private static int secHueY;
    private static int secAlphaX;
    private static int secAlphaY;

    private static int speedX;
    private static int speedY;
    private static int speedW;

    private static int astolfoAlphaX;
    private static int astolfoAlphaY;

    public static boolean isOpen() {
        return target != null;
    }

    /**
     * Clears dragKind so that a drag still active on the previous target cannot continue on the
     * new one.
     */
    public static void open(ColorSetting s) {
        target = s;
        dragKind = DRAG_NONE;
    }

    public static void close() {
        if (target != null) {
            // Saves before target is cleared, because persistTarget picks the store by comparing
            // against target and does nothing once it is null.
            persistTarget();
        }
        target = null;
        dragKind = DRAG_NONE;
    }

    /**
     * Цвет фона меню сохраняется через MenuBackgroundSettings, остальные настройки — через общий конфиг.
     */
    private static void persistTarget() {
        if (target == null) {
            return;
        }
        // Identity comparison: only the exact ColorSetting instance held by MenuBackgroundSettings
        // is saved through its own store.
        if (target == MenuBackgroundSettings.getColor()) {
            MenuBackgroundSettings.save();
        } else {
            ConfigManager.save();
        }
    }

    public static boolean isBlockingKeyboard() {
        return target != null;
    }

    /**
     * @return true, если клавищу съели панелью (напр. Esc — закрыть picker)
     */
    public static boolean handleKey(int keyCode) {
        if (target == null) {
            return false;
        }
        // Escape closes the popup. Every other key is also consumed while the popup is open.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            close();
        }
        return true;
    }

    public static void onMouseReleased(int button) {
        // Only the left button ends a drag; other buttons leave dragKind unchanged.
        if (button == 0) {
            dragKind = DRAG_NONE;
        }
    }

    /**
     * Consumes the event only while a left-button drag that began on a control is active. It does
     * not recompute the layout, so it relies on the fields from the last syncLayout.
     */
    public static boolean handleMouseDragged(double mouseX, double mouseY, int button) {
        if (target == null || button != 0 || dragKind == DRAG_NONE) {
            return false;
        }
        applyDrag(mouseX, mouseY);
        return true;
    }

    /**
     * Runs the applier for the pressed control, then saves the target after every step, so each
     * mouse move during a drag triggers a save.
     */
    private static void applyDrag(double mouseX, double mouseY) {
        switch (dragKind) {
            case DRAG_PRIM_SV -> applySvPrimary(mouseX, mouseY);
            case DRAG_PRIM_HUE -> applyHueVertical(mouseX, mouseY, true);
            case DRAG_PRIM_ALPHA -> applyAlphaVertical(mouseX, mouseY, true);
            case DRAG_SEC_SV -> applySvSecondary(mouseX, mouseY);
            case DRAG_SEC_HUE -> applyHueVertical(mouseX, mouseY, false);
            case DRAG_SEC_ALPHA -> applyAlphaVertical(mouseX, mouseY, false);
            case DRAG_SPEED -> applySpeed(mouseX);
            default -> {
            }
        }
        persistTarget();
    }

    private static void applySpeed(double mouseX) {
        // Clamps the track fraction to 0..1 and maps it linearly onto speeds 0.05 to 6.0. For
        // example, a mouse halfway along gives 0.05 + 0.5 * 5.95 = 3.025, and positions past
        // either end pin to that end.
        double pct = (mouseX - speedX) / speedW;
        target.setEffectSpeed(0.05 + Math.max(0.0, Math.min(1.0, pct)) * 5.95);
    }

    private static void applySvPrimary(double mx, double my) {
        // Saturation grows from left to right and value falls from top to bottom. Both are
        // clamped, so dragging outside the square keeps the nearest edge value. For example, a
        // point 32 px right and 96 px down gives s 0.25 and v 0.25.
        float s = (float) ((mx - primSvX) / SV_SIZE);
        float v = 1.0f - (float) ((my - primSvY) / SV_SIZE);
        s = Math.max(0f, Math.min(1f, s));
        v = Math.max(0f, Math.min(1f, v));
        // Hue is recovered from the stored RGB. Once the color is grey or black, RGBtoHSB reports
        // hue 0, and the square then yields red shades.
        float h = hue01(target.getRed(), target.getGreen(), target.getBlue());
        // The mask drops the opaque alpha byte that HSBtoRGB returns, so the stored alpha can be
        // put back into the top byte.
        int rgb = Color.HSBtoRGB(h, s, v) & 0x00FFFFFF;
        target.setArgb((target.getAlpha() << 24) | rgb);
    }

    /**
     * Same mapping as applySvPrimary, applied to the secondary color used by Blend mode.
     */
    private static void applySvSecondary(double mx, double my) {
        float s = (float) ((mx - secSvX) / SV_SIZE);
        float v = 1.0f - (float) ((my - secSvY) / SV_SIZE);
        s = Math.max(0f, Math.min(1f, s));
        v = Math.max(0f, Math.min(1f, v));
        float h = hue01(target.getSecondaryRed(), target.getSecondaryGreen(), target.getSecondaryBlue());
        int rgb = Color.HSBtoRGB(h, s, v) & 0x00FFFFFF;
        target.setSecondaryArgb((target.getSecondaryAlpha() << 24) | rgb);
    }

    private static void applyHueVertical(double mx, double my, boolean primary) {
        int hx = primary ? primHueX : secHueX;
        int hy = primary ? primHueY : secHueY;
        // Unlike the SV square, the hue bar ignores drag positions more than HIT_PAD pixels
        // outside the bar. Moving the mouse away therefore stops changing the hue without ending
        // the drag.
        if (!hitBar(mx, my, hx, hy, BAR_W, SV_SIZE)) {
            return;
        }
        // The top of the bar is hue 1 and the bottom is hue 0, matching drawHueBarVertical. For
        // example, 32 px below the top gives t 0.25 and hue 0.75; positions inside the padding are
        // clamped.
        float t = (float) ((my - hy) / SV_SIZE);
        float hue = Math.max(0f, Math.min(1f, 1f - t));
        if (primary) {
            // Saturation and brightness come from the current color, so a grey or black color
            // stays grey or black while the hue changes.
            float[] hsb = Color.RGBtoHSB(target.getRed(), target.getGreen(), target.getBlue(), null);
            int rgb = Color.HSBtoRGB(hue, hsb[1], hsb[2]) & 0x00FFFFFF;
            target.setArgb((target.getAlpha() << 24) | rgb);
        } else {
            float[] hsb = Color.RGBtoHSB(target.getSecondaryRed(), target.getSecondaryGreen(), target.getSecondaryBlue(), null);
            int rgb = Color.HSBtoRGB(hue, hsb[1], hsb[2]) & 0x00FFFFFF;
            target.setSecondaryArgb((target.getSecondaryAlpha() << 24) | rgb);
        }
    }

    private static void applyAlphaVertical(double mx, double my, boolean primary) {
        int ax;
        int ay;
        // Astolfo mode shows only the centred alpha bar, so the primary alpha reads its position
        // there.
        if (primary && target.getEffectMode() == ColorEffectMode.ASTOLFO) {
            ax = astolfoAlphaX;
            ay = astolfoAlphaY;
        } else {
            ax = primary ? primAlphaX : secAlphaX;
            ay = primary ? primAlphaY : secAlphaY;
        }
        if (!hitBar(mx, my, ax, ay, BAR_W, SV_SIZE)) {
            return;
        }
        float rel = (float) ((my - ay) / SV_SIZE);
        // The top of the bar is fully opaque and the bottom transparent. For example, 64 px down
        // gives rel 0.5 and alpha round(127.5) = 128.
        int a = Math.round(255f * Math.max(0f, Math.min(1f, 1f - rel)));
        if (primary) {
            target.setAlpha(a);
        } else {
            target.setSecondaryAlpha(a);
        }
    }

    public static boolean handleMouseClick(double mouseX, double mouseY, int button, int screenW, int screenH) {
        if (target == null) {
            return false;
        }
        // The layout is recomputed before the button check, so the fields that later drags read
        // match the current screen size and mode.
        syncLayout(screenW, screenH);
        // Non-left clicks are handed back to the caller even while the popup is open.
        if (button != 0) {
            return false;
        }

        // The close and mode buttons are tested first, with exact bounds and no HIT_PAD.
        if (mouseX >= closeX && mouseX <= closeX + CLOSE_S && mouseY >= closeY && mouseY <= closeY + CLOSE_S) {
            close();
            return true;
        }

        if (mouseX >= modeX && mouseX <= modeX + MODE_W && mouseY >= modeY && mouseY <= modeY + MODE_H) {
            // Steps the effect mode and saves. The next syncLayout then changes the panel height
            // and which controls exist.
            target.cycleEffectMode();
            persistTarget();
            return true;
        }

        ColorEffectMode mode = target.getEffectMode();

        // SV / hue / alpha bars: hit slightly larger than paint so near-edge clicks don't close the popup.
        if (mode == ColorEffectMode.ASTOLFO) {
            // In Astolfo mode only the alpha bar and the speed slider take clicks.
            if (hitBar(mouseX, mouseY, astolfoAlphaX, astolfoAlphaY, BAR_W, SV_SIZE)) {
                dragKind = DRAG_PRIM_ALPHA;
                applyDrag(mouseX, mouseY);
                return true;
            }
            if (hitBar(mouseX, mouseY, speedX, speedY, speedW, SPEED_H)) {
                dragKind = DRAG_SPEED;
                applyDrag(mouseX, mouseY);
                return true;
            }
        } else {
            if (hitBar(mouseX, mouseY, primSvX, primSvY, SV_SIZE, SV_SIZE)) {
                dragKind = DRAG_PRIM_SV;
                applyDrag(mouseX, mouseY);
                return true;
            }
            if (hitBar(mouseX, mouseY, primHueX, primHueY, BAR_W, SV_SIZE)) {
                dragKind = DRAG_PRIM_HUE;
                applyDrag(mouseX, mouseY);
                return true;
            }
            if (hitBar(mouseX, mouseY, primAlphaX, primAlphaY, BAR_W, SV_SIZE)) {
                dragKind = DRAG_PRIM_ALPHA;
                applyDrag(mouseX, mouseY);
                return true;
            }

            // The secondary controls take clicks only in Blend mode, even though syncLayout also
            // gives them positions in Solid mode.
            if (mode == ColorEffectMode.BLEND) {
                if (hitBar(mouseX, mouseY, secSvX, secSvY, SV_SIZE, SV_SIZE)) {
                    dragKind = DRAG_SEC_SV;
                    applyDrag(mouseX, mouseY);
                    return true;
                }
                if (hitBar(mouseX, mouseY, secHueX, secHueY, BAR_W, SV_SIZE)) {
                    dragKind = DRAG_SEC_HUE;
                    applyDrag(mouseX, mouseY);
                    return true;
                }
                if (hitBar(mouseX, mouseY, secAlphaX, secAlphaY, BAR_W, SV_SIZE)) {
                    dragKind = DRAG_SEC_ALPHA;
                    applyDrag(mouseX, mouseY);
                    return true;
                }
            }

            // The speed slider is active in every mode except Solid.
            if (mode != ColorEffectMode.SOLID && hitBar(mouseX, mouseY, speedX, speedY, speedW, SPEED_H)) {
                dragKind = DRAG_SPEED;
                applyDrag(mouseX, mouseY);
                return true;
            }
        }

        // Click inside the panel but outside any control: keep the popup open.
        if (mouseX >= px && mouseX <= px + pw && mouseY >= py && mouseY <= py + ph) {
            return true;
        }

        // A left click outside the panel closes it and is still reported as consumed.
        close();
        return true;
    }

    /**
     * Extra pixels added on each side of a control's hit area. For example, a 14 px bar at x
     * accepts clicks from x-3 to x+17.
     */
    private static final int HIT_PAD = 3;

    private static boolean hitBar(double mx, double my, int x, int y, int w, int h) {
        int p = HIT_PAD;
        return mx >= x - p && mx <= x + w + p && my >= y - p && my <= y + h + p;
    }

    public static void render(class_332 context, int mouseX, int mouseY, int screenW, int screenH,
                              IntUnaryOperator themeTint) {
        // Draws nothing while closed. themeTint recolours the reticle, the thumbs and the Blend
        // speed fill.
        if (target == null) {
            return;
        }

        syncLayout(screenW, screenH);

        // Two stacked rounded rects: an outer border shade and an inner fill inset by one pixel.
        DisplayUtils.drawRoundedRect(context, px, py, pw, ph, 12f, ColorUtils.rgba(22, 22, 26, 248));
        DisplayUtils.drawRoundedRect(context, px + 1, py + 1, pw - 2, ph - 2, 11f,
                ColorUtils.rgba(14, 14, 18, 240));

        Fonts.sfui.drawText(context, target.getName(), px + pad, py + pad, 0xFFE8E8EE, 9.5f);

        // The close-button hover highlight uses the same exact bounds as its click test.
        boolean hClose = mouseX >= closeX && mouseX <= closeX + CLOSE_S && mouseY >= closeY && mouseY <= closeY + CLOSE_S;
        DisplayUtils.drawRoundedRect(context, closeX, closeY, CLOSE_S, CLOSE_S, 5f,
                hClose ? ColorUtils.rgba(255, 80, 80, 90) : ColorUtils.rgba(255, 255, 255, 14));
        Fonts.sfui.drawText(context, "×", closeX + 5, closeY + 2, 0xFFFFFFFF, 10f);

        String modeLabel = switch (target.getEffectMode()) {
            case SOLID -> "Solid";
            case BLEND -> "Blend";
            case ASTOLFO -> "Astolfo";
        };
        // Repeats the mode button position that syncLayout has already set.
        modeX = px + (pw - MODE_W) / 2;
        modeY = py + pad + 22;
        DisplayUtils.drawRoundedRect(context, modeX, modeY, MODE_W, MODE_H, 6f, ColorUtils.rgba(255, 255, 255, 16));
        Fonts.sfui.drawText(context, modeLabel, modeX + 8, modeY + 4, 0xFFE0E0E8, 7.5f);

        ColorEffectMode mode = target.getEffectMode();
        if (mode == ColorEffectMode.ASTOLFO) {
            // Hue / Sat / Val do not exist for a rainbow-controlled color — only alpha sets the overlay brightness.
        } else {
            float primaryHue = hue01(target.getRed(), target.getGreen(), target.getBlue());
            float primarySat = sat01(target.getRed(), target.getGreen(), target.getBlue());
            float primaryBright = bright01(target.getRed(), target.getGreen(), target.getBlue());
            Fonts.sfui.drawText(context, "Цвет", primSvX, primSvY - 11, ColorUtils.rgba(180, 186, 198, 255), 7f);
            drawSvSquare(context, primSvX, primSvY, SV_SIZE, SV_SIZE, primaryHue);
            drawSvReticle(context, primSvX, primSvY, SV_SIZE, primarySat, primaryBright, themeTint);
            drawHueBarVertical(context, primHueX, primHueY, BAR_W, SV_SIZE);
            drawHueThumbVertical(context, primHueX, primHueY, BAR_W, SV_SIZE, primaryHue, themeTint);
            drawAlphaBarVertical(context, primAlphaX, primAlphaY, BAR_W, SV_SIZE,
                    rgbOpaque(target.getRed(), target.getGreen(), target.getBlue()), target.getAlpha(), themeTint);

            if (mode == ColorEffectMode.BLEND) {
                float secondaryHue = hue01(target.getSecondaryRed(), target.getSecondaryGreen(), target.getSecondaryBlue());
                float secondarySat = sat01(target.getSecondaryRed(), target.getSecondaryGreen(), target.getSecondaryBlue());
                float secondaryBright = bright01(target.getSecondaryRed(), target.getSecondaryGreen(), target.getSecondaryBlue());
                Fonts.sfui.drawText(context, "Цвет 2", secSvX, secSvY - 11, ColorUtils.rgba(180, 186, 198, 255), 7f);
                drawSvSquare(context, secSvX, secSvY, SV_SIZE, SV_SIZE, secondaryHue);
                drawSvReticle(context, secSvX, secSvY, SV_SIZE, secondarySat, secondaryBright, themeTint);
                drawHueBarVertical(context, secHueX, secHueY, BAR_W, SV_SIZE);
                drawHueThumbVertical(context, secHueX, secHueY, BAR_W, SV_SIZE, secondaryHue, themeTint);
                drawAlphaBarVertical(context, secAlphaX, secAlphaY, BAR_W, SV_SIZE,
                        rgbOpaque(target.getSecondaryRed(), target.getSecondaryGreen(), target.getSecondaryBlue()),
                        target.getSecondaryAlpha(), themeTint);
            }
        }

        if (mode != ColorEffectMode.SOLID) {
            Fonts.sfui.drawText(context, "Скорость", speedX, speedY - 10, ColorUtils.rgba(180, 186, 198, 255), 7f);
            DisplayUtils.drawRoundedRect(context, speedX, speedY, speedW, SPEED_H, 4f, ColorUtils.rgba(255, 255, 255, 12));
            // Inverse of the applySpeed mapping. For example, speed 3.025 gives 0.5, so on a 320
            // px panel the 292 px track is filled for 146 px. The fill never drops below 6 px, so
            // the slowest speed still shows a stub.
            double sp = (target.getEffectSpeed() - 0.05) / 5.95;
            int fill = Math.max(6, (int) (speedW * sp));
            // Astolfo fills the slider plain white, while Blend uses the theme-tinted accent.
            int speedFill = mode == ColorEffectMode.ASTOLFO ? 0xFFFFFFFF : themeTint.applyAsInt(0xFF8A7CFF);
            DisplayUtils.drawRoundedRect(context, speedX, speedY, fill, SPEED_H, 4f, speedFill);
        }

        if (mode == ColorEffectMode.ASTOLFO) {
            Fonts.sfui.drawText(context, "Прозрачность", astolfoAlphaX, astolfoAlphaY - 11, ColorUtils.rgba(180, 186, 198, 255), 7f);
            drawAlphaBarVertical(context, astolfoAlphaX, astolfoAlphaY, BAR_W, SV_SIZE,
                    rgbOpaque(target.getRed(), target.getGreen(), target.getBlue()), target.getAlpha(), themeTint);
        }
    }

    /**
     * Packs clamped channels into an opaque ARGB int used as the alpha-bar preview color.
     */
    private static int rgbOpaque(int r, int g, int b) {
        return 0xFF000000 | (clamp255(r) << 16) | (clamp255(g) << 8) | clamp255(b);
    }

    private static void syncLayout(int screenW, int screenH) {
        pad = 14;
        // The fixed inner row is 128 + 2*8 + 2*14 = 172 px wide. The panel width is the screen
        // width minus 32, kept between 200 and 320. For example, a 1920 px screen gives 320, while
        // a 150 px screen gives 200 and px -25, so the panel runs past the edges.
        int innerW = SV_SIZE + BAR_GAP * 2 + BAR_W * 2;
        pw = Math.min(320, Math.max(innerW + pad * 2, screenW - 32));

        ColorEffectMode mode = target.getEffectMode();
        // Height starts at 78 for the padding, title, mode button and gap. The mode terms then
        // give Solid 224, Blend 410 and Astolfo 264.
        int h = pad * 2 + 22 + MODE_H + 12;
        if (mode == ColorEffectMode.ASTOLFO) {
            h += SV_SIZE + 58;
        } else {
            h += SV_SIZE + 18;
            if (mode == ColorEffectMode.BLEND) {
                h += SV_SIZE + 26;
            }
            if (mode != ColorEffectMode.SOLID) {
                h += SPEED_H + 22;
            }
        }
        ph = h;

        px = (screenW - pw) / 2;
        py = (screenH - ph) / 2;

        closeX = px + pw - pad - CLOSE_S;
        closeY = py + pad - 1;

        modeX = px + (pw - MODE_W) / 2;
        modeY = py + pad + 22;

        // Left edge of the centred 172 px row that holds an SV square, its hue bar and its alpha
        // bar.
        int rowLeft = px + (pw - innerW) / 2;

        speedX = px + pad;
        speedW = pw - pad * 2;
        // Parked off-screen until a mode with a speed slider sets it; in Solid mode it stays
        // there.
        speedY = -99999;

        // Astolfo layout: a centred alpha bar with the speed slider 16 px below it. All other
        // controls are parked, and the method returns early.
        if (mode == ColorEffectMode.ASTOLFO) {
            int y0 = modeY + MODE_H + 14;
            astolfoAlphaX = rowLeft + (innerW - BAR_W) / 2;
            astolfoAlphaY = y0;
            speedY = y0 + SV_SIZE + 16;
            secAlphaX = secHueX = secSvX = -99999;
            primAlphaX = primHueX = primSvX = -99999;
            primAlphaY = primHueY = primSvY = -99999;
            secAlphaY = secHueY = secSvY = -99999;
            return;
        }

        // The Astolfo bar is parked in the other modes so that its hit test cannot match.
        astolfoAlphaX = astolfoAlphaY = -99999;

        int y = modeY + MODE_H + 14;
        primSvX = rowLeft;
        primSvY = y;
        primHueX = primSvX + SV_SIZE + BAR_GAP;
        primHueY = primSvY;
        primAlphaX = primHueX + BAR_W + BAR_GAP;
        primAlphaY = primHueY;

        // The secondary row sits 18 px under the primary row. It is laid out in Solid mode too,
        // but it is drawn and clickable only in Blend.
        y += SV_SIZE + 18;
        secSvX = rowLeft;
        secSvY = y;
        secHueX = secSvX + SV_SIZE + BAR_GAP;
        secHueY = secSvY;
        secAlphaX = secHueX + BAR_W + BAR_GAP;
        secAlphaY = secHueY;

        // In Blend the speed slider goes 20 px under the second row.
        if (mode == ColorEffectMode.BLEND) {
            speedY = secSvY + SV_SIZE + 20;
        } else if (mode != ColorEffectMode.SOLID) {
            speedY = primSvY + SV_SIZE + 20;
        }
    }

    /**
     * Channels are clamped to 0..255 before conversion, so out-of-range inputs read as the nearest
     * edge value.
     */
    private static float hue01(int r, int g, int b) {
        return Color.RGBtoHSB(clamp255(r), clamp255(g), clamp255(b), null)[0];
    }

    private static float sat01(int r, int g, int b) {
        return Color.RGBtoHSB(clamp255(r), clamp255(g), clamp255(b), null)[1];
    }

    private static float bright01(int r, int g, int b) {
        return Color.RGBtoHSB(clamp255(r), clamp255(g), clamp255(b), null)[2];
    }

    private static int clamp255(int v) {
        return Math.max(0, Math.min(255, v));
    }

    private static void drawSvSquare(class_332 context, int x, int y, int w, int h, float hue) {
        // Paints PIX-sized cells, each taking its saturation from its column and its value from
        // its row. The (i+1)/w and (j+1)/h terms give the first column s = 1/128 and the last row
        // v = 1/128 rather than exactly 0.
        for (int j = 0; j < h; j += PIX) {
            float v = 1f - Math.min(1f, (j + 1f) / h);
            // Edge cells shrink to the remaining width or height when the size is not a multiple
            // of PIX.
            int hh = Math.min(PIX, h - j);
            for (int i = 0; i < w; i += PIX) {
                float s = Math.min(1f, (i + 1f) / w);
                int ww = Math.min(PIX, w - i);
                int rgb = Color.HSBtoRGB(hue, s, v) & 0x00FFFFFF;
                context.method_25294(x + i, y + j, x + i + ww, y + j + hh, 0xFF000000 | rgb);
            }
        }
        // A translucent one-pixel frame drawn over the cells.
        context.method_25294(x, y, x + w, y + 1, ColorUtils.rgba(255, 255, 255, 40));
        context.method_25294(x, y + h - 1, x + w, y + h, ColorUtils.rgba(255, 255, 255, 40));
        context.method_25294(x, y, x + 1, y + h, ColorUtils.rgba(255, 255, 255, 40));
        context.method_25294(x + w - 1, y, x + w, y + h, ColorUtils.rgba(255, 255, 255, 40));
    }

    private static void drawSvReticle(class_332 context, int x, int y, int size, float s, float v,
                                      IntUnaryOperator themeTint) {
        // Maps s and v back to pixels over size-1 steps. For example, s 0.25 puts the centre at x
        // + round(31.75) = x + 32.
        int cx = x + Math.round(s * (size - 1));
        int cy = y + Math.round((1f - v) * (size - 1));
        int r = 4;
        int c = themeTint.applyAsInt(0xCCFFFFFF);
        context.method_25294(cx - r, cy - 1, cx + r, cy + 1, c);
        context.method_25294(cx - 1, cy - r, cx + 1, cy + r, c);
    }

    private static void drawHueBarVertical(class_332 context, int x, int y, int bw, int bh) {
        for (int j = 0; j < bh; j++) {
            // One-pixel rows run from hue 1 at the top to hue 0 at the bottom. Both ends are red
            // because hue wraps.
            float hue = 1f - (float) j / Math.max(1, bh - 1);
            int rgb = Color.HSBtoRGB(hue, 1f, 1f) & 0x00FFFFFF;
            context.method_25294(x, y + j, x + bw, y + j + 1, 0xFF000000 | rgb);
        }
        context.method_25294(x, y, x + bw, y + 1, ColorUtils.rgba(255, 255, 255, 50));
        context.method_25294(x, y + bh - 1, x + bw, y + bh, ColorUtils.rgba(255, 255, 255, 50));
        context.method_25294(x, y, x + 1, y + bh, ColorUtils.rgba(255, 255, 255, 50));
        context.method_25294(x + bw - 1, y, x + bw, y + bh, ColorUtils.rgba(255, 255, 255, 50));
    }

    private static void drawHueThumbVertical(class_332 context, int x, int y, int bw, int bh, float hue01,
                                              IntUnaryOperator themeTint) {
        // The thumb is 3 px tall and travels over bh-4 pixels. For example, hue 0.5 on a 128 px
        // bar gives ty = y + 62, which is then clamped into the bar.
        int ty = y + Math.round((1f - hue01) * (bh - 4));
        ty = Math.max(y, Math.min(y + bh - 4, ty));
        DisplayUtils.drawRoundedRect(context, x - 1, ty - 1, bw + 2, 5f, 2f, 0xFF101014);
        DisplayUtils.drawRoundedRect(context, x, ty, bw, 3f, 1f, themeTint.applyAsInt(0xEEFFFFFF));
    }

    private static void drawAlphaBarVertical(class_332 context, int x, int y, int bw, int bh, int opaqueRgb, int alpha255,
                                             IntUnaryOperator themeTint) {
        int cs = 4;
        for (int j = 0; j < bh; j += cs) {
            for (int i = 0; i < bw; i += cs) {
                // Checkerboard of 4 px cells, alternating by the parity of cell column plus cell
                // row, which shows through the transparent part of the gradient.
                boolean light = ((i / cs + j / cs) & 1) == 0;
                int c = light ? ColorUtils.rgba(52, 52, 58, 255) : ColorUtils.rgba(28, 28, 32, 255);
                int hh = Math.min(cs, bh - j);
                int ww = Math.min(cs, bw - i);
                context.method_25294(x + i, y + j, x + i + ww, y + j + hh, c);
            }
        }
        int r = (opaqueRgb >> 16) & 0xFF;
        int g = (opaqueRgb >> 8) & 0xFF;
        int b = opaqueRgb & 0xFF;
        // Overlays the color with alpha falling from 255 on the top row to 0 on the bottom row,
        // matching the mapping in applyAlphaVertical.
        for (int j = 0; j < bh; j++) {
            float t = (float) j / Math.max(1, bh - 1);
            int a = Math.round(255f * (1f - t));
            int over = ColorUtils.rgba(r, g, b, a);
            context.method_25294(x, y + j, x + bw, y + j + 1, over);
        }
        // Places the thumb from the stored alpha using the same scheme as the hue thumb. For
        // example, alpha 255 puts it at the top of the bar.
        float inv = alpha255 / 255f;
        int ty = y + Math.round((1f - inv) * (bh - 4));
        ty = Math.max(y, Math.min(y + bh - 4, ty));
        DisplayUtils.drawRoundedRect(context, x - 1, ty - 1, bw + 2, 5f, 2f, 0xFF101014);
        DisplayUtils.drawRoundedRect(context, x, ty, bw, 3f, 1f, themeTint.applyAsInt(0xEEFFFFFF));
    }
}
