/*
 * Takes over first-person held-item drawing by injecting at the head of renderFirstPersonItem,
 * with three stages that share one matrix stack. A ViewModel offset is applied first, for either
 * hand. If BeautifulHandsModule is on, its renderer draws the hand and the vanilla method is
 * cancelled. Otherwise, with SwingAnimation on, a main-hand item gets either a use-action
 * transform or a template swing from customSwing, is drawn through method_3233 inside a pushed
 * entry, and the vanilla method is cancelled. A stage that returns without cancelling leaves
 * vanilla drawing to run on the already offset stack.
 */
package Quatavel.id.quatavel.mixin.client;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.ModuleManager;
import Quatavel.id.quatavel.client.module.impl.render.BeautifulHandsModule;
import Quatavel.id.quatavel.client.module.impl.render.SwingAnimation;
import Quatavel.id.quatavel.client.module.impl.render.ViewModel;
import Quatavel.id.quatavel.client.render.BeautifulHandsRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_759;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Abstract because the two shadowed methods are bound at mixin time to class_759's own
 * implementations, so this class is never built on its own.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_759.class)
public abstract class HeldItemRendererMixin {

    /**
     * method_3218 is called only for the field_8950 and field_8946 use actions; method_3224 starts
     * most swing templates and every use-action branch.
     */
    @Shadow protected abstract void method_3218(class_4587 matrices, float tickProgress, class_1306 arm, class_1799 stack, class_1657 player);
    @Shadow protected abstract void method_3224(class_4587 matrices, class_1306 arm, float equipProgress);

