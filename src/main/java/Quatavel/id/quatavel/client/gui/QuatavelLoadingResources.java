/*
 * Picks the loading splash: a GIF if it decodes to at least one frame, otherwise a PNG, otherwise
 * NONE. The result is recorded as a kind and a pixel size that callers read through getters. For a
 * GIF, every frame is held in memory. One dynamic texture, as large as the biggest frame, is
 * registered under LOADING_SPLASH_ANIM. tickGifAnimation copies the frame due at the current time
 * into that texture. refreshMeta has to run before ticks do anything, and each refresh first frees
 * the previous frames and texture through disposeGifResources. The GIF fields are plain statics
 * shared by these three methods.
 */
package Quatavel.id.quatavel.client.gui;

import java.io.InputStream;
import java.util.List;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;

/**
 * Deteksi resource pembuka (PNG atau GIF) di {@code assets/quatavel/textures/gui/}.
 */
@Environment(EnvType.CLIENT)
public final class QuatavelLoadingResources {

    /** PNG statis — ukuran bebas (panjang + lebar). */
    public static final class_2960 LOADING_SPLASH = class_2960.method_60655("quatavel", "textures/gui/loading_splash.png");

    /**
     * GIF animasi — texture dipad ke bounding box maks agar offset tidak geser antar frame.
     */
    private static final class_2960 LOADING_GIF = class_2960.method_60655("quatavel", "textures/gui/loading_splash.gif");

    /** Handle texture GPU untuk animasi GIF. */
    public static final class_2960 LOADING_SPLASH_ANIM = class_2960.method_60655("quatavel", "textures/gui/loading_splash_anim");

    @Environment(EnvType.CLIENT)
    public enum SplashKind {
        NONE,
        PNG,
        GIF
    }

    private static volatile SplashKind kind = SplashKind.NONE;
    /**
     * 256×256 is what getTexW and getTexH report when no splash was found.
     */
    private static volatile int texW = 256;
    private static volatile int texH = 256;
    private static volatile boolean hasCustomSplash;

    /** Frame GIF hasil dekode. */
    private static List<class_1011> gifFrames;
    private static int[] gifDelayMs;
    private static class_1043 gifTexture;
    private static long gifAnimStartMs;
    /**
     * -1 never matches a real frame index, so the first tick after a refresh always uploads.
     */
    private static int gifLastUploadedFrame = -1;
    /**
     * Fraksi viewport untuk area GIF.
     */
    public static final double GIF_VIEWPORT_FRACTION = 0.48;

    private QuatavelLoadingResources() {}

    public static void refreshMeta(class_310 client) {
        // State is reset before anything is loaded, so every early return or failure leaves NONE
        // with the 256 defaults.
        kind = SplashKind.NONE;
        texW = 256;
        texH = 256;
        hasCustomSplash = false;
        disposeGifResources(client);

        if (client == null || client.method_1478() == null) {
            return;
        }

        Optional<class_3298> gifOpt = client.method_1478().method_14486(LOADING_GIF);
        if (gifOpt.isPresent()) {
            try (InputStream in = gifOpt.get().method_14482()) {
                GifSplashDecoder.Result decoded = GifSplashDecoder.decode(in);
                // GIF kosong atau gagal didekode: lanjut ke PNG
                if (decoded != null && !decoded.frames().isEmpty()) {
                    gifFrames = decoded.frames();
                    // Makes sure there is one positive delay for each frame, which
                    // frameIndexForTime relies on when it indexes delays up to the frame count.
                    gifDelayMs = padDelays(decoded.delaysMs(), decoded.frames().size());
                    gifAnimStartMs = System.currentTimeMillis();
                    gifLastUploadedFrame = -1;

                    // The texture takes the largest width and the largest height separately.
                    // Frames of 100×80 and 120×60 give a 120×80 texture.
                    int maxW = 1;
                    int maxH = 1;
                    for (class_1011 frame : gifFrames) {
                        maxW = Math.max(maxW, frame.method_4307());
                        maxH = Math.max(maxH, frame.method_4323());
                    }
                    texW = maxW;
                    texH = maxH;

                    // The backing image gets the first frame right away, so the texture has
                    // content before the first tick.
                    class_1011 backing = new class_1011(class_1011.class_1012.field_4997, texW, texH, false);
                    copyFrameInto(gifFrames.get(0), backing);

                    gifTexture = new class_1043(backing);
                    // Registers the texture under LOADING_SPLASH_ANIM. disposeGifResources later
                    // removes it under that same id.
                    client.method_1531().method_4616(LOADING_SPLASH_ANIM, gifTexture);
                    try {
                        gifTexture.method_65924(true);
                    } catch (Throwable ignored) {
                    }
                    kind = SplashKind.GIF;
                    hasCustomSplash = true;
                    return;
                }
            } catch (Exception ignored) {
                // A failure during decoding or upload frees any frames and the texture already set
                // up, then falls through to the PNG check.
                disposeGifResources(client);
            }
        }

        Optional<class_3298> pngOpt = client.method_1478().method_14486(LOADING_SPLASH);
        if (pngOpt.isEmpty()) {
            return;
        }
        // The PNG is only measured here. The decoded image is closed at once and only its size and
        // kind are kept.
        try (InputStream in = pngOpt.get().method_14482(); class_1011 img = class_1011.method_4309(in)) {
            texW = Math.max(1, img.method_4307());
            texH = Math.max(1, img.method_4323());
            kind = SplashKind.PNG;
            hasCustomSplash = true;
        } catch (Exception ignored) {
            kind = SplashKind.NONE;
            hasCustomSplash = false;
        }
    }

