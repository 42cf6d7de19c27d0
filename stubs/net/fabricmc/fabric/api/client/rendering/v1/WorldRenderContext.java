// Stand-in for Fabric API (the host); not Fabric's code.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import org.joml.Matrix4f;

/** What a world render listener gets: camera, matrices and the vertex consumer provider. */
public record WorldRenderContext(class_4184 camera, class_4587 matrixStack, class_4597 consumers,
                                 Matrix4f positionMatrix, Matrix4f projectionMatrix) {
}
