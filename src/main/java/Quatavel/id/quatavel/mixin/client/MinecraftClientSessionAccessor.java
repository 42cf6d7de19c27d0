package Quatavel.id.quatavel.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_320;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public interface MinecraftClientSessionAccessor {
    /**
     * Mutable removes the final modifier so the session can be replaced at runtime.
     */
    @Mutable
    @Accessor("session")
    void quatavel$setSession(class_320 session);
}
