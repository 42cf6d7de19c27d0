// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** PlayerInventory: the 36 main slots and the selected hotbar slot. */
public class class_1661 {
    /**
     * Main slots only; Minecraft's also holds armour and the off hand.
     */
    private final class_1799[] main = new class_1799[36];
    /** selectedSlot: 0 to 8. */
    public int field_7545;

    public class_1661() {
        java.util.Arrays.fill(main, class_1799.field_8037);
    }

    /** size */
    public int method_5439() {
        return main.length;
    }

    /** getStack */
    public class_1799 method_5438(int slot) {
        return main[slot];
    }

    /** setStack */
    public void method_5447(int slot, class_1799 stack) {
        main[slot] = stack;
    }

    /** getMainHandStack: the stack in the selected hotbar slot. */
    public class_1799 method_7391() {
        return main[field_7545];
    }
}
