// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** LimbAnimator: walk-cycle position and speed of a living entity's limbs. */
public class class_8080 {
    private float prevSpeed;
    private float speed;
    private float pos;

    /** updateLimbs: eases the speed toward the target by the multiplier and advances the cycle. */
    public void method_48568(float targetSpeed, float multiplier) {
        prevSpeed = speed;
        speed += (targetSpeed - speed) * multiplier;
        pos += speed;
    }

    /** reset: stands still at the start of the cycle. */
    public void method_61433() {
        prevSpeed = 0.0F;
        speed = 0.0F;
        pos = 0.0F;
    }

    /** getSpeed at the partial tick. */
    public float method_48570(float tickDelta) {
        return prevSpeed + (speed - prevSpeed) * tickDelta;
    }

    /** getPos at the partial tick. */
    public float method_48572(float tickDelta) {
        return pos - speed * (1.0F - tickDelta);
    }
}
