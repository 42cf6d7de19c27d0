// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** BlockState: a block kind, either air or a full solid cube. */
public final class class_2680 {
    /** Air: no shape. */
    public static final class_2680 AIR = new class_2680("air", false);
    /** Stone: a full cube. */
    public static final class_2680 STONE = new class_2680("stone", true);

    private final String id;
    private final boolean solid;

    public class_2680(String id, boolean solid) {
        this.id = id;
        this.solid = solid;
    }

    /** isAir */
    public boolean method_26215() {
        // Any non-solid state counts as air here; Minecraft counts only air blocks.
        return !solid;
    }

    /** isOf: whether this state is of the given block kind. */
    public boolean method_27852(class_2248 block) {
        return id.equals(block.id);
    }

    /** getCollisionShape: a full cube for a solid block, else empty. */
    public class_265 method_26220(class_1922 world, class_2338 pos) {
        return solid ? class_259.method_1077() : class_259.method_1073();
    }

    /** getOutlineShape: the same as the collision shape. */
    public class_265 method_26172(class_1922 world, class_2338 pos, class_3726 context) {
        return method_26220(world, pos);
    }

    @Override
    public String toString() {
        return "Block{minecraft:" + id + "}";
    }
}
