// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector4f;

/**
 * GameRenderer: owns the camera and the overlay texture, and sets up a world frame: camera from
 * the player, view and projection matrices, fog. The host calls {@link #renderWorld} per frame.
 */
public class class_757 {
    private final class_310 client;
    private final class_4184 camera = new class_4184();
    private final class_4608 overlayTexture = new class_4608();
    private final Matrix4f positionMatrix = new Matrix4f();
    private final Matrix4f projectionMatrix = new Matrix4f();
    /** Read by GameRendererHandAccessor. */
    private boolean renderHand = true;
    private float fov = 70.0f;
    private float viewDistance = 12 * 16;
    private final Vector4f fogColor = new Vector4f(0.62f, 0.75f, 1.0f, 1.0f);
    private class_9958 fog;

    public class_757(class_310 client) {
        this.client = client;
    }

    public class_4184 method_19418() {
        return camera;
    }

    public class_4608 getOverlayTexture() {
        return overlayTexture;
    }

    /**
     * Prepares a world frame: the camera follows the player (third person per the perspective
     * option), the projection is a perspective of {@code fov} for the main framebuffer, the view
     * matrix undoes the camera rotation, and the terrain fog is applied. No-op without world or player.
     */
    public void renderWorld(float tickDelta) {
        class_1297 entity = client.field_1724;
        if (entity == null || client.field_1687 == null) {
            return;
        }
        class_5498 perspective = client.field_1690.method_31044();
        camera.update(client.field_1687, entity, perspective != class_5498.field_26664,
            perspective == class_5498.field_26666, tickDelta);
        projectionMatrix.set(method_22973(fov));
        RenderSystem.setProjectionMatrix(projectionMatrix, class_10366.field_54953);
        positionMatrix.rotation(camera.method_23767().conjugate(new Quaternionf()));
        fog = class_758.applyFog(camera, class_758.class_4596.field_20946, new Vector4f(fogColor), viewDistance, false, tickDelta);
    }

    /** Perspective projection for the main framebuffer's aspect ratio. */
    public Matrix4f method_22973(float fovDegrees) {
        class_276 framebuffer = client.method_1522();
        float aspect = (float) framebuffer.field_1482 / Math.max(1, framebuffer.field_1481);
        return new Matrix4f().perspective(fovDegrees * ((float) Math.PI / 180f), aspect, 0.05f, viewDistance * 4.0f);
    }

    /** View rotation of the last world frame. */
    public Matrix4f getPositionMatrix() {
        return positionMatrix;
    }

    /** Projection of the last world frame. */
    public Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }

    /** Fog of the last world frame (null before the first). */
    public class_9958 getFog() {
        return fog;
    }

    public float getViewDistance() {
        return viewDistance;
    }
}
