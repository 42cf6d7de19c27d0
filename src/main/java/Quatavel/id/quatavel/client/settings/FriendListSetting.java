/*
 * Boolean setting fixed to the name "Friends list", starting false, with no behavior beyond the
 * Setting base.
 */
package Quatavel.id.quatavel.client.settings;

import Quatavel.id.quatavel.client.module.Module;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class FriendListSetting extends Setting<Boolean> {

    public FriendListSetting(Module parent) {
        super("Friends list", parent, false);
    }
}
