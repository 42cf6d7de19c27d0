// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** ShaderProgramKey: the program's config id (shaders/<path>.json), vertex format and defines. */
public record class_10156(class_2960 configId, class_293 vertexFormat, class_10149 defines) {
}
