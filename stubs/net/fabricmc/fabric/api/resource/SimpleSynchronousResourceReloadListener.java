// Stand-in for Fabric API (the host); not Fabric's code.
package net.fabricmc.fabric.api.resource;

import net.minecraft.class_2960;
import net.minecraft.class_3300;

/** A reload listener that runs on the client thread with the new resource manager. */
public interface SimpleSynchronousResourceReloadListener {
    class_2960 getFabricId();

    /** Yarn: reload(ResourceManager). */
    void method_14491(class_3300 manager);
}
