/*
 * Each client tick, reads the player input record through a mixin accessor and calls
 * method_5728(true) on field_1724 when comp_3159 is set while comp_3164 and comp_3160 are both
 * clear.
 */
package Quatavel.id.quatavel.client.module.impl.player;

import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.module.Module;
import Quatavel.id.quatavel.mixin.client.InputPlayerInputAccessor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10185;
import net.minecraft.class_310;
import net.minecraft.class_744;

@Environment(EnvType.CLIENT)
public class AutoSprint extends Module {
    public AutoSprint() {
        super("AutoSprint", "Sprint when moving forward", Category.PLAYER, -1);
    }

    @Override
    public void onClientTick() {
        class_310 client = class_310.method_1551();
        // Either null ends the tick early: no accessor call and no flag change while field_1724 or
        // its field_3913 is missing.
        if (client.field_1724 == null) return;
        class_744 input = client.field_1724.field_3913;
        if (input == null) return;
        class_10185 pi = ((InputPlayerInputAccessor)input).quatavel$getPlayerInput();
        // This method only ever passes true and never clears the flag.
        if (pi.comp_3159() && !pi.comp_3164() && !pi.comp_3160()) {
            client.field_1724.method_5728(true);
        }
    }
}
