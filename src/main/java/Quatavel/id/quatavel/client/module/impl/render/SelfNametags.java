package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.module.Category;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * SelfNametags — показывать ник над своим персонажем (как над другими игроками).
 * Привязан к категории Custom Player.
 */
@Environment(EnvType.CLIENT)
public class SelfNametags extends Quatavel.id.quatavel.client.module.Module {

    /**
     * Holds no settings or logic; only its enabled state is available to other code.
     */
    public SelfNametags() {
        super("Self Nametags", "Ник над своим персонажем (как у других)", Category.CUSTOM_PLAYER, -1);
    }
}
