/*
 * Decides, for each player render state, whether the cape is hidden or drawn with the bundled
 * Quatavel texture. Each static check looks the module up through the client's module manager on
 * every call, and returns false when the module is missing or disabled. The local player is found
 * by comparing the state's entity id with the client player's id.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.friend.FriendStorage;
import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.settings.BooleanSetting;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_10055;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Плащ: свой (custom / vanilla), друзья из .friend — Quatavel PNG.
 */
@Environment(EnvType.CLIENT)
public class Cape extends Quatavel.id.quatavel.client.module.Module {

    /**
     * Texture identifier in the quatavel namespace; rendering uses it when
     * shouldUseQuatavelCapeTexture returns true.
     */
    public static final class_2960 CAPE_TEXTURE = class_2960.method_60655("quatavel", "textures/cape/quatavel_cape.png");

    private final BooleanSetting customCape = addSetting(new BooleanSetting("Custom cape", this, true));
    /**
     * Read only by shouldHideCapeCompletely; it has no effect on which texture is chosen.
     */
    private final BooleanSetting vanillaCape = addSetting(new BooleanSetting("Vanilla cape", this, true));
    private final BooleanSetting capeForFriends = addSetting(new BooleanSetting("Cape для друзей", this, true));

    public Cape() {
        super(
                "Cape",
                "Кастомный и ванильный плащ; Quatavel-текстура у друзей из .friend.",
                Category.CUSTOM_PLAYER,
                -1);
    }

    /** Пустой хук мира. */
    @Override
    public void onWorldRender(WorldRenderContext context) {
    }

    private static Cape getMod() {
        QuatavelClient inst = QuatavelClient.getInstance();
        if (inst == null || inst.getModuleManager() == null) {
            return null;
        }
        return inst.getModuleManager().getModule(Cape.class);
    }

    /**
     * A null state, or no local player, both count as not local.
     */
    private static boolean isLocalPlayerState(class_10055 state) {
        if (state == null) {
            return false;
        }
        class_310 client = class_310.method_1551();
        return client.field_1724 != null && state.field_53528 == client.field_1724.method_5628();
    }

    /** Полностью скрыть плащ: для своего state оба слоя выключены. */
    public static boolean shouldHideCapeCompletely(class_10055 state) {
        Cape mod = getMod();
        // Other players' states are never hidden by this check.
        if (mod == null || !mod.isEnabled() || !isLocalPlayerState(state)) {
            return false;
        }
        return !mod.customCape.isEnabled() && !mod.vanillaCape.isEnabled();
    }

    /** {@code true} — рисовать плащ текстурой {@link #CAPE_TEXTURE}. */
    public static boolean shouldUseQuatavelCapeTexture(class_10055 state) {
        Cape mod = getMod();
        if (mod == null || !mod.isEnabled() || state == null) {
            return false;
        }
        if (isLocalPlayerState(state)) {
            return mod.customCape.isEnabled();
        }
        // For any player other than the local one, the Quatavel texture is used only when friend
        // capes are on and the state's name matches a stored friend. A null name gives false.
        if (mod.capeForFriends.isEnabled() && state.field_53529 != null && FriendStorage.isFriendProfileName(state.field_53529)) {
            return true;
        }
        return false;
    }
}
