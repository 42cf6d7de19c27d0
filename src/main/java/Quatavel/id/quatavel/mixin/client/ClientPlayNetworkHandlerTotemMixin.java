/*
 * After vanilla handles each entity status packet, passes it unchanged to
 * TotemAngel.onEntityStatusPacket; nothing is filtered here, so every status packet reaches that
 * handler.
 */
package Quatavel.id.quatavel.mixin.client;

import Quatavel.id.quatavel.client.module.impl.render.TotemAngel;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2663;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_634.class)
public class ClientPlayNetworkHandlerTotemMixin {
    @Inject(method = "onEntityStatus", at = @At("TAIL"))
    private void quatavel$totemAngel(class_2663 packet, CallbackInfo ci) {
        TotemAngel.onEntityStatusPacket(packet);
    }
}
