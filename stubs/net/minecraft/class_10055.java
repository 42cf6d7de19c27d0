// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** PlayerEntityRenderState: a player's render state. */
public class class_10055 extends class_10034 {
    /** id: the player's entity id. */
    public int field_53528;
    /** name: the player's profile name. */
    public String field_53529;
    /** skinTextures: skin and cape of the player (null for a non-client player). */
    public class_8685 skinTextures;
}
