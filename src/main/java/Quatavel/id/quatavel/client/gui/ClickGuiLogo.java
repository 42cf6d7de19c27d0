/*
 * Draws the mod logo texture scaled to fit inside a square while keeping its aspect ratio. The
 * pixel size is read once from the resource and cached in volatile statics, with -1 meaning not
 * yet known. The linear texture filter is likewise applied once and then remembered.
 * invalidateMeta clears both caches, so the next call reads the size again and sets the filter
 * again. fittedWidth and fittedHeight use the same scale as draw, which lets callers lay out space
 * before drawing.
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
 * Logo ClickGUI dari {@code assets/quatavel/textures/logo.png}.
 */
@Environment(EnvType.CLIENT)
public final class ClickGuiLogo {
    public static final class_2960 TEXTURE = class_2960.method_60655("quatavel", "textures/logo.png");

    /**
     * Any positive pair counts as cached, including the 64 fallback, so a failed lookup is not
     * retried until invalidateMeta resets it.
     */
    private static volatile int srcW = -1;
    private static volatile int srcH = -1;
    private static volatile boolean linearFilterApplied;

    private ClickGuiLogo() {}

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
            // Falls back to 64×64 when the client or its method_1478 is unavailable. The fallback
            // is positive, so it stays cached.
            srcW = srcH = 64;
            return;
        }
        Optional<class_3298> opt = client.method_1478().method_14486(TEXTURE);
        if (opt.isEmpty()) {
            srcW = srcH = 64;
            return;
        }
        // Try-with-resources closes both the stream and the decoded image, because only the width
        // and height are kept.
        try (InputStream in = opt.get().method_14482(); class_1011 image = class_1011.method_4309(in)) {
            srcW = Math.max(1, image.method_4307());
            srcH = Math.max(1, image.method_4323());
        } catch (Exception e) {
            srcW = srcH = 64;
        }
    }

    /**
     * The flag is set only after method_65923 returns without throwing, so a missing texture or a
     * failed call is tried again on the next draw.
     */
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

    public static int fittedWidth(float maxSide) {
        int w = textureWidth();
        int h = textureHeight();
        // Scales by the tighter axis. For a 128×64 image and maxSide 32, s = min(0.25, 0.5) =
        // 0.25, which gives 32×16.
        float s = Math.min(maxSide / w, maxSide / h);
        return Math.max(1, Math.round(w * s));
    }

    public static int fittedHeight(float maxSide) {
        int w = textureWidth();
        int h = textureHeight();
        float s = Math.min(maxSide / w, maxSide / h);
        return Math.max(1, Math.round(h * s));
    }

    public static void draw(class_332 context, int x, int y, float maxSide) {
        ensureMeta();
        ensureLinearFilter();
        int w = textureWidth();
        int h = textureHeight();
        float s = Math.min(maxSide / w, maxSide / h);
        // Math.max(1, …) keeps each side at least one pixel, even for a tiny maxSide.
        int dw = Math.max(1, Math.round(w * s));
        int dh = Math.max(1, Math.round(h * s));
        try {
            // Maps the whole w×h texture, from u,v 0,0, onto a dw×dh rectangle with an opaque
            // white colour argument. Any exception is swallowed, so the logo is simply skipped.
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
        } catch (Exception ignored) {
        }
    }
}
