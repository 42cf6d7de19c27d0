// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** PlayerEntityRenderState: a player's render state. */
public class class_10055 extends class_10042 {
    /** id: the player's entity id. */
    public int field_53528;
    /** name: the player's profile name. */
    public String field_53529;
}
