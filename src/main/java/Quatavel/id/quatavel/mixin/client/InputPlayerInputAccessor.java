/*
 * Exposes the playerInput field of class_744 as a class_10185 through a Mixin accessor; a
 * class_744 instance is cast to this interface to read it.
 */
package Quatavel.id.quatavel.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10185;
import net.minecraft.class_744;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_744.class)
public interface InputPlayerInputAccessor {
    @Accessor("playerInput")
    class_10185 quatavel$getPlayerInput();
}
