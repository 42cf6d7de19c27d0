// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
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
    /** Read by GameRendererHandAccessor; renderWorld draws the hand while it is set. */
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
     * option), the projection is a perspective of {@code fov} for the window, tilted while hurt and
     * wobbled by nausea, the view matrix undoes the camera rotation, the terrain fog is applied, and
     * the hand is drawn. No-op without world or player.
     */
    public void renderWorld(float tickDelta) {
        class_746 player = client.field_1724;
        if (player == null || client.field_1687 == null) {
            return;
        }
        class_5498 perspective = client.field_1690.method_31044();
        camera.update(client.field_1687, player, perspective != class_5498.field_26664,
            perspective == class_5498.field_26666, tickDelta);
        class_4587 matrices = new class_4587();
        tiltViewWhenHurt(matrices, tickDelta);
        Matrix4f projection = getBasicProjectionMatrix(fov).mul(matrices.method_23760().method_23761());
        // Nausea wobble (mixin target: GameRendererNauseaMixin on this lerp): a squash that turns
        // about a slanted axis, stronger as the intensity rises.
        float nausea = class_3532.method_16439(tickDelta, player.prevNauseaIntensity, player.nauseaIntensity);
        // Minecraft first multiplies this by the square of the distortion effects option; here the
        // raw intensity is used.
        if (nausea > 0.0F) {
            float squash = 5.0F / (nausea * nausea + 5.0F) - nausea * 0.04F;
            Vector3f axis = new Vector3f(0.0F, 0.70710677F, 0.70710677F);
            float angle = (player.field_6012 + tickDelta) * 7.0F * ((float) Math.PI / 180f);
            projection.rotate(angle, axis).scale(1.0F / (squash * squash), 1.0F, 1.0F).rotate(-angle, axis);
        }
        projectionMatrix.set(projection);
        RenderSystem.setProjectionMatrix(projectionMatrix, class_10366.field_54953);
        positionMatrix.rotation(camera.method_23767().conjugate(new Quaternionf()));
        fog = class_758.applyFog(camera, class_758.class_4596.field_20946, new Vector4f(fogColor), viewDistance, false, tickDelta);
        if (renderHand) {
            renderHand(camera, tickDelta, positionMatrix);
        }
    }

    /**
     * getBasicProjectionMatrix: perspective for the window's framebuffer aspect ratio (mixin
     * target: GameRendererAspectRatioMixin redirects the width read).
     */
    public Matrix4f getBasicProjectionMatrix(float fovDegrees) {
        class_1041 window = client.method_22683();
        float aspect = (float) window.method_4489() / Math.max(1, window.method_4506());
        return new Matrix4f().perspective(fovDegrees * ((float) Math.PI / 180f), aspect, 0.05f, viewDistance * 4.0f);
    }

    /**
     * tiltViewWhenHurt: rolls the view while the player's hurt time (10 ticks) runs down (mixin
     * target: GameRendererNoHurtCamMixin, HEAD cancellable).
     */
    private void tiltViewWhenHurt(class_4587 matrices, float tickDelta) {
        float hurt = client.field_1724.field_6235 - tickDelta;
        if (hurt < 0.0F) {
            return;
        }
        // Fixed 10-tick span, no yaw turn: Minecraft divides by max hurt time, rolls about the
        // damage-tilt yaw and scales by the tilt option.
        hurt /= 10.0F;
        hurt = class_3532.method_15374(hurt * hurt * hurt * hurt * (float) Math.PI);
        matrices.method_22907(class_7833.field_40718.rotationDegrees(-hurt * 14.0F));
    }

    /**
     * renderHand: the held items in first person (mixin target: GameRendererHandShaderMixin at HEAD,
     * before the item draw, and at RETURN).
     */
    private void renderHand(class_4184 camera, float tickDelta, Matrix4f positionMatrix) {
        if (!client.field_1690.method_31044().method_31034()) {
            return;
        }
        class_4597.class_4598 consumers = new class_4597.class_4598();
        class_759 heldItemRenderer = client.method_1561().method_43336();
        heldItemRenderer.method_22976(tickDelta, new class_4587(), consumers, client.field_1724, 0xF000F0);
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
