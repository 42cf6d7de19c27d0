package Quatavel.id.quatavel.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read-only access to the previous and current head yaw of a living entity, for client-side use.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1309.class)
public interface LivingEntityHeadYawAccessor {
    @Accessor("prevHeadYaw")
    float quatavel$getLastHeadYaw();

    @Accessor("headYaw")
    float quatavel$getHeadYaw();
}
