package Quatavel.id.quatavel.mixin.client;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.config.ConfigManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public class MinecraftClientMixin {

    /**
     * Saves the config at the start of shutdown; the guard skips saving if the client never
     * finished initialising.
     */
    @Inject(method = "stop", at = @At("HEAD"))
    private void quatavel$onStop(CallbackInfo ci) {
        if (QuatavelClient.getInstance() != null) {
            ConfigManager.save();
        }
    }
}
