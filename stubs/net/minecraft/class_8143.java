// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/**
 * EntityDamageS2CPacket: the damaged entity id, and the ids of the responsible and the direct
 * source entity (-1 for none).
 */
public record class_8143(int comp_1267, int comp_1269, int comp_1270) {
    /** createDamageSource from the entities in the world. */
    public class_1282 method_49071(class_1937 world) {
        class_1297 cause = comp_1269 < 0 ? null : world.method_8469(comp_1269);
        class_1297 direct = comp_1270 < 0 ? null : world.method_8469(comp_1270);
        // Unlike Minecraft, no damage type.
        return new class_1282(direct, cause);
    }
}
