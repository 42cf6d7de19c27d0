package Quatavel.id.quatavel.mixin.client;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.impl.render.NoRender;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public class GameRendererNauseaMixin {

    /**
     * NoRender's "No nausea wobble" turns the nausea intensity (renderWorld's lerp of the player's
     * previous and current nausea) into 0, so the view is not distorted.
     */
    @ModifyExpressionValue(
            method = "renderWorld",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/util/math/MathHelper;lerp(FFF)F")
    )
    private float quatavel$noNauseaWobble(float nausea) {
        QuatavelClient inst = QuatavelClient.getInstance();
        // Before the client and its module manager exist, the lerped value passes through
        // unchanged.
        if (inst == null || inst.getModuleManager() == null) return nausea;
        NoRender nr = inst.getModuleManager().getModule(NoRender.class);
        // Zero only while NoRender and its noNauseaOverlay option are both on. Otherwise the
        // vanilla intensity is kept.
        return nr != null && nr.isEnabled() && nr.noNauseaOverlay.isEnabled() ? 0.0F : nausea;
    }
}
