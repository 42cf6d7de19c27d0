/*
 * Mixin into the block render manager that drops single block renders for two grass blocks when
 * NoRender and its noGrass option are both on. Any other block, or a client not yet set up,
 * renders normally.
 */
package Quatavel.id.quatavel.mixin.client;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.impl.render.NoRender;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1920;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5819;
import net.minecraft.class_776;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_776.class)
public class BlockRenderManagerGrassMixin {

    /**
     * NoRender's "No grass" leaves short and tall grass out of the chunk meshes. Sections already
     * built keep their grass until they are rebuilt.
     */
    @Inject(
            method = "renderBlock(Lnet/minecraft/block/BlockState;Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/world/BlockRenderView;Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumer;ZLnet/minecraft/util/math/random/Random;)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void quatavel$noGrass(class_2680 state, class_2338 pos, class_1920 world, class_4587 matrices,
                                  class_4588 vertexConsumer, boolean cull, class_5819 random, CallbackInfo ci) {
        // The block test runs first, so the usual case of any other block returns before the
        // module manager is consulted.
        if (!state.method_27852(class_2246.field_10479) && !state.method_27852(class_2246.field_10214)) return;
        QuatavelClient inst = QuatavelClient.getInstance();
        // Returning when the instance or its manager is null keeps vanilla rendering rather than
        // throwing.
        if (inst == null || inst.getModuleManager() == null) return;
        NoRender nr = inst.getModuleManager().getModule(NoRender.class);
        // Cancelling skips the whole block, so none of it enters the mesh being built.
        if (nr != null && nr.isEnabled() && nr.noGrass.isEnabled()) ci.cancel();
    }
}
