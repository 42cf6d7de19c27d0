// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** FogShape: SPHERE, CYLINDER. */
public enum class_6854 {
    field_36350,
    field_36351
}
