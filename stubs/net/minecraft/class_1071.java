// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import com.mojang.authlib.GameProfile;

/**
 * PlayerSkinProvider: the stand-in has no skin server, so every profile gets a default skin
 * chosen from its UUID (Steve or Alex, as legacy vanilla did).
 */
public class class_1071 {
    private static final class_8685 STEVE = new class_8685(class_2960.method_60656("textures/entity/player/wide/steve.png"));
    private static final class_8685 ALEX = new class_8685(class_2960.method_60656("textures/entity/player/slim/alex.png"));

    /** getSkinTextures. */
    public class_8685 method_52862(GameProfile profile) {
        return (profile.getId().hashCode() & 1) == 0 ? STEVE : ALEX;
    }
}
