// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import com.mojang.authlib.GameProfile;

/** PlayerListEntry: a player on the tab list. */
public class class_640 {
    private final GameProfile profile;

    public class_640(GameProfile profile) {
        this.profile = profile;
    }

    /** getProfile. */
    public GameProfile method_2966() {
        return profile;
    }

    /** getSkinTextures. */
    public class_8685 method_52810() {
        return class_310.method_1551().method_1582().method_52862(profile);
    }
}
