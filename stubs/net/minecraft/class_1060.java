// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/** TextureManager: textures by id; an unknown id is loaded from the resource manager on first use. */
public class class_1060 {
    private final class_3300 resourceManager;
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    public class_1060(class_3300 resourceManager) {
        this.resourceManager = resourceManager;
    }

    /** registerTexture: replaces (and closes) any texture under the id. */
    public void method_4616(class_2960 id, class_1044 texture) {
        class_1044 old = textures.put(id, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    /**
     * getTexture: the registered texture, else the PNG at {@code assets/<ns>/<path>} (a 16x16
     * blank "missing" texture when there is none or it cannot be read), registered under the id.
     */
    public class_1044 method_4619(class_2960 id) {
        class_1044 texture = textures.get(id);
        if (texture == null) {
            texture = new class_1043(load(id));
            textures.put(id, texture);
        }
        return texture;
    }

    /** destroyTexture: unregisters and closes the texture. */
    public void method_4615(class_2960 id) {
        class_1044 texture = textures.remove(id);
        if (texture != null) {
            texture.close();
        }
    }

    private class_1011 load(class_2960 id) {
        Optional<class_3298> resource = resourceManager.method_14486(id);
        if (resource.isPresent()) {
            try (InputStream in = resource.get().method_14482()) {
                return class_1011.method_4309(in);
            } catch (IOException | RuntimeException e) {
                // Falls through to the missing texture, as vanilla does for unreadable files.
            }
        }
        // A blank image, unlike Minecraft's missing texture, which is a magenta and black
        // checkerboard.
        return new class_1011(class_1011.class_1012.field_4997, 16, 16, false);
    }
}
