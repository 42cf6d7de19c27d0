/*
 * Fills a 16x16 overlay image and then calls method_4524 on its texture. Rows 0-7 hold the hit
 * tint and rows 8-15 hold a left-to-right fade. registerTexture stores the texture and fills it
 * immediately, and reload can be called again to rebuild it from the HitColor module's current
 * state.
 */
package Quatavel.id.quatavel.client.render;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.impl.render.HitColor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_9848;

@Environment(EnvType.CLIENT)
public final class HitColorOverlay {
    /**
     * Alpha byte 0xB2 with pure red, used when the module is missing or disabled.
     */
    private static final int VANILLA_HURT_PIXEL = 0xB2FF0000;
    private static class_1043 registered;

    private HitColorOverlay() {
    }

    public static void registerTexture(class_1043 texture) {
        registered = texture;
        reload();
    }

    public static void reload() {
        class_1043 backing = registered;
        if (backing == null) {
            return;
        }
        class_1011 nativeImage = backing.method_4525();
        if (nativeImage == null) {
            return;
        }
        HitColor mod = null;
        if (QuatavelClient.getInstance() != null && QuatavelClient.getInstance().getModuleManager() != null) {
            mod = QuatavelClient.getInstance().getModuleManager().getModule(HitColor.class);
        }
        boolean useCustom = mod != null && mod.isEnabled();
        // i is the row (y) and j the column (x), matching method_61941(j, i, ...).
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 16; j++) {
                if (i < 8) {
                    if (useCustom) {
                        int argb = mod.getHitColorArgb();
                        int a = (argb >>> 24) & 255;
                        int r = (argb >> 16) & 255;
                        int g = (argb >> 8) & 255;
                        int b = argb & 255;
                        nativeImage.method_61941(j, i, packHitColorInt(r, g, b, a));
                    } else {
                        nativeImage.method_61941(j, i, VANILLA_HURT_PIXEL);
                    }
                } else {
                    // The value falls linearly across the row: j = 0 gives 255 and j = 15 gives (1
                    // - 0.75) * 255 = 63.75, truncated to 63.
                    int k = (int)((1.0F - j / 15.0F * 0.75F) * 255.0F);
                    nativeImage.method_61941(j, i, class_9848.method_61330(k, -1));
                }
            }
        }
        backing.method_4524();
    }

    /**
     * Stores 255 minus the requested alpha, so alpha 255 is written as 0 and alpha 77 is written
     * as 178 (0xB2). Each channel is expected in 0..255, because nothing is masked here.
     */
    private static int packHitColorInt(int red, int green, int blue, int alpha) {
        int a = 255 - alpha;
        return a << 24 | red << 16 | green << 8 | blue;
    }
}
