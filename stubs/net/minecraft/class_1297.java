// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.util.UUID;

/**
 * Entity: id, type, world, position (with the previous tick's for interpolation), velocity,
 * rotation, on-ground, age and a bounding box from the type's size.
 */
public class class_1297 {
    private static int nextId = 1;

    private final class_1299<?> type;
    private final class_1937 world;
    private int id = nextId++;
    private final UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private class_243 velocity = class_243.field_1353;
    private float yaw;
    private float pitch;
    private boolean onGround;
    private boolean sneaking;
    private boolean sprinting;
    private boolean invisible;
    private boolean removed;

    /** prevX, prevY, prevZ: position at the start of the last tick. */
    public double field_6014;
    public double field_6036;
    public double field_5969;
    /** lastRenderX, lastRenderY, lastRenderZ: position the last tick started from. */
    public double field_6038;
    public double field_5971;
    public double field_5989;
    /** prevYaw */
    public float field_5982;
    /** prevPitch */
    public float field_6004;
    /** age: ticks lived. */
    public int field_6012;
    /** fallDistance: blocks fallen since last on the ground. */
    public float field_6017;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    /** getType */
    public class_1299<?> method_5864() {
        return type;
    }

    /** getWorld */
    public class_1937 method_37908() {
        return world;
    }

    /** getId */
    public int method_5628() {
        return id;
    }

    /** setId */
    public void method_5838(int id) {
        this.id = id;
    }

    /** getUuid */
    public UUID method_5667() {
        return uuid;
    }

    /** getName: the type's name. */
    public class_2561 method_5477() {
        // Always the type's name here; Minecraft uses a custom name when one is set.
        return type.method_5897();
    }

    /** getDisplayName */
    public class_2561 method_5476() {
        // Plain name here; Minecraft adds team formatting and a hover event.
        return method_5477();
    }

    /** getX */
    public double method_23317() {
        return x;
    }

    /** getY: the height of the feet. */
    public double method_23318() {
        return y;
    }

    /** getZ */
    public double method_23321() {
        return z;
    }

    /** getEyeY */
    public double method_23320() {
        return y + type.eyeHeight;
    }

    /** getPos */
    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    /** getEyePos */
    public class_243 method_33571() {
        return new class_243(x, method_23320(), z);
    }

    /** getLerpedPos: the position between the previous and current tick. */
    public class_243 method_30950(float tickDelta) {
        return new class_243(field_6014 + (x - field_6014) * tickDelta, field_6036 + (y - field_6036) * tickDelta,
                field_5969 + (z - field_5969) * tickDelta);
    }

    /** setPosition: moves the entity; the previous position stays, so the move is interpolated. */
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** refreshPositionAndAngles: places the entity with no interpolation from where it was. */
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        field_6014 = field_6038 = x;
        field_6036 = field_5971 = y;
        field_5969 = field_5989 = z;
        method_36456(yaw);
        method_36457(pitch);
        field_5982 = yaw;
        field_6004 = pitch;
    }

    /** getVelocity: blocks per tick. */
    public class_243 method_18798() {
        return velocity;
    }

    /** setVelocity */
    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    /** getYaw: degrees, 0 facing +z, 90 facing -x. */
    public float method_36454() {
        return yaw;
    }

    /** setYaw */
    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    /** getPitch: degrees, positive looking down. */
    public float method_36455() {
        return pitch;
    }

    /** setPitch: clamped to -90..90. */
    public void method_36457(float pitch) {
        // Clamps here, unlike Minecraft's setPitch, which stores the value without clamping.
        this.pitch = Math.clamp(pitch, -90.0F, 90.0F);
    }

    /** setBodyYaw: plain entities have no separate body. */
    public void method_5636(float bodyYaw) {
    }

    /** setHeadYaw: plain entities have no separate head. */
    public void method_5847(float headYaw) {
    }

    /** isOnGround */
    public boolean method_24828() {
        return onGround;
    }

    /** setOnGround */
    public void method_24830(boolean onGround) {
        this.onGround = onGround;
    }

    /** getWidth */
    public float method_17681() {
        return type.width;
    }

    /** getHeight */
    public float method_17682() {
        return type.height;
    }

    /** getBoundingBox: width by height, centred on x/z, standing on y. */
    public class_238 method_5829() {
        double half = type.width / 2.0;
        return new class_238(x - half, y, z - half, x + half, y + type.height, z + half);
    }

    /** squaredDistanceTo */
    public double method_5858(class_1297 other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** isSneaking */
    public boolean method_5715() {
        return sneaking;
    }

    /** setSneaking */
    public void method_5660(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /** isInSneakingPose: sneaking on this host (no other pose changes). */
    public boolean method_18276() {
        return sneaking;
    }

    /** isSprinting */
    public boolean method_5624() {
        return sprinting;
    }

    /** setSprinting */
    public void method_5728(boolean sprinting) {
        this.sprinting = sprinting;
    }

    /** isInvisible */
    public boolean method_5767() {
        return invisible;
    }

    /** setInvisible */
    public void method_5648(boolean invisible) {
        this.invisible = invisible;
    }

    /** hasVehicle: the stand-in world has no vehicles. */
    public boolean method_5765() {
        return false;
    }

    /** isTouchingWater: the stand-in world has no fluids. */
    public boolean method_5799() {
        return false;
    }

    /** isInLava: the stand-in world has no fluids. */
    public boolean method_5771() {
        return false;
    }

    /** isAlive */
    public boolean method_5805() {
        return !removed;
    }

    /** isRemoved */
    public boolean method_31481() {
        return removed;
    }

    /** discard: marks the entity removed. */
    public void method_31472() {
        removed = true;
    }

    /** tick: remembers this tick's start position and rotation, ages, then moves. */
    public void method_5773() {
        field_6014 = field_6038 = x;
        field_6036 = field_5971 = y;
        field_5969 = field_5989 = z;
        field_5982 = yaw;
        field_6004 = pitch;
        field_6012++;
        tickMovement();
    }

    /** Moves by the velocity; plain entities float. */
    protected void tickMovement() {
        move();
    }

    /**
     * Moves by the velocity. Falling stops on the top of the first solid block under the centre
     * of the feet, which sets on-ground and clears the fall distance.
     */
    protected void move() {
        // Checks only the block column under the centre and never blocks sideways moves; Minecraft
        // collides the whole box on all three axes.
        double newY = y + velocity.field_1351;
        boolean landed = false;
        if (velocity.field_1351 < 0.0) {
            int bx = (int) Math.floor(x);
            int bz = (int) Math.floor(z);
            for (int by = (int) Math.floor(y - 1.0E-7); by >= (int) Math.floor(newY); by--) {
                if (!world.method_8320(new class_2338(bx, by, bz)).method_26215()) {
                    newY = by + 1;
                    landed = true;
                    break;
                }
            }
            if (!landed) {
                field_6017 += (float) (y - newY);
            }
        }
        x += velocity.field_1352;
        z += velocity.field_1350;
        y = newY;
        if (landed) {
            velocity = new class_243(velocity.field_1352, 0.0, velocity.field_1350);
            field_6017 = 0.0F;
            onGround = true;
        } else if (velocity.field_1351 != 0.0) {
            onGround = false;
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + method_5477().getString() + "'/" + id + ", x=" + x + ", y=" + y
                + ", z=" + z + "]";
    }
}
