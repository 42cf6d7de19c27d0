/*
 * Generates setters so other code can write four private fields of class_759: the main-hand and
 * off-hand equip progress floats and the two held class_1799 stacks; no getters are declared.
 */
package Quatavel.id.quatavel.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_759.class)
public interface HeldItemRendererAccessor {

    @Accessor("equipProgressMainHand")
    void setEquipProgressMainHand(float value);

    @Accessor("equipProgressOffHand")
    void setEquipProgressOffHand(float value);

    @Accessor("mainHand")
    void setMainHand(class_1799 stack);

    @Accessor("offHand")
    void setOffHand(class_1799 stack);
}
