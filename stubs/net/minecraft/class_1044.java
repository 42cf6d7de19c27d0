// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import com.mojang.blaze3d.platform.GlStateManager;

/** AbstractTexture: a GL texture name and its sampling state. */
public abstract class class_1044 implements AutoCloseable {
    private int glId = -1;
    private boolean bilinear;
    private boolean mipmap;
    private boolean clamp;

    /** The texture's GL name, given out on first use. */
    public int method_4624() {
        if (glId == -1) {
            glId = GlStateManager._genTexture();
        }
        return glId;
    }

    /** Sets linear filtering (DEFAULT keeps the current value) and mipmapping. */
    public void method_65923(class_9851 bilinear, boolean mipmap) {
        if (bilinear != class_9851.field_52396) {
            this.bilinear = bilinear == class_9851.field_52394;
        }
        this.mipmap = mipmap;
    }

    /** Sets clamp-to-edge (true) or repeat (false) wrapping. */
    public void method_65924(boolean clamp) {
        this.clamp = clamp;
    }

    public boolean isBilinear() {
        return bilinear;
    }

    public boolean isMipmap() {
        return mipmap;
    }

    public boolean isClamp() {
        return clamp;
    }

    /** Releases the GL name. */
    @Override
    public void close() {
        // Forgets the name without deleting the GL texture, unlike Minecraft, which deletes it.
        glId = -1;
    }
}
