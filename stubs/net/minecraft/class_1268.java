// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** Hand: the main or the off hand. */
public enum class_1268 {
    /** MAIN_HAND */
    field_5808,
    /** OFF_HAND */
    field_5810
}
