// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** EntityHitResult: a hit on an entity. */
public class class_3966 extends class_239 {
    private final class_1297 entity;

    public class_3966(class_1297 entity, class_243 pos) {
        super(pos);
        this.entity = entity;
    }

    /** The entity hit. */
    public class_1297 method_17782() {
        return entity;
    }

    @Override
    public class_240 method_17783() {
        return class_240.field_1331;
    }
}
