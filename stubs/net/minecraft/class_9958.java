// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** Fog: start and end distance, shape, and RGBA color. */
public record class_9958(float comp_3009, float comp_3010, class_6854 comp_3011,
                         float comp_3012, float comp_3013, float comp_3014, float comp_3015) {
}
