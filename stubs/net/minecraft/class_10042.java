// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** LivingEntityRenderState: what a living entity's renderer reads for one frame. */
public class class_10042 {
    public double x;
    public double y;
    public double z;
    /** Ticks lived plus the partial tick. */
    public float age;
    public float bodyYaw;
    /** Head yaw relative to the body, degrees. */
    public float relativeHeadYaw;
    public float pitch;
    public float limbFrequency;
    public float limbAmplitudeMultiplier;
    public float handSwingProgress;
    public boolean hurt;
    public boolean invisible;
    public boolean isInSneakingPose;
    /** Name label to draw above the entity, or null for none. */
    public class_2561 displayName;
}
