/*
 * Boolean setting fixed to the name "Active markers", starting false, with no behavior beyond the
 * Setting base.
 */
package Quatavel.id.quatavel.client.settings;

import Quatavel.id.quatavel.client.module.Module;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class GpsMarkersSetting extends Setting<Boolean> {

    public GpsMarkersSetting(Module parent) {
        super("Active markers", parent, false);
    }
}
