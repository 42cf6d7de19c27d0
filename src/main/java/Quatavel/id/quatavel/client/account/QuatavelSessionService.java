/*
 * Replaces the client's session through a mixin accessor with one built from the trimmed username,
 * a UUID derived from it and the fixed token string "invalid"; null or blank input leaves the
 * session unchanged.
 */
package Quatavel.id.quatavel.client.account;

import Quatavel.id.quatavel.mixin.client.MinecraftClientSessionAccessor;

import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_320;

/**
 * Applies an offline username to the client session.
 */
@Environment(EnvType.CLIENT)
public final class QuatavelSessionService {

    private QuatavelSessionService() {
    }

    /** Vanilla offline-mode UUID. */
    private static UUID offlineUuid(String username) {
        // nameUUIDFromBytes gives a version 3 (MD5) UUID, so one name always maps to one UUID, and
        // case matters: "Steve" and "steve" differ.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + username).getBytes(StandardCharsets.UTF_8));
    }

    public static void applyUsername(class_310 client, String username) {
        if (client == null || username == null || username.isBlank()) {
            return;
        }
        class_320 session = new class_320(
                username.trim(),
                offlineUuid(username.trim()),
                "invalid",
                Optional.empty(),
                Optional.empty(),
                class_320.class_321.field_34962
        );
        ((MinecraftClientSessionAccessor) client).quatavel$setSession(session);
    }
}
