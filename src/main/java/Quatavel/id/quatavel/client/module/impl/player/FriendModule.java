/*
 * Registers a Friend module in the PLAYER category whose only setting is a FriendListSetting; the
 * module adds no tick or render logic of its own.
 */
package Quatavel.id.quatavel.client.module.impl.player;

import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.module.Module;
import Quatavel.id.quatavel.client.settings.FriendListSetting;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Friends list: {@code .friend <name>}. */
@Environment(EnvType.CLIENT)
public class FriendModule extends Module {
    public FriendModule() {
        super("Friend", ".friend <ник>, список друзей", Category.PLAYER, -1);
        addSetting(new FriendListSetting(this));
    }
}
