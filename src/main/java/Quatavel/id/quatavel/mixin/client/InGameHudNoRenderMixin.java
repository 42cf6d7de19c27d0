/*
 * Hides three HUD effects drawn by class_329 while NoRender is enabled: the vignette, the
 * carved-pumpkin overlay and the portal overlay, each by cancelling its render method at the head.
 * Every hook asks quatavel$noRender, which yields the module only when it exists and is on. Each
 * hook then needs just a null check and its own toggle, and a toggle set while NoRender is off has
 * no effect.
 */
package Quatavel.id.quatavel.mixin.client;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.impl.render.NoRender;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public class InGameHudNoRenderMixin {

    @Inject(
            method = "renderVignetteOverlay(Lnet/minecraft/client/gui/DrawContext;Lnet/minecraft/entity/Entity;)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void quatavel$noVignette(class_332 context, class_1297 entity, CallbackInfo ci) {
        NoRender nr = quatavel$noRender();
        // The entity argument is not consulted, so the vignette is hidden whatever entity is
        // passed.
        if (nr != null && nr.noVignette.isEnabled()) ci.cancel();
    }

    /**
     * renderOverlay also draws the powder-snow frost, so only the carved-pumpkin blur is skipped.
     */
    @Inject(
            method = "renderOverlay(Lnet/minecraft/client/gui/DrawContext;Lnet/minecraft/util/Identifier;F)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void quatavel$noPumpkinBlur(class_332 context, class_2960 texture, float opacity, CallbackInfo ci) {
        NoRender nr = quatavel$noRender();
        // The check compares the end of the string from method_12832 with pumpkinblur.png,
        // case-sensitively; any other texture passed to renderOverlay is drawn as usual.
        if (nr != null && nr.noPumpkinOverlay.isEnabled() && texture.method_12832().endsWith("pumpkinblur.png")) {
            ci.cancel();
        }
    }

    @Inject(method = "renderPortalOverlay(Lnet/minecraft/client/gui/DrawContext;F)V", at = @At("HEAD"), cancellable = true)
    private void quatavel$noPortalOverlay(class_332 context, float nauseaStrength, CallbackInfo ci) {
        NoRender nr = quatavel$noRender();
        if (nr != null && nr.noPortalOverlay.isEnabled()) ci.cancel();
    }

    /**
     * NoRender while it is enabled, else null (also before the client exists).
     */
    @Unique
    private static NoRender quatavel$noRender() {
        QuatavelClient inst = QuatavelClient.getInstance();
        // A null result sends every hook down the vanilla path.
        if (inst == null || inst.getModuleManager() == null) return null;
        NoRender nr = inst.getModuleManager().getModule(NoRender.class);
        return nr != null && nr.isEnabled() ? nr : null;
    }
}
