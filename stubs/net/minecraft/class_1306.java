// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** Arm: the left or the right arm. */
public enum class_1306 {
    /** LEFT */
    field_6182,
    /** RIGHT */
    field_6183;

    /** getOpposite */
    public class_1306 method_5928() {
        return this == field_6182 ? field_6183 : field_6182;
    }
}
