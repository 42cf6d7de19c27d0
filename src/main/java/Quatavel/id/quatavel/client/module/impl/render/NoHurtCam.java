/*
 * Declares a client-only RENDER module with a name, a description and no default key; it holds no
 * settings or logic of its own.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.module.Module;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class NoHurtCam extends Module {

    public NoHurtCam() {
        super("NoHurtCam", "Disable hurt camera tilt", Category.RENDER, GLFW.GLFW_KEY_UNKNOWN);
    }
}
