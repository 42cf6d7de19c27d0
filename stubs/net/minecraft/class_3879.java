// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.util.Optional;

/** Model: a tree of parts drawn from its root. */
public class class_3879 {
    protected final class_630 root;

    public class_3879(class_630 root) {
        this.root = root;
    }

    /** The root part. */
    public class_630 getRootPart() {
        return root;
    }

    /** getPart: the part of that name anywhere in the tree ("root" is the root). */
    public final Optional<class_630> method_62104(String name) {
        return "root".equals(name) ? Optional.of(root) : root.find(name);
    }

    /** Draws the model with a tint (mixin target: ModelPlayerSkinHideMixin hooks HEAD and RETURN). */
    public void render(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        root.method_22699(matrices, vertices, light, overlay, color);
    }

    /** Draws the model in white (mixin target as above). */
    public final void render(class_4587 matrices, class_4588 vertices, int light, int overlay) {
        render(matrices, vertices, light, overlay, -1);
    }
}
