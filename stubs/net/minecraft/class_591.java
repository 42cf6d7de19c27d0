// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** PlayerEntityModel: head, body, arms and legs, each with its outer skin layer. */
public class class_591 extends class_3879 {
    /** rightArm */
    public final class_630 field_3401;
    /** leftArm */
    public final class_630 field_27433;
    /** rightLeg */
    public final class_630 field_3392;
    /** leftLeg */
    public final class_630 field_3397;
    private final class_630 head;
    private final class_630 body;

    public class_591(class_630 root) {
        super(root);
        head = root.method_32086("head");
        body = root.method_32086("body");
        field_3401 = root.method_32086("right_arm");
        field_27433 = root.method_32086("left_arm");
        field_3392 = root.method_32086("right_leg");
        field_3397 = root.method_32086("left_leg");
    }

    /**
     * getTexturedModelData: the part tree on a 64x64 skin; slim gives 3-pixel arms. The outer layers
     * (hat, jacket, sleeves, pants) are children of their part.
     */
    public static class_5609 method_32039(class_5605 dilation, boolean slim) {
        class_5605 outer = new class_5605(dilation.radius + 0.25F);
        class_5609 data = new class_5609();
        class_5610 root = data.method_32111();
        class_5610 head = root.method_32117("head",
                class_5606.method_32108().method_32101(0, 0).method_32098(-4, -8, -4, 8, 8, 8, dilation),
                class_5603.field_27701);
        head.method_32117("hat", class_5606.method_32108().method_32101(32, 0)
                .method_32098(-4, -8, -4, 8, 8, 8, new class_5605(dilation.radius + 0.5F)), class_5603.field_27701);
        class_5610 body = root.method_32117("body",
                class_5606.method_32108().method_32101(16, 16).method_32098(-4, 0, -2, 8, 12, 4, dilation),
                class_5603.field_27701);
        body.method_32117("jacket", class_5606.method_32108().method_32101(16, 32)
                .method_32098(-4, 0, -2, 8, 12, 4, outer), class_5603.field_27701);
        int armWidth = slim ? 3 : 4;
        class_5610 rightArm = root.method_32117("right_arm", class_5606.method_32108().method_32101(40, 16)
                .method_32098(1 - armWidth, -2, -2, armWidth, 12, 4, dilation), class_5603.method_32090(-5, 2, 0));
        rightArm.method_32117("right_sleeve", class_5606.method_32108().method_32101(40, 32)
                .method_32098(1 - armWidth, -2, -2, armWidth, 12, 4, outer), class_5603.field_27701);
        class_5610 leftArm = root.method_32117("left_arm", class_5606.method_32108().method_32101(32, 48)
                .method_32098(-1, -2, -2, armWidth, 12, 4, dilation), class_5603.method_32090(5, 2, 0));
        leftArm.method_32117("left_sleeve", class_5606.method_32108().method_32101(48, 48)
                .method_32098(-1, -2, -2, armWidth, 12, 4, outer), class_5603.field_27701);
        class_5610 rightLeg = root.method_32117("right_leg", class_5606.method_32108().method_32101(0, 16)
                .method_32098(-2, 0, -2, 4, 12, 4, dilation), class_5603.method_32090(-1.9F, 12, 0));
        rightLeg.method_32117("right_pants", class_5606.method_32108().method_32101(0, 32)
                .method_32098(-2, 0, -2, 4, 12, 4, outer), class_5603.field_27701);
        class_5610 leftLeg = root.method_32117("left_leg", class_5606.method_32108().method_32101(16, 48)
                .method_32098(-2, 0, -2, 4, 12, 4, dilation), class_5603.method_32090(1.9F, 12, 0));
        leftLeg.method_32117("left_pants", class_5606.method_32108().method_32101(0, 48)
                .method_32098(-2, 0, -2, 4, 12, 4, outer), class_5603.field_27701);
        return data;
    }

    /** getHead */
    public class_630 method_2838() {
        return head;
    }

    /**
     * Poses the parts from the state: head turn, walk cycle, arm swing and sneak (mixin target:
     * PlayerEntityModelEmoteMixin runs at TAIL).
     */
    public void setAngles(class_10055 state) {
        // This stub poses only the head turn, walk cycle, a right-arm swing and a simple sneak.
        // Minecraft's biped model also sets riding poses, held-item arm poses and idle arm sway,
        // which this stub leaves at their built defaults, so a mixin running at the end of this
        // method sees fewer changed parts here than in the game.
        root.resetAll();
        float rad = (float) Math.PI / 180.0F;
        head.field_3675 = state.relativeHeadYaw * rad;
        head.field_3654 = state.pitch * rad;
        float cycle = state.limbFrequency * 0.6662F;
        float amount = state.limbAmplitudeMultiplier;
        field_3401.field_3654 = (float) Math.cos(cycle + Math.PI) * amount;
        field_27433.field_3654 = (float) Math.cos(cycle) * amount;
        field_3392.field_3654 = (float) Math.cos(cycle) * 1.4F * amount;
        field_3397.field_3654 = (float) Math.cos(cycle + Math.PI) * 1.4F * amount;
        if (state.handSwingProgress > 0.0F) {
            field_3401.field_3654 -= (float) Math.sin(state.handSwingProgress * Math.PI) * 1.2F;
        }
        if (state.isInSneakingPose) {
            body.field_3654 = 0.5F;
            head.field_3656 = 4.2F;
            field_3401.field_3654 += 0.4F;
            field_27433.field_3654 += 0.4F;
        }
    }
}
