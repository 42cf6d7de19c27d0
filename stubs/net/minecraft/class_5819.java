// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** Random: the random source block models are picked with. */
public interface class_5819 {
}
