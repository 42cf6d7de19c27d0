/*
 * Handles the .friend chat command while FriendModule is enabled. The trimmed message is matched
 * by prefix and split into a list, removal or add form. Each form reads or changes FriendStorage
 * and reports back through feedback. The boolean result tells the caller whether the message was
 * consumed; false leaves it to other handling.
 */
package Quatavel.id.quatavel.client.friend;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.impl.player.FriendModule;

import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class FriendChatHandler {

    private FriendChatHandler() {
    }

    /**
     * @return true если сообщение обработано как .friend
     */
    public static boolean tryConsume(String message) {
        String raw = message.trim();
        // Shorter messages are rejected first so the later substring(7) cannot go out of range;
        // the prefix test itself ignores case.
        if (raw.length() < 7) {
            return false;
        }
        if (!raw.toLowerCase(Locale.ROOT).startsWith(".friend")) {
            return false;
        }
        FriendModule mod = QuatavelClient.getInstance().getModuleManager().getModule(FriendModule.class);
        if (mod == null || !mod.isEnabled()) {
            return false;
        }

        String rest = raw.substring(7).trim();
        if (rest.isEmpty()) {
            feedback("§7Friend: §f.friend <ник> §7— добавить | §f.friend del <ник> §7— убрать | §f.friend list");
            return true;
        }

        // Keyword tests use this lower-cased copy while names are cut from rest, so a name keeps
        // the case the user typed.
        String rl = rest.toLowerCase(Locale.ROOT);
        if (rl.equals("list")) {
            List<String> all = FriendStorage.getAll();
            if (all.isEmpty()) {
                feedback("§7Friend: список пуст.");
            } else {
                feedback("§aFriend: §f" + String.join("§7, §f", all));
            }
            return true;
        }

        // Each keyword includes its trailing space and rest is already trimmed, so a bare "del"
        // does not match here and falls through to be added as a name; the offsets 4, 7 and 3
        // equal these prefix lengths.
        if (rl.startsWith("del ") || rl.startsWith("remove ") || rl.startsWith("rm ")) {
            String name = rest;
            if (rl.startsWith("del ")) {
                name = rest.substring(4).trim();
            } else if (rl.startsWith("remove ")) {
                name = rest.substring(7).trim();
            } else {
                name = rest.substring(3).trim();
            }
            if (name.isEmpty()) {
                feedback("§cFriend: укажи ник: .friend del <ник>");
                return true;
            }
            if (FriendStorage.remove(name)) {
                feedback("§aFriend: удалён «" + name + "».");
            } else {
                feedback("§cFriend: «" + name + "» не в списке.");
            }
            return true;
        }

        // Everything after .friend, inner spaces included, becomes one name; add returns false
        // when a case-insensitive match is already stored.
        if (FriendStorage.add(rest)) {
            feedback("§aFriend: добавлен «" + rest + "».");
        } else {
            feedback("§eFriend: «" + rest + "» уже в списке или неверное имя.");
        }
        return true;
    }

    private static void feedback(String msg) {
        class_310 c = class_310.method_1551();
        if (c.field_1705 != null) {
            c.field_1705.method_1743().method_1812(class_2561.method_43470(msg));
        }
    }
}
