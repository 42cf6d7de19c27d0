// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** ModelTransformationMode: how an item is placed when drawn. */
public enum class_811 {
    /** NONE */
    field_4315,
    /** FIRST_PERSON_LEFT_HAND */
    field_4321,
    /** FIRST_PERSON_RIGHT_HAND */
    field_4322
}
