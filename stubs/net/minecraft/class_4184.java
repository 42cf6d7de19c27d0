// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Camera: position, yaw/pitch and rotation for the frame, taken from the focused entity by
 * {@link #update}. CameraMixin hooks the end of update and calls setRotation/setPos.
 */
public class class_4184 {
    /** Distance the third-person camera stays behind (or in front of) the entity. */
    private static final float THIRD_PERSON_DISTANCE = 4.0f;

    private class_243 pos = new class_243(0.0, 0.0, 0.0);
    private float yaw;
    private float pitch;
    private final Quaternionf rotation = new Quaternionf();
    private class_5636 submersionType = class_5636.field_27888;

    /** Places the camera at the entity's eyes (interpolated by tickDelta), looking its way. */
    public void update(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta) {
        setRotation(focusedEntity.method_36454(), focusedEntity.method_36455());
        class_243 lerped = focusedEntity.method_30950(tickDelta);
        double eyeHeight = focusedEntity.method_33571().field_1351 - focusedEntity.method_19538().field_1351;
        setPos(new class_243(lerped.field_1352, lerped.field_1351 + eyeHeight, lerped.field_1350));
        if (thirdPerson) {
            if (inverseView) {
                setRotation(this.yaw + 180.0f, -this.pitch);
            }
            // Fixed distance in this stub; Minecraft shortens it so the camera stops before blocks
            // in the way.
            moveBy(-THIRD_PERSON_DISTANCE, 0.0f, 0.0f);
        }
    }

    protected void setRotation(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
        this.rotation.rotationYXZ((float) Math.PI - yaw * ((float) Math.PI / 180f), -pitch * ((float) Math.PI / 180f), 0.0f);
    }

    protected void setPos(class_243 pos) {
        this.pos = pos;
    }

    /** Moves along the camera's own axes: forward, up, left. */
    protected void moveBy(float forward, float up, float left) {
        Vector3f v = new Vector3f(left, up, -forward).rotate(rotation);
        setPos(new class_243(pos.field_1352 + v.x(), pos.field_1351 + v.y(), pos.field_1350 + v.z()));
    }

    public class_243 method_19326() {
        return pos;
    }

    public float method_19329() {
        return pitch;
    }

    public float method_19330() {
        return yaw;
    }

    public Quaternionf method_23767() {
        return rotation;
    }

    /** The fluid the camera is in; the stand-in world has none, so it stays NONE unless set. */
    public class_5636 method_19334() {
        return submersionType;
    }

    public void setSubmersionType(class_5636 type) {
        this.submersionType = type;
    }
}
