// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** TriState: TRUE, FALSE, DEFAULT. */
public enum class_9851 {
    field_52394,
    field_52395,
    field_52396
}
