/*
 * After the client handles an entity damage packet, resolves the damaged entity and the damage
 * source and forwards both to the HitParticle, FlyingParticles and HitBubbles handlers, in that
 * order.
 */
package Quatavel.id.quatavel.mixin.client;

import Quatavel.id.quatavel.client.module.impl.render.FlyingParticles;
import Quatavel.id.quatavel.client.module.impl.render.HitBubbles;
import Quatavel.id.quatavel.client.module.impl.render.HitParticle;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_8143;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_634.class)
public class ClientPlayNetworkHandlerDamageMixin {

    @Inject(method = "onEntityDamage(Lnet/minecraft/network/packet/s2c/play/EntityDamageS2CPacket;)V", at = @At("TAIL"))
    private void quatavel$damageParticles(class_8143 packet, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        // Without client.field_1687 the entity cannot be looked up, so the packet is ignored.
        if (client.field_1687 == null) return;

        class_1297 entity = client.field_1687.method_8469(packet.comp_1267());
        // Ids that resolve to nothing or to an entity that is not class_1309 are skipped.
        if (!(entity instanceof class_1309 living)) return;

        class_1282 source = packet.method_49071(client.field_1687);
        // All three handlers receive the same fixed 6.0f, not a value read from the packet.
        HitParticle.onLivingDamaged(living, source, 6.0f);
        FlyingParticles.onLivingDamaged(living, source, 6.0f);
        HitBubbles.onLivingDamaged(living, source, 6.0f);
    }
}