    /**
     * Missing or non-positive delays become 100 ms. For example, raw {50, 0} with 3 frames gives
     * {50, 100, 100}, and a null raw gives all 100.
     */
    private static int[] padDelays(int[] raw, int frameCount) {
        int[] out = new int[frameCount];
        for (int i = 0; i < frameCount; i++) {
            int delay = raw != null && i < raw.length ? raw[i] : 100;
            out[i] = delay <= 0 ? 100 : delay;
        }
        return out;
    }

    /**
     * Each step checks for null first, so this can run when nothing is loaded. Errors while
     * unregistering are ignored.
     */
    private static void disposeGifResources(class_310 client) {
        gifLastUploadedFrame = -1;
        gifDelayMs = null;
        if (gifFrames != null) {
            for (class_1011 frame : gifFrames) {
                if (frame != null) {
                    frame.close();
                }
            }
            gifFrames = null;
        }
        if (client != null && client.method_1531() != null) {
            try {
                client.method_1531().method_4615(LOADING_SPLASH_ANIM);
            } catch (Exception ignored) {
            }
        }
        gifTexture = null;
    }

    public static SplashKind getKind() {
        return kind;
    }

    public static boolean hasCustomSplash() {
        return hasCustomSplash;
    }

    public static int getTexW() {
        return texW;
    }

    public static int getTexH() {
        return texH;
    }

    /** Memajukan frame GIF sesuai waktu berjalan dan mengunggahnya ke texture. */
    public static void tickGifAnimation() {
        // Does nothing unless refreshMeta finished a GIF load.
        if (kind != SplashKind.GIF || gifFrames == null || gifTexture == null || gifDelayMs == null) {
            return;
        }
        int n = gifFrames.size();
        if (n == 0) {
            return;
        }
        long elapsed = System.currentTimeMillis() - gifAnimStartMs;
        int frame = frameIndexForTime(elapsed, n, gifDelayMs, true);
        // The copy and upload are skipped while the same frame is still due, so work happens only
        // at frame changes.
        if (frame == gifLastUploadedFrame) {
            return;
        }
        gifLastUploadedFrame = frame;

        class_1011 src = gifFrames.get(frame);
        // The frame is copied into the texture's own image, and the texture is then refreshed
        // through method_4524.
        class_1011 dst = gifTexture.method_4525();
        if (dst == null) {
            return;
        }
        copyFrameInto(src, dst);
        gifTexture.method_4524();
        try {
            gifTexture.method_65924(true);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Maps elapsed time onto the cumulative delays. With delays {100, 200, 100}, the total is 400.
     * With looping, 950 ms gives t = 150, which falls before the running sum 300, so the result is
     * frame 1.
     */
    private static int frameIndexForTime(long elapsedMs, int frameCount, int[] delays, boolean loop) {
        long total = 0L;
        for (int i = 0; i < frameCount; i++) {
            total += delays[i];
        }
        // A zero total would make the modulo below divide by zero, so frame 0 is returned instead.
        if (total <= 0L) {
            return 0;
        }
        // Without looping, the animation holds on the last frame once the total time has passed.
        if (!loop && elapsedMs >= total) {
            return frameCount - 1;
        }
        long t = loop ? (elapsedMs % total) : Math.min(elapsedMs, total - 1L);
        long acc = 0L;
        for (int i = 0; i < frameCount; i++) {
            acc += delays[i];
            if (t < acc) {
                return i;
            }
        }
        return frameCount - 1;
    }

    /**
     * The whole target is first set to 0 so a smaller frame leaves none of the previous frame's
     * pixels behind. Then the overlapping area is copied, anchored at the top left corner.
     */
    private static void copyFrameInto(class_1011 src, class_1011 dst) {
        int dw = dst.method_4307();
        int dh = dst.method_4323();
        for (int y = 0; y < dh; y++) {
            for (int x = 0; x < dw; x++) {
                dst.method_61941(x, y, 0);
            }
        }
        int w = Math.min(src.method_4307(), dw);
        int h = Math.min(src.method_4323(), dh);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                dst.method_61941(x, y, src.method_61940(x, y));
            }
        }
    }
}
