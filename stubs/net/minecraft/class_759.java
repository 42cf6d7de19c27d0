// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/**
 * HeldItemRenderer: the first-person hands. Each tick it eases the equip progress of both hands
 * toward the stacks the player holds; each frame it places every held stack (equip offset, swing or
 * use pose) and draws it as one flat item quad.
 */
public class class_759 {
    private static final float PI = (float) Math.PI;

    /** Read and written through HeldItemRendererAccessor under these names. */
    private float equipProgressMainHand;
    private float prevEquipProgressMainHand;
    private float equipProgressOffHand;
    private float prevEquipProgressOffHand;
    private class_1799 mainHand = class_1799.field_8037;
    private class_1799 offHand = class_1799.field_8037;

    /**
     * One tick. A hand whose stack changed lowers (0.4 a tick) and, once down,
     * takes the new stack and rises again; the main hand only rises as far as the attack cooldown
     * allows.
     */
    public void updateHeldItems(class_1657 player) {
        prevEquipProgressMainHand = equipProgressMainHand;
        prevEquipProgressOffHand = equipProgressOffHand;
        class_1799 main = player.method_6047();
        class_1799 off = player.method_6079();
        float cooldown = player.method_7261(1.0F);
        // Stacks are compared by identity only; Minecraft first adopts an equal new stack so it
        // doesn't re-equip, and lowers both hands while riding.
        float mainTarget = mainHand == main ? cooldown * cooldown * cooldown : 0.0F;
        equipProgressMainHand += Math.clamp(mainTarget - equipProgressMainHand, -0.4F, 0.4F);
        equipProgressOffHand += Math.clamp((offHand == off ? 1.0F : 0.0F) - equipProgressOffHand, -0.4F, 0.4F);
        if (equipProgressMainHand < 0.1F) {
            mainHand = main;
        }
        if (equipProgressOffHand < 0.1F) {
            offHand = off;
        }
    }

    /** renderItem (the frame's entry): draws both hands, then the provider's pending buffers. */
    public void method_22976(float tickDelta, class_4587 matrices, class_4597.class_4598 vertexConsumers,
            class_746 player, int light) {
        float swing = player.method_6055(tickDelta);
        float pitch = class_3532.method_16439(tickDelta, player.field_6004, player.method_36455());
        boolean mainSwings = player.field_6266 == class_1268.field_5808;
        renderFirstPersonItem(player, tickDelta, pitch, class_1268.field_5808, mainSwings ? swing : 0.0F, mainHand,
                1.0F - class_3532.method_16439(tickDelta, prevEquipProgressMainHand, equipProgressMainHand),
                matrices, vertexConsumers, light);
        renderFirstPersonItem(player, tickDelta, pitch, class_1268.field_5810, mainSwings ? 0.0F : swing, offHand,
                1.0F - class_3532.method_16439(tickDelta, prevEquipProgressOffHand, equipProgressOffHand),
                matrices, vertexConsumers, light);
        vertexConsumers.method_22993();
    }

    /**
     * Places and draws one hand's stack; an empty hand draws nothing (mixin target:
     * HeldItemRendererMixin hooks HEAD and may cancel).
     */
    private void renderFirstPersonItem(class_742 player, float tickDelta, float pitch, class_1268 hand,
            float swingProgress, class_1799 item, float equipProgress, class_4587 matrices,
            class_4597 vertexConsumers, int light) {
        // An empty hand draws nothing here; Minecraft draws the bare arm for an empty main hand.
        if (item.method_7960()) {
            return;
        }
        class_1306 arm = hand == class_1268.field_5808 ? player.method_6068() : player.method_6068().method_5928();
        boolean right = arm == class_1306.field_6183;
        matrices.method_22903();
        // Only eating and drinking get a use pose here; Minecraft also poses bows, crossbows,
        // tridents, shields and maps.
        if (player.method_6115() && player.method_6058() == hand) {
            class_1839 action = item.method_7976();
            if (action == class_1839.field_8950 || action == class_1839.field_8946) {
                method_3218(matrices, tickDelta, arm, item, player);
            }
            method_3224(matrices, arm, equipProgress);
        } else {
            method_3224(matrices, arm, equipProgress);
            applySwingOffset(matrices, arm, swingProgress);
        }
        method_3233(player, item, right ? class_811.field_4322 : class_811.field_4321, !right, matrices,
                vertexConsumers, light);
        matrices.method_22909();
    }

    /** applyEquipOffset: the hand's resting place, lowered by 0.6 at equip progress 1. */
    private void method_3224(class_4587 matrices, class_1306 arm, float equipProgress) {
        int side = arm == class_1306.field_6183 ? 1 : -1;
        matrices.method_46416(side * 0.56F, -0.52F + equipProgress * -0.6F, -0.72F);
    }

    /** applyEatOrDrinkTransformation: bobs the stack and brings it toward the mouth while in use. */
    private void method_3218(class_4587 matrices, float tickDelta, class_1306 arm, class_1799 stack,
            class_1657 player) {
        float left = player.method_6014() - tickDelta + 1.0F;
        float part = left / stack.method_7935(player);
        if (part < 0.8F) {
            matrices.method_46416(0.0F, Math.abs((float) Math.cos(left / 4.0F * PI) * 0.1F), 0.0F);
        }
        float toMouth = 1.0F - (float) Math.pow(part, 27.0);
        int side = arm == class_1306.field_6183 ? 1 : -1;
        matrices.method_46416(toMouth * 0.6F * side, toMouth * -0.5F, 0.0F);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(side * toMouth * 90.0F));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(toMouth * 10.0F));
        matrices.method_22907(class_7833.field_40718.rotationDegrees(side * toMouth * 30.0F));
    }

    /** The swing arc: a turn out and down that peaks mid-swing. */
    private void applySwingOffset(class_4587 matrices, class_1306 arm, float swingProgress) {
        int side = arm == class_1306.field_6183 ? 1 : -1;
        float fast = (float) Math.sin(swingProgress * swingProgress * PI);
        float slow = (float) Math.sin(Math.sqrt(swingProgress) * PI);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(side * (45.0F + fast * -20.0F)));
        matrices.method_22907(class_7833.field_40718.rotationDegrees(side * slow * -20.0F));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(slow * -80.0F));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(side * -45.0F));
    }

    /** renderItem: draws the stack as one flat quad with its item texture, half a block wide. */
    public void method_3233(class_1309 entity, class_1799 stack, class_811 mode, boolean leftHanded,
            class_4587 matrices, class_4597 vertexConsumers, int light) {
        if (stack.method_7960()) {
            return;
        }
        // mode and leftHanded are ignored here; Minecraft applies the item model's display
        // transform for the mode.
        class_2960 texture = class_2960.method_60655("minecraft", "textures/item/" + stack.method_7909().id() + ".png");
        class_4588 vc = vertexConsumers.getBuffer(class_1921.method_23580(texture));
        class_4587.class_4665 entry = matrices.method_23760();
        float[][] corners = {{-0.25F, -0.25F, 0, 1}, {0.25F, -0.25F, 1, 1}, {0.25F, 0.25F, 1, 0}, {-0.25F, 0.25F, 0, 0}};
        for (float[] c : corners) {
            vc.method_56824(entry, c[0], c[1], 0.0F).method_39415(-1).method_22913(c[2], c[3])
                    .method_22922(10 << 16).method_60803(light).method_60831(entry, 0.0F, 0.0F, 1.0F);
        }
    }
}
