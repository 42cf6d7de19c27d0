/*
 * Converts world positions into screen pixel coordinates with camera matrices and a camera
 * position stored by update. Results match the frame last passed to update; before the first call
 * the matrices are identity and the camera sits at the origin. project returns null for points
 * behind the camera, outside the view or when there is no window.
 */
package Quatavel.id.quatavel.client.util;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.joml.Matrix4f;
import org.joml.Vector4f;

// Мировые координаты → экранные по view/projection матрицам
@Environment(EnvType.CLIENT)
public class WorldToScreen {

    /**
     * A single scratch vector is reused by every project call instead of allocating one.
     */
    private static final Vector4f clip = new Vector4f();
    private static final Matrix4f positionMatrix = new Matrix4f();
    private static final Matrix4f projectionMatrix = new Matrix4f();
    private static double camX, camY, camZ;

    // Обновление матриц камеры
    public static void update(Matrix4f position, Matrix4f projection, double cameraX, double cameraY, double cameraZ) {
        positionMatrix.set(position);
        projectionMatrix.set(projection);
        camX = cameraX;
        camY = cameraY;
        camZ = cameraZ;
    }

    // Проекция точки в {x,y} экрана или null
    public static int[] project(double worldX, double worldY, double worldZ) {
        class_310 client = class_310.method_1551();
        if (client.method_22683() == null) return null;

        // The camera position is subtracted in double before narrowing to float, which keeps
        // precision far from the world origin.
        float relX = (float) (worldX - camX);
        float relY = (float) (worldY - camY);
        float relZ = (float) (worldZ - camZ);

        clip.set(relX, relY, relZ, 1.0f);
        clip.mul(positionMatrix);
        clip.mul(projectionMatrix);

        // A w near or below zero means the point is at or behind the camera, where dividing would
        // flip or blow up the result.
        if (clip.w <= 0.01f) return null;

        float ndcX = clip.x / clip.w;
        float ndcY = clip.y / clip.w;

        if (ndcX < -1 || ndcX > 1 || ndcY < -1 || ndcY > 1) return null;

        int w = client.method_22683().method_4486();
        int h = client.method_22683().method_4502();

        // NDC is mapped to pixels with y flipped, e.g. ndcX 0 on a width of 854 gives 427, and
        // ndcY 1 gives the top row 0.
        int screenX = (int) ((ndcX + 1.0d) * 0.5d * w);
        int screenY = (int) ((1.0d - ndcY) * 0.5d * h);

        return new int[]{screenX, screenY};
    }
}
