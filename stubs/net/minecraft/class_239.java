// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** HitResult: what a ray or the crosshair hit. */
public abstract class class_239 {
    /** Hit point. */
    protected final class_243 field_1329;

    protected class_239(class_243 pos) {
        this.field_1329 = pos;
    }

    /** Kind of hit. */
    public abstract class_240 method_17783();

    /** Hit point. */
    public class_243 method_17784() {
        return field_1329;
    }

    /** Type: miss, block or entity. */
    public enum class_240 {
        /** Nothing hit. */
        field_1333,
        /** A block. */
        field_1332,
        /** An entity. */
        field_1331
    }
}
