// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import com.mojang.authlib.GameProfile;

/** ClientPlayerEntity: the local player, with the movement input the client feeds it. */
public class class_746 extends class_742 {
    /** input: set by the client when the player joins (null until then). */
    public class_744 field_3913;

    public class_746(class_638 world, GameProfile profile) {
        super(world, profile);
    }
}
