// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** BlockRenderView: a block view that chunk meshing reads. */
public interface class_1920 extends class_1922 {
}
