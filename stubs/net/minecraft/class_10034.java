// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** BipedEntityRenderState: the render state of a two-legged entity (what ArmorFeatureRenderer reads). */
public class class_10034 extends class_10042 {
}
