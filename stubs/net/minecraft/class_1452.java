// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** PigEntity */
public class class_1452 extends class_1429 {
    public class_1452(class_1299<? extends class_1452> type, class_1937 world) {
        super(type, world);
    }
}
