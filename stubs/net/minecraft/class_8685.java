// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** SkinTextures: the skin texture id and the cape texture id (null for no cape). */
public record class_8685(class_2960 comp_1626, class_2960 comp_1627) {
    /** A skin with no cape. */
    public class_8685(class_2960 comp_1626) {
        this(comp_1626, null);
    }
}
