// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** ShapeContext: who asks for a block shape. */
public interface class_3726 {
    /** Context for the entity (which may be null). */
    static class_3726 method_16195(class_1297 entity) {
        return new class_3726() {
        };
    }
}