    @Inject(
            method = "renderFirstPersonItem(Lnet/minecraft/client/network/AbstractClientPlayerEntity;FFLnet/minecraft/util/Hand;FLnet/minecraft/item/ItemStack;FLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void quatavel$onRenderFirstPersonItem(
            class_742 player, float tickDelta, float pitch, class_1268 hand, float swingProgress, class_1799 item, float equipProgress, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
        ModuleManager moduleManager = QuatavelClient.getInstance().getModuleManager();

        // View model: position/rotation/scale offsets. Applies to all paths below.
        ViewModel vm = moduleManager.getModule(ViewModel.class);
        // Runs before the other checks, so its offsets also reach the Beautiful Hands renderer and
        // the vanilla drawing that follows any early return below.
        if (vm != null && vm.isEnabled()) {
            boolean isMainHand = hand == class_1268.field_5808;
            // The off hand takes method_5928 of the player's method_6068 arm, so each hand is
            // paired with its own arm before mirroring.
            class_1306 arm = isMainHand ? player.method_6068() : player.method_6068().method_5928();
            boolean leftSide = arm == class_1306.field_6182;
            // side flips X translation, yaw and roll on the field_6182 arm, so one set of settings
            // mirrors across arms: posX 0.1 with yaw 20 becomes a translation of -0.1 and a yaw of
            // -20 on that side.
            double side = leftSide ? -1.0 : 1.0;
            // Each axis reads the main-hand setting or the off-hand setting, depending on which
            // hand is being drawn.
            double posX = isMainHand ? vm.posMainX.get().doubleValue() : vm.posOffX.get().doubleValue();
            double posY = isMainHand ? vm.posMainY.get().doubleValue() : vm.posOffY.get().doubleValue();
            double posZ = isMainHand ? vm.posMainZ.get().doubleValue() : vm.posOffZ.get().doubleValue();
            float rotX = (float) (isMainHand ? vm.rotMainX.get().doubleValue() : vm.rotOffX.get().doubleValue());
            float rotY = (float) (isMainHand ? vm.rotMainY.get().doubleValue() : vm.rotOffY.get().doubleValue());
            float rotZ = (float) (isMainHand ? vm.rotMainZ.get().doubleValue() : vm.rotOffZ.get().doubleValue());
            float scale = (float) (isMainHand ? vm.mainScale.get().doubleValue() : vm.offScale.get().doubleValue());

            // Order matters: pitch, yaw and roll come first, then the translation and the scale
            // act in the rotated frame, so reordering these calls moves the item differently.
            matrices.method_22907(class_7833.field_40714.rotationDegrees(rotX));
            matrices.method_22907(class_7833.field_40716.rotationDegrees((float) (rotY * side))); // Yaw mirrored
            matrices.method_22907(class_7833.field_40718.rotationDegrees((float) (rotZ * side))); // Roll mirrored
            matrices.method_22904(posX * side, posY, posZ);  // X mirrored for left hand
            matrices.method_22905(scale, scale, scale);
        }

        // Beautiful Hands: replace entire hand rendering
        BeautifulHandsModule beautifulHands = moduleManager.getModule(BeautifulHandsModule.class);
        // Applies to both hands; updateDelta and onNewSwing run before render each call, and
        // cancelling stops vanilla from drawing the same hand a second time.
        if (beautifulHands != null && beautifulHands.isEnabled()) {
            BeautifulHandsRenderer.getInstance().updateDelta();
            BeautifulHandsRenderer.getInstance().onNewSwing(hand, swingProgress);
            boolean isMainHand = hand == class_1268.field_5808;
            class_1306 armBh = isMainHand ? player.method_6068() : player.method_6068().method_5928();
            BeautifulHandsRenderer.getInstance().render(player, tickDelta, hand, swingProgress,
                    item, equipProgress, matrices, vertexConsumers, light, armBh);
            ci.cancel();
            return;
        }

        // Swing Animation
        SwingAnimation swingAnim = moduleManager.getModule(SwingAnimation.class);
        // Only the main hand is handled here; the off hand, or a missing or disabled module,
        // returns without cancelling, so vanilla draws it.
        if (swingAnim == null || !swingAnim.isEnabled() || hand != class_1268.field_5808){
            return;
        }

        // Stacks for which method_7960 is true, or that carry component field_49646, are also left
        // to the unchanged vanilla renderer.
        if (item.method_7960() || item.method_57826(class_9334.field_49646)) return;

        class_1306 arm = player.method_6068();
        // Opens an entry that the method_22909 call after drawing closes, so swing transforms do
        // not leak past this item.
        matrices.method_22903();

        // Counts as using only when the hand reported by method_6058 is the hand being drawn.
        boolean usingItem = player.method_6115() && player.method_6058() == hand;
        boolean isVanillaAction = false;

        // Use actions not listed in the switch leave isVanillaAction false, so those items still
        // get the custom swing while in use.
        if (usingItem) {
            switch (item.method_7976()) {
                case field_8950, field_8946 -> {
                    // method_3218 runs before method_3224 for these two actions; the later call
                    // acts in the frame the first one leaves.
                    this.method_3218(matrices, tickDelta, arm, item, player);
                    this.method_3224(matrices, arm, equipProgress);
                    isVanillaAction = true;
                }
                case field_8953 -> { // Bow
                    // The equip step comes first so the bow pose is laid on top of it; the trident
                    // branch below follows the same order.
                    this.method_3224(matrices, arm, equipProgress);
                    applyBowTransform(matrices, player, item, tickDelta, arm);
                    isVanillaAction = true;
                }
                case field_8951 -> { // Trident (Spear)
                    this.method_3224(matrices, arm, equipProgress);
                    applySpearTransform(matrices, player, item, tickDelta, arm);
                    isVanillaAction = true;
                }
            }
        }

        if (!isVanillaAction) {
            customSwing(player, hand, swingProgress, equipProgress, matrices, swingAnim);
        }

        // The double cast is needed because, at compile time, the mixin class is not a class_759,
        // although at run time this is the renderer itself.
        class_759 renderer = (class_759) (Object) this;
        // The display context is field_4322 on the field_6183 arm and field_4321 otherwise, and
        // the boolean is true only on the field_6182 arm.
        renderer.method_3233(player, item,
                arm == class_1306.field_6183 ? class_811.field_4322 : class_811.field_4321,
                arm == class_1306.field_6182, matrices, vertexConsumers, light);

        matrices.method_22909();

        // After every draw on this path, both equip progress values are forced to 1.0F and the
        // stored stacks are replaced with the client player's method_6047 and method_6079 stacks,
        // reached through class_310.method_1551() rather than through this instance.
        HeldItemRendererAccessor accessor = (HeldItemRendererAccessor) class_310.method_1551().method_1561().method_43336();
        accessor.setEquipProgressMainHand(1.0F);
        accessor.setMainHand(class_310.method_1551().field_1724.method_6047());
        accessor.setEquipProgressOffHand(1.0F);
        accessor.setOffHand(class_310.method_1551().field_1724.method_6079());

        ci.cancel();
    }

