// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** AnimalEntity: a passive mob. */
public class class_1429 extends class_1308 {
    public class_1429(class_1299<? extends class_1429> type, class_1937 world) {
        super(type, world);
    }
}
