// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** EntityStatusS2CPacket: an entity id and a status byte (35 = totem used). */
public class class_2663 {
    private final int entityId;
    private final byte status;

    public class_2663(class_1297 entity, byte status) {
        this.entityId = entity.method_5628();
        this.status = status;
    }

    /** getEntity: the entity in the world, or null. */
    public class_1297 method_11469(class_1937 world) {
        return world.method_8469(entityId);
    }

    /** getStatus. */
    public byte method_11470() {
        return status;
    }
}
