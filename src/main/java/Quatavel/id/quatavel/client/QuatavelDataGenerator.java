/*
 * Data-generation entrypoint: it creates one pack on the generator and adds no providers to it
 * here.
 */
package Quatavel.id.quatavel.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

@Environment(EnvType.CLIENT)
public class QuatavelDataGenerator implements DataGeneratorEntrypoint {
  public void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator) {
    fabricDataGenerator.createPack();
  }

}
