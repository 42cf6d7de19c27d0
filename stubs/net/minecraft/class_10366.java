// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** ProjectionType: how the projection matrix was built. */
public enum class_10366 {
    field_54953,
    field_54954
}
