// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** ModelPartData: one part's cuboids, transform and named children, before it is built. */
public class class_5610 {
    private final List<class_5606.Cuboid> cuboids;
    private final class_5603 transform;
    private final Map<String, class_5610> children = new LinkedHashMap<>();

    class_5610(List<class_5606.Cuboid> cuboids, class_5603 transform) {
        this.cuboids = cuboids;
        this.transform = transform;
    }

    /** addChild: adds (or replaces) the named child part and returns it. */
    public class_5610 method_32117(String name, class_5606 builder, class_5603 transform) {
        class_5610 child = new class_5610(List.copyOf(builder.cuboids), transform);
        // Replacing a child drops its own children here; Minecraft's carries them over to the new
        // child.
        children.put(name, child);
        return child;
    }

    /** createPart: builds this part and its children for a texture of the given size. */
    class_630 createPart(int textureWidth, int textureHeight) {
        Map<String, class_630> parts = new LinkedHashMap<>();
        children.forEach((name, data) -> parts.put(name, data.createPart(textureWidth, textureHeight)));
        List<class_630.class_628> built = cuboids.stream()
                .map(c -> new class_630.class_628(c, textureWidth, textureHeight))
                .toList();
        class_630 part = new class_630(built, parts);
        part.setDefaultTransform(transform);
        return part;
    }
}
