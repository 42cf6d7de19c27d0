// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** BlockView: read access to blocks. */
public interface class_1922 {
    /** Block state at pos. */
    class_2680 method_8320(class_2338 pos);
}
