// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** UseAction: what holding "use" does with an item. */
public enum class_1839 {
    /** NONE */
    field_8952,
    /** EAT */
    field_8950,
    /** DRINK */
    field_8946,
    /** BOW */
    field_8953,
    /** SPEAR */
    field_8951
}
