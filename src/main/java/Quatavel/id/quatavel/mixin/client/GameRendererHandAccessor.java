/*
 * Exposes the private renderHand boolean of class_757 through a generated read-only getter.
 */
package Quatavel.id.quatavel.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public interface GameRendererHandAccessor {
    @Accessor("renderHand")
    boolean quatavel$getRenderHand();
}
