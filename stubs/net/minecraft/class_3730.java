// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** SpawnReason: why an entity was created. */
public enum class_3730 {
    /** COMMAND */
    field_16462
}
