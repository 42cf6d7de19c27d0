/*
 * Registers a wings module with four settings and passes all drawing to CosmeticsWingsRenderer on
 * each world render, handing over itself so the renderer can read those settings. A static check
 * tells other code whether wings for friends are active. Disabling the module clears the flag for
 * the stored body yaw.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.settings.BooleanSetting;
import Quatavel.id.quatavel.client.settings.ColorSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;
import Quatavel.id.quatavel.client.util.render.ColorUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class Wings extends Quatavel.id.quatavel.client.module.Module {

    final BooleanSetting wingsSelf = addSetting(new BooleanSetting("На себя", this, true));
    final BooleanSetting wingsForFriends = addSetting(new BooleanSetting("Для друзей", this, true));
    final NumberSetting wingsSize = addSetting(new NumberSetting("Размер", this, 1.0, 0.75, 1.35, 0.05));
    final ColorSetting wingsColor = addSetting(new ColorSetting("Цвет", this, ColorUtils.rgba(255, 255, 255, 220)));

    /**
     * These are package-private, so code in the same package can reach them; here only onDisable
     * touches them.
     */
    boolean wingsSelfBodyYawInit;
    float wingsSelfBodyYaw;

    public Wings() {
        super("Wings", "Полупрозрачные крылья; на себя и для друзей (.friend).", Category.CUSTOM_PLAYER, -1);
    }

    /**
     * Returns false when the client, the client instance or its module manager is null. It returns
     * true only when the module is found, is enabled and has wingsForFriends on.
     */
    public static boolean wingsForFriendsEnabled() {
        class_310 mc = class_310.method_1551();
        if (mc == null) {
            return false;
        }
        QuatavelClient c = QuatavelClient.getInstance();
        if (c == null || c.getModuleManager() == null) {
            return false;
        }
        Wings w = c.getModuleManager().getModule(Wings.class);
        return w != null && w.isEnabled() && w.wingsForFriends.isEnabled();
    }

    @Override
    public void onDisable() {
        // After this, the next enable treats the stored yaw as not yet set.
        wingsSelfBodyYawInit = false;
    }

    @Override
    public void onWorldRender(WorldRenderContext context) {
        CosmeticsWingsRenderer.render(context, this);
    }

}