    /**
     * Reusable block/sword swing rotation.
     *
     * @param matrices    the matrix stack
     * @param arm         the held arm
     * @param swingProgress swing progress (0→1)
     * @param strength    multiplier for transform intensity
     */
    private static void blockSwingOffset(class_4587 matrices, class_1306 arm, float swingProgress, float strength) {
        // These four rotations match the end of the Smooth template in customSwing, so a change to
        // one should be copied to the other.
        int sign = arm == class_1306.field_6183 ? 1 : -1;
        // The squared wave feeds progress squared times pi and the later wave feeds the
        // method_15355 result times pi: at progress 0.5 the inputs are about 0.785 and 2.221.
        float swingSquaredWave = class_3532.method_15374(swingProgress * swingProgress * 3.1415927f);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(sign * (45.0f + swingSquaredWave * -20.0f) * strength));
        float swingWave = class_3532.method_15374(class_3532.method_15355(swingProgress) * 3.1415927f);
        matrices.method_22907(class_7833.field_40718.rotationDegrees(sign * swingWave * -20.0f * strength));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(swingWave * -80.0f * strength));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(sign * -45.0f * strength));
    }

    /**
     * Picks a transform by the template setting, compared case-insensitively, and adds it to the
     * open stack entry; swingWave is computed once here and is read only by Tap and Smooth.
     */
    private void customSwing(class_742 player, class_1268 hand, float swingProgress, float equipProgress, class_4587 matrices, SwingAnimation swingAnim) {
        boolean isMainHand = hand == class_1268.field_5808;
        class_1306 arm = isMainHand ? player.method_6068() : player.method_6068().method_5928();
        float swingWave = class_3532.method_15374(class_3532.method_15355(swingProgress) * 3.1415927f);

        // strength is fixed at 1.0, so every strength factor below leaves its angle or offset
        // unchanged; Block's 0.56 * sign * strength stays 0.56 on the field_6183 arm.
        float strength = 1.0f;
        String template = swingAnim.template.get();

        // Map legacy template names
        if ("Default".equalsIgnoreCase(template)) template = "Smooth";
        else if ("Alternative".equalsIgnoreCase(template)) template = "Tap";

        // Tap passes 0.0F instead of equipProgress, so its pose ignores equipping; only the roll
        // moves, (110 + 20 * swingWave) * sign, which is 120 or -120 when swingWave is 0.5.
        if ("Tap".equalsIgnoreCase(template)) {
            int sign = arm == class_1306.field_6183 ? 1 : -1;
            this.method_3224(matrices, arm, 0.0F);
            matrices.method_22907(class_7833.field_40714.rotationDegrees(50.0F * strength));
            matrices.method_22907(class_7833.field_40716.rotationDegrees(-60.0F * sign * strength));
            matrices.method_22907(class_7833.field_40718.rotationDegrees((110.0F + 20.0F * swingWave) * sign * strength));
        } else if ("Spin".equalsIgnoreCase(template)) {
            this.method_3224(matrices, arm, equipProgress);
            int sign = arm == class_1306.field_6183 ? 1 : -1;
            // 720 degrees per unit of progress: progress 0.5 gives 360, so a full swing makes two
            // turns.
            float angle = swingProgress * 720.0F;
            matrices.method_22907(class_7833.field_40716.rotationDegrees(sign * angle * strength));
            matrices.method_22907(class_7833.field_40714.rotationDegrees((-20.0F + swingWave * -40.0F) * strength));
        } else if ("AltTilt".equalsIgnoreCase(template)) {
            // AltTilt starts from Tap's fixed pose without the roll term, then adds three swing
            // rotations.
            this.method_3224(matrices, arm, 0.0F);
            int sign = arm == class_1306.field_6183 ? 1 : -1;
            matrices.method_22907(class_7833.field_40714.rotationDegrees(50.0F * strength));
            matrices.method_22907(class_7833.field_40716.rotationDegrees(-60.0F * sign * strength));
            matrices.method_22907(class_7833.field_40718.rotationDegrees(110.0F * sign * strength));
            float sharpWave = class_3532.method_15374(swingProgress * swingProgress * 3.1415927f);
            float extraX = class_3532.method_15374(class_3532.method_15355(swingProgress) * 3.1415927f);
            matrices.method_22907(class_7833.field_40716.rotationDegrees(sign * (15.0F + sharpWave * -10.0F) * strength));
            matrices.method_22907(class_7833.field_40718.rotationDegrees(sign * extraX * -10.0F * strength));
            matrices.method_22907(class_7833.field_40714.rotationDegrees(extraX * -25.0F * strength));
        } else if ("AltBack".equalsIgnoreCase(template)) {
            // AltBack repeats AltTilt with each swing term negated: yaw becomes -15 + 10 *
            // sharpWave where AltTilt has 15 - 10 * sharpWave.
            this.method_3224(matrices, arm, 0.0F);
            int sign = arm == class_1306.field_6183 ? 1 : -1;
            matrices.method_22907(class_7833.field_40714.rotationDegrees(50.0F * strength));
            matrices.method_22907(class_7833.field_40716.rotationDegrees(-60.0F * sign * strength));
            matrices.method_22907(class_7833.field_40718.rotationDegrees(110.0F * sign * strength));
            float sharpWave = class_3532.method_15374(swingProgress * swingProgress * 3.1415927f);
            float extraX = class_3532.method_15374(class_3532.method_15355(swingProgress) * 3.1415927f);
            matrices.method_22907(class_7833.field_40716.rotationDegrees(sign * (-15.0F + sharpWave * 10.0F) * strength));
            matrices.method_22907(class_7833.field_40718.rotationDegrees(sign * extraX * 10.0F * strength));
            matrices.method_22907(class_7833.field_40714.rotationDegrees(extraX * 25.0F * strength));
        } else if ("BackTilt".equalsIgnoreCase(template)) {
            this.method_3224(matrices, arm, equipProgress);
            int sign = arm == class_1306.field_6183 ? 1 : -1;
            // BackTilt lifts by 0.02 and pushes 0.15 on Z before a fixed base pose; sway2 uses
            // half of sway's input.
            matrices.method_46416(0.0F, 0.02F, 0.15F);
            matrices.method_22907(class_7833.field_40714.rotationDegrees(-25.0F * strength));
            matrices.method_22907(class_7833.field_40716.rotationDegrees(sign * 35.0F * strength));
            matrices.method_22907(class_7833.field_40718.rotationDegrees(sign * -10.0F * strength));
            float sway = class_3532.method_15374(swingProgress * 3.1415927f);
            float sway2 = class_3532.method_15374(swingProgress * 3.1415927f * 0.5f);
            matrices.method_22907(class_7833.field_40716.rotationDegrees(sign * sway * -20.0F * strength));
            matrices.method_22907(class_7833.field_40714.rotationDegrees(sway2 * -15.0F * strength));
        } else if ("BackDefault".equalsIgnoreCase(template)) {
            // BackDefault shares BackTilt's base pose, then applies the same four rotations as
            // Smooth and blockSwingOffset.
            this.method_3224(matrices, arm, equipProgress);
            int sign = arm == class_1306.field_6183 ? 1 : -1;
            matrices.method_46416(0.0F, 0.02F, 0.15F);
            matrices.method_22907(class_7833.field_40714.rotationDegrees(-25.0F * strength));
            matrices.method_22907(class_7833.field_40716.rotationDegrees(sign * 35.0F * strength));
            matrices.method_22907(class_7833.field_40718.rotationDegrees(sign * -10.0F * strength));
            float swingWave2 = class_3532.method_15374(class_3532.method_15355(swingProgress) * 3.1415927f);
            float sharpWave = class_3532.method_15374(swingProgress * swingProgress * 3.1415927f);
            matrices.method_22907(class_7833.field_40716.rotationDegrees(sign * (45.0F + sharpWave * -20.0F) * strength));
            matrices.method_22907(class_7833.field_40718.rotationDegrees(sign * swingWave2 * -20.0F * strength));
            matrices.method_22907(class_7833.field_40714.rotationDegrees(swingWave2 * -80.0F * strength));
            matrices.method_22907(class_7833.field_40716.rotationDegrees(sign * -45.0F * strength));
        } else if ("Whirl".equalsIgnoreCase(template)) {
            // Whirl uses 0.7 of the equip progress, so equipProgress 1.0 is passed as 0.7.
            this.method_3224(matrices, arm, equipProgress * 0.7f);
            int sign = arm == class_1306.field_6183 ? 1 : -1;
            float t = swingProgress;
            float angleDiag = t * 270.0F;
            float lift = class_3532.method_15374(t * 3.1415927f) * 20.0F;
            // lift / 20 cancels the factor in lift, so the Y shift is 0.02 times the method_15374
            // value; at t 0.5 the X shift is 0.02 * sign and Z is -0.05.
            matrices.method_46416(sign * 0.04f * t, 0.02f * lift / 20.0f, -0.1f * t);
            matrices.method_22907(class_7833.field_40714.rotationDegrees((-15.0f - lift) * strength));
            // At t = 1, angleDiag is 270, giving a yaw of 25 + 135 = 160 and a roll of 10 + 81 =
            // 91, each times sign.
            matrices.method_22907(class_7833.field_40716.rotationDegrees(sign * (25.0f + angleDiag * 0.5f) * strength));
            matrices.method_22907(class_7833.field_40718.rotationDegrees(sign * (10.0f + angleDiag * 0.3f) * strength));
        } else if ("Block".equalsIgnoreCase(template) || "Bobrik".equalsIgnoreCase(template)) {
            int sign = arm == class_1306.field_6183 ? 1 : -1;
            // The second branch runs only when progress is zero or below; only that branch calls
            // blockSwingOffset.
            if (swingProgress > 0.0F) {
                float blockSwingWave = class_3532.method_15374(class_3532.method_15355(swingProgress) * 3.1415927f);
                // Y shift is equipProgress * -0.2 - 0.5, so equipProgress 0.5 gives -0.6.
                matrices.method_46416(0.56f * sign * strength, equipProgress * -0.2f - 0.5f, -0.7f);
                matrices.method_22907(class_7833.field_40716.rotationDegrees(45 * sign * strength));
                matrices.method_22907(class_7833.field_40714.rotationDegrees(blockSwingWave * -85.0f * strength));
                matrices.method_46416(-0.1f * sign * strength, 0.28f, 0.2f);
                matrices.method_22907(class_7833.field_40714.rotationDegrees(-85.0f * strength));
            } else {
                float offsetX = -0.4f * class_3532.method_15374(class_3532.method_15355(swingProgress) * 3.1415927f);
                float offsetY = 0.2f * class_3532.method_15374(class_3532.method_15355(swingProgress) * 6.2831855f);
                float offsetZ = -0.2f * class_3532.method_15374(swingProgress * 3.1415927f);
                matrices.method_46416(offsetX * sign, offsetY, offsetZ);
                this.method_3224(matrices, arm, equipProgress);
                blockSwingOffset(matrices, arm, swingProgress, strength);
            }
        } else if ("SelfBack".equalsIgnoreCase(template)) {
            int sign = arm == class_1306.field_6183 ? 1 : -1;
            // anim feeds progress times Math.PI, cast to float, into method_15374; the pitch is
            // -100 - 60 * anim.
            float anim = class_3532.method_15374((float) (swingProgress * Math.PI));
            this.method_3224(matrices, arm, 0.0F);
            matrices.method_22907(class_7833.field_40716.rotationDegrees(90.0F * sign * strength));
            matrices.method_22907(class_7833.field_40718.rotationDegrees(-70.0F * sign * strength));
            matrices.method_22907(class_7833.field_40714.rotationDegrees((-100.0F - 60.0F * anim) * strength));
        } else if ("360".equalsIgnoreCase(template)) {
            int sign = arm == class_1306.field_6183 ? 1 : -1;
            matrices.method_46416(0.56f * sign, -0.52f, -0.72f);
            // Pitch only, with no equip step: progress 0.25 gives -90 degrees and a full swing
            // gives -360.
            matrices.method_22907(class_7833.field_40714.rotationDegrees(-swingProgress * 360.0F * strength));
        } else if ("DeadCode".equalsIgnoreCase(template)) {
            int sign = arm == class_1306.field_6183 ? 1 : -1;
            // Five fixed rotations; only the second one changes with anim.
            float anim = class_3532.method_15374((float) (swingProgress * Math.PI));
            this.method_3224(matrices, arm, 0.0F);
            matrices.method_22907(class_7833.field_40716.rotationDegrees(45.0F * sign * strength));
            matrices.method_22907(class_7833.field_40714.rotationDegrees(anim * -40.0F * strength));
            matrices.method_22907(class_7833.field_40716.rotationDegrees(30.0F * sign * strength));
            matrices.method_22907(class_7833.field_40714.rotationDegrees(-80.0F * strength));
            matrices.method_22907(class_7833.field_40716.rotationDegrees(60.0F * sign * strength));
        } else {
            // Smooth (default)
            this.method_3224(matrices, arm, equipProgress);
            // Smooth is also the fallback for any name matched by no earlier branch, including
            // Default after it is renamed.
            int sign = arm == class_1306.field_6183 ? 1 : -1;
            float sharpWave = class_3532.method_15374(swingProgress * swingProgress * 3.1415927f);
            matrices.method_22907(class_7833.field_40716.rotationDegrees(sign * (45.0F + sharpWave * -20.0F) * strength));
            matrices.method_22907(class_7833.field_40718.rotationDegrees(sign * swingWave * -20.0F * strength));
            matrices.method_22907(class_7833.field_40714.rotationDegrees(swingWave * -80.0F * strength));
            matrices.method_22907(class_7833.field_40716.rotationDegrees(sign * -45.0F * strength));
        }
    }

    // ── Bow Transform ──────────────────────────────────────────────
    private void applyBowTransform(class_4587 matrices, class_742 player, class_1799 item, float tickDelta, class_1306 arm) {
        // dir mirrors X offsets, yaw, roll and the final spin on the non-field_6183 arm.
        int dir = arm == class_1306.field_6183 ? 1 : -1;
        matrices.method_46416(dir * -0.2785682F, 0.18344387F, 0.15731531F);
        matrices.method_22907(class_7833.field_40714.rotationDegrees(-13.935F));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(dir * 35.3F));
        matrices.method_22907(class_7833.field_40718.rotationDegrees(dir * -9.785F));

        // f is method_7935(player) minus (method_6014 - tickDelta + 1), which gives g its input.
        float f = item.method_7935(player) - (player.method_6014() - tickDelta + 1.0F);
        float g = f / 20.0F;
        // Eases g and then caps it at 1: f 10 gives 0.5, then (0.25 + 1) / 3 ≈ 0.417; f 30 gives
        // 1.5, then 1.75, which is capped at 1.
        g = (g * g + g * 2.0F) / 3.0F;
        if (g > 1.0F) {
            g = 1.0F;
        }
        // The wiggle runs only above 0.1 and moves only Y, since the X and Z terms are multiplied
        // by zero.
        if (g > 0.1F) {
            float h = class_3532.method_15374((f - 0.1F) * 1.3F);
            float i = g - 0.1F;
            float j = h * i;
            matrices.method_46416(j * 0.0F, j * 0.004F, j * 0.0F);
        }
        // At g 1 the push is 0.04 on Z and the Z scale becomes 1.2.
        matrices.method_46416(g * 0.0F, g * 0.0F, g * 0.04F);
        matrices.method_22905(1.0F, 1.0F, 1.0F + g * 0.2F);
        // The spin runs last, so it is applied after the push and the stretch.
        matrices.method_22907(class_7833.field_40715.rotationDegrees(dir * 45.0F));
    }

    // ── Spear Transform ──────────────────────────────────────────────
    private void applySpearTransform(class_4587 matrices, class_742 player, class_1799 item, float tickDelta, class_1306 arm) {
        // Same steps as the bow transform, but with another base pose, no easing curve and a
        // larger push.
        int dir = arm == class_1306.field_6183 ? 1 : -1;

        matrices.method_46416(dir * -0.5F, 0.7F, 0.1F);
        matrices.method_22907(class_7833.field_40714.rotationDegrees(-55.0F));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(dir * 35.3F));
        matrices.method_22907(class_7833.field_40718.rotationDegrees(dir * -9.785F));

        // Charge progress (10 ticks)
        float f = item.method_7935(player) - (player.method_6014() - tickDelta + 1.0F);
        // Linear over 10: f 5 gives 0.5, and any f of 10 or more is capped at 1.
        float g = f / 10.0F;
        if (g > 1.0F) {
            g = 1.0F;
        }

        // Custom wiggle
        if (g > 0.1F) {
            float h = class_3532.method_15374((f - 0.1F) * 1.3F);
            float i = g - 0.1F;
            float j = h * i;
            matrices.method_46416(j * 0.0F, j * 0.004F, j * 0.0F);
        }

        // Custom push
        matrices.method_46416(0.0F, 0.0F, g * 0.2F); // Trident pushes forward, not out to the side
        // At g 1 the forward push is 0.2 and the Z scale becomes 1.2.
        matrices.method_22905(1.0F, 1.0F, 1.0F + g * 0.2F);

        // Spin added on top
        matrices.method_22907(class_7833.field_40715.rotationDegrees(dir * 45.0F));
    }
}
