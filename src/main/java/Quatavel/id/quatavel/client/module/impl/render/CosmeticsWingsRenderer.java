package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.friend.FriendStorage;
import Quatavel.id.quatavel.client.render.PlayerCosmeticAnchor;
import Quatavel.id.quatavel.client.theme.ThemeAllHelper;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_10142;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_5498;
import net.minecraft.class_742;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

/**
 * Draws the Wings cosmetic: two translucent feathered fans behind the back of the local player
 * and of friends, slowly flapping.
 */
@Environment(EnvType.CLIENT)
public final class CosmeticsWingsRenderer {
    /** Outline of the right wing in its own plane (x out, y up), from the top inner edge round. */
    private static final float[][] OUTLINE = {
            {0.10f, 0.22f}, {0.40f, 0.48f}, {0.72f, 0.50f}, {0.90f, 0.30f}, {0.82f, 0.05f},
            {0.66f, -0.15f}, {0.48f, -0.32f}, {0.28f, -0.40f}, {0.10f, -0.25f}
    };
    /** Per-frame share of the remaining yaw difference the local player's wings catch up. */
    private static final float SELF_YAW_SMOOTHING = 0.3f;

    private CosmeticsWingsRenderer() {}

    static void render(WorldRenderContext context, Wings wings) {
        class_310 mc = class_310.method_1551();
        class_4587 matrices = context.matrixStack();
        // Returns before any render state is changed, so nothing needs restoring on this path.
        if (mc.field_1724 == null || mc.field_1687 == null || matrices == null) return;
        // The same tickDelta drives the yaw, the position interpolation and the flap, so the wings
        // stay in step with the body.
        float tickDelta = mc.method_61966().method_60637(false);
        // The smoothed yaw is kept up to date even while hidden, so it never starts stale.
        float bodyYaw = lerpBodyYaw(mc.field_1724, tickDelta);
        // The first frame takes the yaw directly, so the wings do not swing in from 0.
        if (!wings.wingsSelfBodyYawInit) {
            wings.wingsSelfBodyYaw = bodyYaw;
            wings.wingsSelfBodyYawInit = true;
        } else {
            // The difference is wrapped before smoothing. For example, 170 toward -170 wraps -340
            // to 20, steps 6, and gives 176. The stored value may leave ±180; the rotation only
            // needs its angle.
            wings.wingsSelfBodyYaw += class_3532.method_15393(bodyYaw - wings.wingsSelfBodyYaw) * SELF_YAW_SMOOTHING;
        }
        boolean self = wings.wingsSelf.isEnabled() && mc.field_1690.method_31044() != class_5498.field_26664;
        boolean friends = wings.wingsForFriends.isEnabled();
        // Render state is still untouched at this return.
        if (!self && !friends) return;

        int argb = ThemeAllHelper.unifyArgb(wings.wingsColor.resolveArgb());
        float size = wings.wingsSize.get().floatValue();
        // The partial tick is added so the flap moves smoothly between ticks.
        float time = mc.field_1687.method_8510() + tickDelta;
        class_243 cam = context.camera().method_19326();

        // Same discipline as Nimbus: depth test on so terrain hides the wings, depth writes off so
        // the translucent fans do not hide what is drawn after them, culling off for both sides.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(class_10142.field_53876);

        if (self) {
            drawWings(matrices, cam, mc.field_1724, tickDelta, wings.wingsSelfBodyYaw, size, argb, time);
        }
        if (friends) {
            for (class_1297 entity : mc.field_1687.method_18112()) {
                // The local player is skipped here because it is drawn above with the smoothed
                // yaw.
                if (!(entity instanceof class_742 player) || player == mc.field_1724 || player.method_5767()) continue;
                if (!FriendStorage.isFriendProfileName(player.method_5477().getString())) continue;
                drawWings(matrices, cam, player, tickDelta, lerpBodyYaw(player, tickDelta), size, argb, time);
            }
        }

        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /** Body yaw interpolated along the shorter way round, so it never spins across ±180. */
    private static float lerpBodyYaw(class_1657 player, float tickDelta) {
        return player.field_6220 + class_3532.method_15393(player.field_6283 - player.field_6220) * tickDelta;
    }

    private static void drawWings(class_4587 matrices, class_243 cam, class_1657 player, float tickDelta,
            float bodyYaw, float size, int argb, float time) {
        class_243 pos = PlayerCosmeticAnchor.renderOrigin(player, tickDelta);
        // A slow flap of ±12 degrees around a 25 degree backward sweep.
        float flap = 25f + class_3532.method_15374(time * 0.12f) * 12f;
        matrices.method_22903();
        // The translation is camera-relative. 0.7 of the height puts the wing root at about 1.26
        // for a 1.8-tall player.
        matrices.method_22904(pos.field_1352 - cam.field_1352, pos.field_1351 - cam.field_1351 + player.method_17682() * 0.7,
                pos.field_1350 - cam.field_1350);
        // Rotating by minus the body yaw turns local +Z into the facing direction, so -Z is the back.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(-bodyYaw));
        // Applied before the scale, so the 0.16 gap behind the body does not grow with size.
        matrices.method_46416(0f, 0f, -0.16f);
        matrices.method_22905(size, size, size);
        for (int side = -1; side <= 1; side += 2) {
            matrices.method_22903();
            // side -1 and +1 turn the two wings by opposite angles, so both sweep backward
            // symmetrically.
            matrices.method_22907(class_7833.field_40716.rotationDegrees(side * flap));
            // Mirroring x builds the left wing from the right outline. The negative scale reverses
            // the winding, which culling off tolerates.
            matrices.method_22905(side, 1f, 1f);
            drawWing(matrices.method_23760().method_23761(), argb);
            matrices.method_22909();
        }
        matrices.method_22909();
    }

    /** A fan from the root plus an outline strip at the colour's full alpha. */
    private static void drawWing(Matrix4f mat, int argb) {
        class_287 fan = class_289.method_1348().method_60827(class_293.class_5596.field_27381, class_290.field_1576);
        fan.method_22918(mat, 0f, 0f, 0f).method_39415(argb);
        for (float[] p : OUTLINE) {
            fan.method_22918(mat, p[0], p[1], 0f).method_39415(argb);
        }
        class_286.method_43433(fan.method_60800());
        // The edge keeps the RGB but forces full alpha, so the outline stays visible on a faint
        // fan.
        int edge = 0xFF000000 | (argb & 0xFFFFFF);
        class_287 line = class_289.method_1348().method_60827(class_293.class_5596.field_29345, class_290.field_1576);
        for (float[] p : OUTLINE) {
            line.method_22918(mat, p[0], p[1], 0f).method_39415(edge);
        }
        class_286.method_43433(line.method_60800());
    }
}
