/*
 * Holds one static snapshot of the main framebuffer for the panel shaders to sample; copyMain must
 * run first, and until then getColorAttachmentOrZero returns 0.
 */
package Quatavel.id.quatavel.client.util.render;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_6367;

@Environment(EnvType.CLIENT)
public final class ClickGuiFramebufferSnapshot {
    private static class_6367 snap;

    private ClickGuiFramebufferSnapshot() {
    }

    public static void copyMain(class_310 mc) {
        class_276 main = mc.method_1522();
        // The snapshot is created at main's size on first use and resized only when width or
        // height differ, so frames of the same size reuse one texture.
        if (snap == null) {
            snap = new class_6367(main.field_1482, main.field_1481, false);
        } else if (snap.field_1482 != main.field_1482 || snap.field_1481 != main.field_1481) {
            snap.method_1234(main.field_1482, main.field_1481);
        }
        RenderSystem.assertOnRenderThread();
        // The snapshot is bound, main is drawn into it, then main is bound again so that later
        // drawing goes back to it.
        snap.method_1235(false);
        main.method_1237(main.field_1482, main.field_1481);
        main.method_1235(false);
    }

    public static int getColorAttachmentOrZero() {
        return snap != null ? snap.method_30277() : 0;
    }
}
