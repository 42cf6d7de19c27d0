// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** CameraSubmersionType: LAVA, WATER, POWDER_SNOW, NONE. */
public enum class_5636 {
    field_27885,
    field_27886,
    field_27887,
    field_27888
}
