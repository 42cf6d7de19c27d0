package Quatavel.id.quatavel.mixin.client;

import Quatavel.id.quatavel.client.module.impl.render.PlayerModel;
import Quatavel.id.quatavel.client.render.playerlegacy.QuatavelPlayerModelGeometry;
import Quatavel.id.quatavel.client.render.playerlegacy.QuatavelPlayerModelRenderContext;

import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10042;
import net.minecraft.class_10055;
import net.minecraft.class_3879;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hides selected vanilla player parts around a model render and draws replacement geometry
 * afterwards. The saved state is static and shared, so renders must not nest.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_3879.class)
public class ModelPlayerSkinHideMixin {

    /**
     * One slot per name in VANILLA_PARTS_TO_HIDE, in the same order: 1 visible, 0 hidden, -1 part
     * not found.
     */
    @Unique
    private static final int[] QUATAVEL$SAVED_VISIBLE = new int[QuatavelPlayerModelGeometry.VANILLA_PARTS_TO_HIDE.length];

    /**
     * Set only when parts were hidden, so the matching RETURN restores exactly what HEAD changed.
     */
    @Unique
    private static boolean quatavel$hideActive;

    /**
     * Both render overloads are hooked so the hide and restore pair runs whichever one is called.
     */
    @Inject(
            method = "render(Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumer;III)V",
            at = @At("HEAD")
    )
    private void quatavel$beforeColoredRender(class_4587 matrices, class_4588 vertices, int light, int overlay, int color, CallbackInfo ci) {
        quatavel$beginHideIfNeeded();
    }

    @Inject(
            method = "render(Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumer;III)V",
            at = @At("RETURN")
    )
    private void quatavel$afterColoredRender(class_4587 matrices, class_4588 vertices, int light, int overlay, int color, CallbackInfo ci) {
        quatavel$afterRender(matrices, light, overlay);
    }

    @Inject(
            method = "render(Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumer;II)V",
            at = @At("HEAD")
    )
    private void quatavel$beforeShortRender(class_4587 matrices, class_4588 vertices, int light, int overlay, CallbackInfo ci) {
        quatavel$beginHideIfNeeded();
    }

    @Inject(
            method = "render(Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumer;II)V",
            at = @At("RETURN")
    )
    private void quatavel$afterShortRender(class_4587 matrices, class_4588 vertices, int light, int overlay, CallbackInfo ci) {
        quatavel$afterRender(matrices, light, overlay);
    }

    @Unique
    private void quatavel$beginHideIfNeeded() {
        // Only player models are affected, although the mixin targets the base model class.
        if (!((Object) this instanceof class_591 pem)) {
            return;
        }
        class_10042 ctx = QuatavelPlayerModelRenderContext.get();
        if (!(ctx instanceof class_10055 ps)) {
            return;
        }
        // Parts are hidden only when the current render state is one PlayerModel applies to.
        if (!PlayerModel.appliesToSelf(ps)) {
            return;
        }
        // Visibility is saved before it is changed so it can be restored exactly; the flag is set
        // after hiding.
        quatavel$saveAndHide(pem);
        quatavel$hideActive = true;
    }

    @Unique
    private void quatavel$afterRender(class_4587 matrices, int light, int overlay) {
        if (!((Object) this instanceof class_591 pem)) {
            return;
        }
        // Restoring happens before the context checks, so a hide from HEAD is undone even if the
        // context has changed since.
        if (quatavel$hideActive) {
            quatavel$hideActive = false;
            quatavel$restore(pem);
        }
        class_10042 ctx = QuatavelPlayerModelRenderContext.get();
        if (!(ctx instanceof class_10055 ps)) {
            return;
        }
        if (!PlayerModel.appliesToSelf(ps)) {
            return;
        }
        class_4597 vcp = QuatavelPlayerModelRenderContext.getVertexConsumers();
        // Without a vertex consumer provider the replacement shape cannot be drawn, so only the
        // restore happens.
        if (vcp == null) {
            return;
        }
        QuatavelPlayerModelGeometry.renderShapeIfNeeded(ps, pem, matrices, vcp, light, overlay);
    }

    @Unique
    private static void quatavel$saveAndHide(class_591 pem) {
        String[] names = QuatavelPlayerModelGeometry.VANILLA_PARTS_TO_HIDE;
        for (int i = 0; i < names.length; i++) {
            // Defaults to -1 so a part missing from this model is skipped on restore and not set
            // from a stale value.
            QUATAVEL$SAVED_VISIBLE[i] = -1;
            Optional<class_630> part = pem.method_62104(names[i]);
            if (part.isPresent()) {
                class_630 p = part.get();
                QUATAVEL$SAVED_VISIBLE[i] = p.field_3665 ? 1 : 0;
                p.field_3665 = false;
            }
        }
    }

    @Unique
    private static void quatavel$restore(class_591 pem) {
        String[] names = QuatavelPlayerModelGeometry.VANILLA_PARTS_TO_HIDE;
        for (int i = 0; i < names.length; i++) {
            int s = QUATAVEL$SAVED_VISIBLE[i];
            if (s < 0) {
                continue;
            }
            // Restores each part's own earlier visibility instead of forcing every part visible.
            pem.method_62104(names[i]).ifPresent(p -> p.field_3665 = s != 0);
        }
    }
}
