// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/**
 * DimensionType, reduced to the one component the client reads.
 *
 * @param comp_643 hasCeiling: true for a dimension with a roof (the Nether), false for the overworld
 */
public record class_2874(boolean comp_643) {
}
