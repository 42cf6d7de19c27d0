/*
 * Draws a living entity of a chosen type in place of the local player. The static
 * renderAsMorphIfNeeded takes a render state and finds the module through the client singleton. It
 * checks that the state's id matches the local player and maps the selected mode to an entity
 * type. It then gets or builds a cached morph entity, copies the player's position and a fixed set
 * of fields onto it, and renders it into the caller's matrices and buffers. A true result means
 * the morph was drawn. The cached morph and its type are the module's only state and are cleared
 * on disable.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.module.Module;
import Quatavel.id.quatavel.client.settings.ModeSetting;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10055;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_3730;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;

import org.lwjgl.glfw.GLFW;

/** Подменяет рендер локального игрока на выбранного ванильного моба. */
@Environment(EnvType.CLIENT)
public class PlayerMob extends Module {

    /**
     * None is the default and maps to no type, so the morph path returns false. Every other name
     * must match a case in mapEntityType exactly.
     */
    private final ModeSetting mob = addSetting(new ModeSetting("Mob", this,
            "None",
            "None",
            "Creeper",
            "Zombie",
            "Skeleton",
            "Spider",
            "Enderman",
            "Blaze",
            "Ghast",
            "Slime",
            "Magma Cube",
            "Wither Skeleton",
            "Piglin",
            "Hoglin",
            "Zoglin",
            "Pig",
            "Cow",
            "Chicken",
            "Sheep",
            "Wolf",
            "Cat",
            "Fox",
            "Rabbit",
            "Horse"));

    /**
     * Cache reused across frames; ensureMorph rebuilds it whenever the type or world changes.
     */
    private class_1309 currentMorph;
    private class_1299<?> currentType;

    public PlayerMob() {
        super("PlayerMob", "Render local player as selected mob", Category.CUSTOM_PLAYER, GLFW.GLFW_KEY_UNKNOWN);
    }

    @Override
    public void onDisable() {
        // Clearing both forces a fresh entity the next time the morph is needed.
        currentMorph = null;
        currentType = null;
    }

    /**
     * Returns null when the client singleton or its module manager is not available, and callers
     * then return false.
     */
    private static PlayerMob getMod() {
        QuatavelClient inst = QuatavelClient.getInstance();
        if (inst == null || inst.getModuleManager() == null) return null;
        return inst.getModuleManager().getModule(PlayerMob.class);
    }

    /**
     * @return true, если вместо локального игрока отрисован морф.
     */
    public static boolean renderAsMorphIfNeeded(class_10055 state, class_4587 matrices,
                                                class_4597 vertexConsumers, int light) {
        PlayerMob mod = getMod();
        if (mod == null || !mod.isEnabled() || state == null) return false;
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) return false;
        // Only the state whose field_53528 equals the local player's method_5628 value is
        // replaced; any other state returns false.
        if (state.field_53528 != mc.field_1724.method_5628()) return false;

        class_1299<?> type = mod.selectedType();
        if (type == null) return false;

        class_1309 morph = mod.ensureMorph(type, mc.field_1687);
        if (morph == null) return false;

        class_742 player = mc.field_1724;
        // Every call copies the player's position and this fixed list of fields one-for-one onto
        // the cached morph. The morph therefore mirrors the player's current values at the moment
        // it is drawn.
        morph.method_5814(player.method_23317(), player.method_23318(), player.method_23321());
        morph.field_6014 = player.field_6014;
        morph.field_6036 = player.field_6036;
        morph.field_5969 = player.field_5969;
        morph.method_36456(player.method_36454());
        morph.field_5982 = player.field_5982;
        morph.method_36457(player.method_36455());
        morph.field_6004 = player.field_6004;
        morph.field_6283 = player.field_6283;
        morph.field_6220 = player.field_6220;
        morph.field_6241 = player.field_6241;
        morph.field_6259 = player.field_6259;
        morph.method_24830(player.method_24828());
        morph.field_6012 = player.field_6012;
        morph.field_6235 = player.field_6235;
        morph.field_6213 = player.field_6213;

        // Drawn at zero offsets into the caller's matrices and buffers, so placement comes
        // entirely from the caller's transform.
        mc.method_1561().method_62424(morph, 0.0, 0.0, 0.0, 0.0f, matrices, vertexConsumers, light);
        return true;
    }

    private class_1299<?> selectedType() {
        return mapEntityType(mob.get());
    }

    private class_1309 ensureMorph(class_1299<?> type, class_1937 world) {
        // Rebuilds when there is no cache, when the type differs by identity, or when the cached
        // entity's world is not the current world object.
        if (currentMorph == null || currentType != type || currentMorph.method_37908() != world) {
            // Clearing first means a failed build leaves no stale morph behind.
            currentMorph = null;
            currentType = null;
            class_1297 e;
            try {
                // Any exception during creation is swallowed. A null result, or one that is not a
                // class_1309, makes this method return null.
                e = type.method_5883(world, class_3730.field_16462);
            } catch (Exception ignored) {
                e = null;
            }
            if (!(e instanceof class_1309 living)) return null;
            currentMorph = living;
            currentType = type;
        }
        return currentMorph;
    }

    /**
     * Unknown names, including None, map to null.
     */
    private static class_1299<?> mapEntityType(String name) {
        return switch (name) {
            case "Creeper" -> class_1299.field_6046;
            case "Zombie" -> class_1299.field_6051;
            case "Skeleton" -> class_1299.field_6137;
            case "Spider" -> class_1299.field_6079;
            case "Enderman" -> class_1299.field_6091;
            case "Blaze" -> class_1299.field_6099;
            case "Ghast" -> class_1299.field_6107;
            case "Slime" -> class_1299.field_6069;
            case "Magma Cube" -> class_1299.field_6102;
            case "Wither Skeleton" -> class_1299.field_6076;
            case "Piglin" -> class_1299.field_22281;
            case "Hoglin" -> class_1299.field_21973;
            case "Zoglin" -> class_1299.field_23696;
            case "Pig" -> class_1299.field_6093;
            case "Cow" -> class_1299.field_6085;
            case "Chicken" -> class_1299.field_6132;
            case "Sheep" -> class_1299.field_6115;
            case "Wolf" -> class_1299.field_6055;
            case "Cat" -> class_1299.field_16281;
            case "Fox" -> class_1299.field_17943;
            case "Rabbit" -> class_1299.field_6140;
            case "Horse" -> class_1299.field_6139;
            default -> null;
        };
    }
}
