// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.util.Optional;
import java.util.UUID;

/** Session: the signed-in account. */
public class class_320 {
    private final String username;
    private final UUID uuid;
    /**
     * The stub stores the token, xuid, client id and account type but, unlike Minecraft's Session,
     * gives them no getter.
     */
    private final String accessToken;
    private final Optional<String> xuid;
    private final Optional<String> clientId;
    private final class_321 accountType;

    public class_320(String username, UUID uuid, String accessToken, Optional<String> xuid,
                     Optional<String> clientId, class_321 accountType) {
        this.username = username;
        this.uuid = uuid;
        this.accessToken = accessToken;
        this.xuid = xuid;
        this.clientId = clientId;
        this.accountType = accountType;
    }

    /** getUsername. */
    public String method_1676() {
        return username;
    }

    /** getUuidOrNull. */
    public UUID method_44717() {
        return uuid;
    }

    /** AccountType. */
    public enum class_321 {
        /** LEGACY. */
        field_1988,
        /** MOJANG. */
        field_1990,
        /** MSA. */
        field_34962
    }
}
