// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** SkinTextures: the skin texture id. */
public record class_8685(class_2960 comp_1626) {
}
