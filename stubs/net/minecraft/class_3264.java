// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** ResourceType. */
public enum class_3264 {
    /** CLIENT_RESOURCES: assets/. */
    field_14188,
    /** SERVER_DATA: data/. */
    field_14190
}
