// Stand-in for Fabric API (the host); not Fabric's code.
package net.fabricmc.fabric.api.datagen.v1;

import java.util.ArrayList;
import java.util.List;

/** Holds the packs created by the data generator entrypoints. */
public final class FabricDataGenerator {
    private final List<Pack> packs = new ArrayList<>();

    public Pack createPack() {
        Pack pack = new Pack();
        packs.add(pack);
        return pack;
    }

    public List<Pack> getPacks() {
        return List.copyOf(packs);
    }

    /** A generated pack; this stand-in keeps no providers. */
    public static final class Pack {
    }
}
