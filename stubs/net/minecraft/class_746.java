// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import com.mojang.authlib.GameProfile;

/** ClientPlayerEntity: the local player, with the movement input the client feeds it. */
public class class_746 extends class_742 {
    /** input: set by the client when the player joins (null until then). */
    public class_744 field_3913;

    /** Nausea strength 0..1 this tick and last; it rises while the nausea effect lasts. */
    public float nauseaIntensity;
    public float prevNauseaIntensity;

    public class_746(class_638 world, GameProfile profile) {
        super(world, profile);
    }

    /** tick: then the nausea strength eases up (1/150 a tick) under the effect, else down (0.05). */
    @Override
    public void method_5773() {
        super.method_5773();
        prevNauseaIntensity = nauseaIntensity;
        // Portal time is ignored here; Minecraft also raises the strength inside a nether portal.
        float step = method_6059(class_1294.field_5916) ? 1.0F / 150.0F : -0.05F;
        nauseaIntensity = Math.clamp(nauseaIntensity + step, 0.0F, 1.0F);
    }
}
