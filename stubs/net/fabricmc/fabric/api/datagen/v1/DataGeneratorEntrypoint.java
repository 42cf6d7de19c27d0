// Stand-in for Fabric API (the host); not Fabric's code.
package net.fabricmc.fabric.api.datagen.v1;

/** The fabric-datagen entrypoint. */
public interface DataGeneratorEntrypoint {
    void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator);
}
