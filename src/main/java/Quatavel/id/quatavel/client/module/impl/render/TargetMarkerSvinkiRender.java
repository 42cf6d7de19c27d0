/*
 * Draws nine copies of one shared class_1452 entity around a target each frame: eight on a
 * rotating ring and one above it that turns on three axes. Positions are computed relative to the
 * camera because the matrix stack is translated by them directly. Both motions follow the wall
 * clock scaled by a clamped speed factor. The entity is created lazily, kept in static fields and
 * reused for every draw until the world changes.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1452;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_7833;

/**
 * Рендер режима TargetMarkerSvinki — 8 свинок по кругу + одна чуть выше и побольше.
 */
@Environment(EnvType.CLIENT)
public final class TargetMarkerSvinkiRender {

    /**
     * Static and unsynchronised, so render runs from one thread at a time; replaced when pigFor
     * sees another world instance.
     */
    private static class_1452 sharedPig;
    private static class_1937 sharedWorld;

    private TargetMarkerSvinkiRender() {}

    public static void render(WorldRenderContext context, class_310 client, class_1297 target,
                              float tickDelta, double speedMul) {
        class_1937 world = client.field_1687;
        if (world == null) return;
        class_4587 stack = context.matrixStack();
        if (stack == null) return;

        class_243 tpos = target.method_30950(tickDelta);
        class_243 cam = context.camera().method_19326();
        double x = tpos.field_1352 - cam.field_1352;
        double y = tpos.field_1351 - cam.field_1351;
        double z = tpos.field_1350 - cam.field_1350;

        // Clamped, so a speed factor of 10 behaves as 3.0 and one of 0.1 as 0.5.
        float spd = (float) class_3532.method_15350(speedMul, 0.5, 3.0);
        float turnsPerMs = 0.00025f * spd;
        // Negative, so the ring turns opposite to the lead pig's yaw. At speed 1, 1000 ms gives
        // time -0.25 and ringAngle -90°: one turn every 4 s. The 1,000,000 ms wrap is then exactly 250
        // turns.
        float time = -(System.currentTimeMillis() % 1000000L) * turnsPerMs;

        int n = 8;
        double[] px = new double[n];
        double[] py = new double[n];
        double[] pz = new double[n];

        float ringRadius = 0.7f;
        float ringH = 1.0f;
        float ringAngle = time * 360f;
        for (int i = 0; i < n; i++) {
            // Ring slots are 45 degrees apart, and odd slots sit 0.2 lower than even ones. At ring
            // angle 0, slot 2 lands at x, y + 0.9, z + 0.7.
            float angle = 360f * (i / (float) n);
            float a = ringAngle + angle;
            double angleRad = Math.toRadians(a);
            float yOff = (i % 2 == 0) ? 0.1f : -0.1f;
            px[i] = x + Math.cos(angleRad) * ringRadius;
            py[i] = y + ringH + yOff - 0.2f;
            pz[i] = z + Math.sin(angleRad) * ringRadius;
        }

        double leadX = x;
        double leadY = y + 2.2f;
        double leadZ = z;
        // Runs forward, unlike the ring time: at speed 1, 1000 ms gives 1.0, so the lead yaws 180
        // degrees per second while pitch swings within plus or minus 120 degrees and roll within
        // plus or minus 90.
        float timeOther = (System.currentTimeMillis() % 1000000L) * spd * 0.001f;
        float yawLead = timeOther * 180f;
        float pitchLead = (float) (Math.sin(timeOther * 1.5) * 120.0);
        float rollLead = (float) (Math.cos(timeOther * 1.2) * 90.0);

        class_4597 vcp = context.consumers();
        // Максимальная яркость освещения.
        int light = 0xF000F0;

        class_1452 pig = pigFor(world);
        for (int i = 0; i < 9; i++) {
            double wx, wy, wz;
            double nx, ny = 0f, nz;
            if (i < 8) {
                wx = px[i];
                wy = py[i];
                wz = pz[i];
                // Each ring copy faces along the chord to the next slot, with slot 7 wrapping to
                // slot 0; the lead copy ignores its next point and uses its three rotations
                // instead.
                int next = (i + 1) % n;
                nx = px[next];
                ny = py[next];
                nz = pz[next];
            } else {
                wx = leadX;
                wy = leadY;
                wz = leadZ;
                nx = px[0];
                ny = py[0];
                nz = pz[0];
            }
            stack.method_22903();
            stack.method_22904(wx, wy, wz);
            if (i == 8) {
                stack.method_22907(class_7833.field_40716.rotationDegrees(yawLead));
                stack.method_22907(class_7833.field_40714.rotationDegrees(pitchLead));
                stack.method_22907(class_7833.field_40718.rotationDegrees(rollLead));
            } else {
                double lx = nx - wx;
                double lz = nz - wz;
                // atan2 of the negated z difference and the x difference gives the heading in
                // degrees, and 95 is subtracted before the yaw rotation.
                float yaw = (float) Math.toDegrees(Math.atan2(-lz, lx)) - 95.0f;
                stack.method_22907(class_7833.field_40716.rotationDegrees(yaw));
            }
            // The lead is drawn a third larger than the ring copies.
            float scale = (i == 8) ? 0.4f : 0.3f;
            stack.method_22905(scale, scale, scale);

            // One entity is drawn nine times per frame, so these resets run before each draw to
            // give every copy the same state; placement and turning come only from the stack, and
            // the entity is rendered at local origin.
            pig.field_6012 = 0;
            pig.method_36456(0f);
            pig.method_5636(0f);
            pig.method_5847(0f);
            pig.field_42108.method_61433();
            pig.field_6251 = 0f;
            pig.field_6229 = 0f;
            client.method_1561().method_62424(pig, 0, 0, 0, tickDelta, stack, vcp, light);
            stack.method_22909();
        }
    }

    private static class_1452 pigFor(class_1937 world) {
        // Compared by reference: a new world object gets a fresh entity bound to it.
        if (sharedPig == null || sharedWorld != world) {
            sharedWorld = world;
            sharedPig = new class_1452(class_1299.field_6093, world);
        }
        return sharedPig;
    }
}
