package Quatavel.id.quatavel;

import net.fabricmc.api.ModInitializer;

/**
 * Common entrypoint; it registers nothing, and all client setup lives in QuatavelClient.
 */
public class Quatavel_2 implements ModInitializer {
	@Override
	public void onInitialize() {
	}
}
