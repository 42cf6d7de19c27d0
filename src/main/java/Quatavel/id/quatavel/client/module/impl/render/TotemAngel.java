/*
 * Reacts to entity status packets carrying code 35. After checking that the module is enabled and
 * that a world and player exist, it hands the packet to the client thread, which resolves the
 * entity and, if it is a class_742, records a snapshot of its blended pose as a ghost.
 * onWorldRender passes the ghost list each frame to TotemAngelRenderer together with the colour,
 * rise height and duration settings, and disabling clears it. When Chat info is on, a chat line is
 * also added for entities other than the local player.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.render.TotemAngelRenderer;
import Quatavel.id.quatavel.client.settings.BooleanSetting;
import Quatavel.id.quatavel.client.settings.ColorSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2663;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_742;

/**
 * TotemAngel - render module: on totem pop spawns ghost copies of the player,
 * drawn by TotemAngelRenderer with rise height and duration settings.
 */
@Environment(EnvType.CLIENT)
public class TotemAngel extends Quatavel.id.quatavel.client.module.Module {

    private static final byte TOTEM_STATUS = 35;

    private final ColorSetting color = addSetting(new ColorSetting("Color", this, 0xFF8A7CFF));
    private final BooleanSetting chatInfo = addSetting(new BooleanSetting("Chat info", this, true));
    private final NumberSetting riseHeight = addSetting(new NumberSetting("Rise height", this, 4.0, 0.2, 10.0, 0.1));
    private final NumberSetting duration = addSetting(new NumberSetting("Duration", this, 3.0, 0.2, 6.0, 0.1));

    /**
     * Copy-on-write, so the list can be iterated during rendering while ghosts are added; each
     * write copies the whole array.
     */
    private final List<TotemAngelRenderer.Ghost> ghosts = new CopyOnWriteArrayList<>();

    public TotemAngel() {
        super("TotemAngel", "Ангел при попе тотема", Category.RENDER, -1);
    }

    /** Called on an entity status packet; reacts to totem pops (entity status 35). */
    public static void onEntityStatusPacket(class_2663 packet) {
        // Static so that a packet hook can call it without holding the module; every other status
        // code is ignored before any lookup.
        if (packet.method_11470() != TOTEM_STATUS) return;
        QuatavelClient inst = QuatavelClient.getInstance();
        if (inst == null || inst.getModuleManager() == null) return;
        TotemAngel mod = inst.getModuleManager().getModule(TotemAngel.class);
        if (mod == null || !mod.isEnabled()) return;
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) return;
        // Deferred with execute so that entity lookup and list changes happen on the client
        // thread; handleTotemPop repeats the checks because the world or player can be gone by the
        // time the task runs.
        mc.execute(() -> mod.handleTotemPop(packet));
    }

    private void handleTotemPop(class_2663 packet) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) return;
        class_1297 entity = packet.method_11469(mc.field_1687);
        // Entities that are not class_742 instances, or that the world cannot resolve, produce
        // nothing.
        if (!(entity instanceof class_742 player)) return;

        addGhost(player);

        // Reference comparison with field_1724 keeps the local player's own pops out of chat,
        // while a ghost is still spawned for them.
        if (chatInfo.isEnabled() && player != mc.field_1724) {
            String name = player.method_5477().getString();
            mc.field_1705.method_1743().method_1812(class_2561.method_43470(name + " §7снёс тотем!"));
        }
    }

    private void addGhost(class_742 player) {
        class_310 mc = class_310.method_1551();
        // One partial-tick value is used for every blended field, so position, rotations and limb
        // values all describe the same instant between the previous and current tick.
        float partialTicks = mc.method_61966().method_60637(true);
        double x = class_3532.method_16436(partialTicks, player.field_6038, player.method_23317());
        double y = class_3532.method_16436(partialTicks, player.field_5971, player.method_23318());
        double z = class_3532.method_16436(partialTicks, player.field_5989, player.method_23321());
        float bodyYaw = class_3532.method_16439(partialTicks, player.field_6220, player.field_6283);
        float headYaw = class_3532.method_16439(partialTicks, player.field_6259, player.field_6241);
        float headPitch = class_3532.method_16439(partialTicks, player.field_6004, player.method_36455());
        float limbSwing = player.field_42108.method_48572(partialTicks);
        float limbSwingAmount = player.field_42108.method_48570(partialTicks);

        // Head yaw is stored relative to body yaw, and the wall-clock time in milliseconds is
        // recorded with each ghost.
        ghosts.add(new TotemAngelRenderer.Ghost(
                new class_243(x, y, z),
                bodyYaw,
                headYaw - bodyYaw,
                headPitch,
                limbSwing,
                limbSwingAmount,
                player.method_5715(),
                player.method_17682(),
                System.currentTimeMillis()
        ));
    }

    @Override
    public void onDisable() {
        ghosts.clear();
    }

    @Override
    public void onWorldRender(WorldRenderContext context) {
        if (ghosts.isEmpty()) return;
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) return;
        // Ghosts do not store colour, rise height or duration; each frame's call passes the
        // current setting values.
        float tickDelta = mc.method_61966().method_60637(true);
        TotemAngelRenderer.renderGhosts(context, mc, ghosts, tickDelta, color.resolveArgb(),
                (float) (double) riseHeight.get(), (float) (double) duration.get());
    }
}
