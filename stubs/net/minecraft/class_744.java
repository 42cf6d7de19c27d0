// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/**
 * Input (as KeyboardInput): each tick, reads the movement key bindings of the options into
 * playerInput (forward, backward, left, right, jump, sneak, sprint).
 */
public class class_744 {
    /** playerInput (the field InputPlayerInputAccessor reads). */
    protected class_10185 playerInput = class_10185.field_54098;

    /** tick. */
    public void method_3129() {
        class_315 o = class_310.method_1551().field_1690;
        playerInput = new class_10185(o.field_1894.method_1434(), o.field_1881.method_1434(), o.field_1913.method_1434(),
                o.field_1849.method_1434(), o.field_1903.method_1434(), o.field_1832.method_1434(), o.field_1867.method_1434());
    }
}
