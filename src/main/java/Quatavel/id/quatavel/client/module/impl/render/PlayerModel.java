/*
 * Holds the settings for drawing the local player as a textured custom model, plus static helpers
 * for render code. appliesToSelf gates everything on the module being enabled and the render state
 * belonging to the local player. shouldHideArmorLayer adds the Hide armor toggle on top of that
 * check. textureForCurrentMode turns the selected mode into a texture id under the quatavel
 * namespace, and isSodaCanMode groups the three can modes.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.module.Module;
import Quatavel.id.quatavel.client.settings.BooleanSetting;
import Quatavel.id.quatavel.client.settings.ModeSetting;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10055;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

/**
 * Текстуры моделей лежат в {@code assets/quatavel/textures/player_model/}.
 */
@Environment(EnvType.CLIENT)
public class PlayerModel extends Module {

    /**
     * These constants are both the stored mode values and the switch labels, so renaming one
     * changes both the saved value and the match.
     */
    public static final String MODE_RABBIT = "Rabbit";
    public static final String MODE_AMOGUS = "Amogus";
    public static final String MODE_FANTA = "Fanta";
    public static final String MODE_MOUNTEN_DEW = "MountenDew";
    public static final String MODE_PEPSI = "Pepsi";

    public final ModeSetting model = addSetting(new ModeSetting("Model", this,
            MODE_RABBIT, MODE_RABBIT, MODE_AMOGUS, MODE_FANTA, MODE_MOUNTEN_DEW, MODE_PEPSI));

    /** Скрыть ванильную броню у локального игрока. */
    public final BooleanSetting hideArmor = addSetting(new BooleanSetting("Hide armor", this, true));

    public PlayerModel() {
        super("PlayerModel", "Rabbit, Amogus, soda cans (textures/player_model/)", Category.CUSTOM_PLAYER, GLFW.GLFW_KEY_UNKNOWN);
    }

    /**
     * True only for the three can modes; Rabbit, Amogus and null give false.
     */
    public static boolean isSodaCanMode(String mode) {
        return MODE_FANTA.equals(mode) || MODE_MOUNTEN_DEW.equals(mode) || MODE_PEPSI.equals(mode);
    }

    public static boolean appliesToSelf(class_10055 state) {
        if (state == null) return false;
        QuatavelClient inst = QuatavelClient.getInstance();
        if (inst == null) return false;
        // The module is looked up again on every call; nothing is cached.
        PlayerModel mod = inst.getModuleManager().getModule(PlayerModel.class);
        if (mod == null || !mod.isEnabled()) return false;
        class_310 c = class_310.method_1551();
        if (c.field_1724 == null) return false;
        // Compares the state's field_53528 with the local player's method_5628 value, so other
        // players' states return false.
        return state.field_53528 == c.field_1724.method_5628();
    }

    /**
     * Rabbit and any unknown mode fall back to rabbit.png. The result is null only when mod is
     * null. Paths resolve under the "quatavel" namespace.
     */
    public static class_2960 textureForCurrentMode(PlayerModel mod) {
        if (mod == null) return null;
        String path = switch (mod.model.get()) {
            case MODE_AMOGUS -> "textures/player_model/amogus.png";
            case MODE_FANTA -> "textures/player_model/fanta.png";
            case MODE_MOUNTEN_DEW -> "textures/player_model/mountendew.png";
            case MODE_PEPSI -> "textures/player_model/pepsi.png";
            default -> "textures/player_model/rabbit.png";
        };
        return class_2960.method_60655("quatavel", path);
    }

    /** Не показывать ванильную броню для выбранного режима. */
    public static boolean shouldHideArmorLayer(class_10055 state) {
        // appliesToSelf has already checked the enabled flag and the local player. The module is
        // fetched again only to read hideArmor, which defaults to true.
        if (!appliesToSelf(state)) return false;
        QuatavelClient inst = QuatavelClient.getInstance();
        if (inst == null) return false;
        PlayerModel mod = inst.getModuleManager().getModule(PlayerModel.class);
        return mod != null && mod.hideArmor.isEnabled();
    }
}
