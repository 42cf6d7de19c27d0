// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;

/**
 * ClientPlayNetworkHandler: the tab list, outgoing chat and the entity packets. There is no
 * server; a chat message that Fabric's ALLOW_CHAT lets through is shown back as "<name> text".
 */
public class class_634 {
    private final class_310 client;
    private final Map<UUID, class_640> playerList = new HashMap<>();

    public class_634(class_310 client) {
        this.client = client;
    }

    /** getPlayerListEntry: null when the player is not on the tab list. */
    public class_640 method_2871(UUID uuid) {
        return playerList.get(uuid);
    }

    /** Adds a player to the tab list. */
    public void addPlayerListEntry(class_640 entry) {
        playerList.put(entry.method_2966().getId(), entry);
    }

    /**
     * sendChatMessage: ALLOW_CHAT may cancel it; otherwise the (absent) server echoes it. Returns
     * whether it was sent (the stand-in's addition, for the launcher).
     */
    public boolean method_45729(String content) {
        if (!ClientSendMessageEvents.ALLOW_CHAT.invoker().allowSendChatMessage(content)) {
            return false;
        }
        String name = client.method_1548().method_1676();
        client.field_1705.method_1743().method_1812(class_2561.method_43470("<" + name + "> " + content));
        return true;
    }

    /** Entity status (35 = totem): the stand-in plays no status animation. */
    public void onEntityStatus(class_2663 packet) {
    }

    /** Entity damage: a living entity starts its hurt flash. */
    public void onEntityDamage(class_8143 packet) {
        // Only the hurt time is set; Minecraft's handler also sets max hurt time and plays the
        // hurt sound.
        if (client.field_1687 != null && client.field_1687.method_8469(packet.comp_1267()) instanceof class_1309 living) {
            living.field_6235 = 10;
        }
    }
}
