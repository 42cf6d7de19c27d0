/*
 * Draws the placeholder picture of the settings panel, contained and centred inside a box, and
 * reports whether it drew anything. It caches the texture's pixel size and the linear filter in
 * volatile statics, using the same lazy pattern as the logo, with a 256×256 fallback. drawInBox
 * checks on each call that the resource exists and that the box is large enough. Only then does it
 * measure, scale and draw. invalidateMeta resets the caches so the size is read again.
 */
package Quatavel.id.quatavel.client.gui;

import java.io.InputStream;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1044;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_332;
import net.minecraft.class_9851;

/**
 * Ilustrasi placeholder panel pengaturan ClickGUI v3: {@code assets/quatavel/textures/gui/clickgui_settings_placeholder.png}.
 */
@Environment(EnvType.CLIENT)
public final class ClickGuiSettingsPlaceholder {
    public static final class_2960 TEXTURE = class_2960.method_60655("quatavel", "textures/gui/clickgui_settings_placeholder.png");

    /**
     * -1 marks the size as unknown. Any positive value, including the 256 fallback, stops
     * ensureMeta from reading again.
     */
    private static volatile int srcW = -1;
    private static volatile int srcH = -1;
    private static volatile boolean linearFilterApplied;

    private ClickGuiSettingsPlaceholder() {}

    public static void invalidateMeta() {
        srcW = -1;
        srcH = -1;
        linearFilterApplied = false;
    }

    private static void ensureMeta() {
        if (srcW > 0 && srcH > 0) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (client == null || client.method_1478() == null) {
            // The 256 fallback is cached like a real size, so it stays in use until
            // invalidateMeta.
            srcW = srcH = 256;
            return;
        }
        Optional<class_3298> opt = client.method_1478().method_14486(TEXTURE);
        if (opt.isEmpty()) {
            srcW = srcH = 256;
            return;
        }
        // Only the size is kept. Both the stream and the decoded image are closed here.
        try (InputStream in = opt.get().method_14482(); class_1011 image = class_1011.method_4309(in)) {
            srcW = Math.max(1, image.method_4307());
            srcH = Math.max(1, image.method_4323());
        } catch (Exception e) {
            srcW = srcH = 256;
        }
    }

    private static void ensureLinearFilter() {
        if (linearFilterApplied) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (client == null || client.method_1531() == null) {
            return;
        }
        class_1044 at = client.method_1531().method_4619(TEXTURE);
        if (at == null) {
            return;
        }
        try {
            // The flag becomes true only when the call succeeds, so failures are retried on the
            // next draw.
            at.method_65923(class_9851.field_52394, false);
            linearFilterApplied = true;
        } catch (Throwable ignored) {
        }
    }

    private static int textureWidth() {
        ensureMeta();
        return Math.max(1, srcW);
    }

    private static int textureHeight() {
        ensureMeta();
        return Math.max(1, srcH);
    }

    /**
     * Gambar muat penuh di dalam kotak (contain + center).
     *
     * @return true jika berhasil menggambar, false jika tidak
     */
    public static boolean drawInBox(class_332 context, int boxX, int boxY, int boxW, int boxH) {
        class_310 client = class_310.method_1551();
        // The resource is looked up on every call, before any cached size is used. A missing file
        // returns false so the caller can draw something else.
        if (client == null || client.method_1478().method_14486(TEXTURE).isEmpty()) {
            return false;
        }
        // Boxes of 12 pixels or less in either direction are rejected outright.
        if (boxW <= 12 || boxH <= 12) {
            return false;
        }
        ensureMeta();
        ensureLinearFilter();
        int w = textureWidth();
        int h = textureHeight();
        // Sisakan margin di dalam kotak.
        int maxW = boxW - 16;
        int maxH = boxH - 16;
        // Contain-scaling example: a 256×256 image in a 200×120 box gives maxW 184 and maxH 104.
        // The scale is min(0.71875, 0.40625) = 0.40625, so the image is drawn at 104×104.
        float scale = Math.min((float) maxW / w, (float) maxH / h);
        int dw = Math.max(1, Math.round(w * scale));
        int dh = Math.max(1, Math.round(h * scale));
        // Centres with integer division. In the example above, x = boxX + (200−104)/2 = boxX+48
        // and y = boxY + 8.
        int x = boxX + (boxW - dw) / 2;
        int y = boxY + (boxH - dh) / 2;
        try {
            context.method_25293(
                    class_1921::method_62277,
                    TEXTURE,
                    x,
                    y,
                    0.0F,
                    0.0F,
                    dw,
                    dh,
                    w,
                    h,
                    w,
                    h,
                    0xFFFFFFFF);
            // True only when method_25293 returns without throwing. Any exception gives false.
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }
}
