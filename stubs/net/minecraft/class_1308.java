// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** MobEntity: a living entity of the world (monsters and the like). */
public class class_1308 extends class_1309 {
    public class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
    }
}
