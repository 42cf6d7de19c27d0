package Quatavel.id.quatavel.mixin.client;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.impl.render.SelfNametags;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_922.class)
public class LivingEntityRendererNametagMixin {

    @Inject(method = "hasLabel(Lnet/minecraft/entity/LivingEntity;D)Z", at = @At("RETURN"), cancellable = true)
    private void quatavel$selfNametags(class_1309 entity, double squaredDistance, CallbackInfoReturnable<Boolean> cir) {
        // A label the game already shows is left alone; this only ever turns a hidden label on,
        // never off.
        if (Boolean.TRUE.equals(cir.getReturnValue())) {
            return;
        }
        var client = class_310.method_1551();
        // Only the local player's own label is forced on, and nothing happens before a player
        // exists.
        if (client.field_1724 == null || entity != client.field_1724) {
            return;
        }
        QuatavelClient inst = QuatavelClient.getInstance();
        if (inst == null) {
            return;
        }
        // The flag is read on every call, so toggling the module takes effect on the next frame
        // without re-registering anything.
        SelfNametags mod = inst.getModuleManager().getModule(SelfNametags.class);
        if (mod != null && mod.isEnabled()) {
            cir.setReturnValue(true);
        }
    }
}
