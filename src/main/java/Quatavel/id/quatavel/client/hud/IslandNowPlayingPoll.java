/*
 * poll returns an empty snapshot, with blank strings and hasTrack false, on every call, and
 * warmupNative does nothing, so callers always see no track. logOnce sets a volatile flag before
 * logging so that later calls return early.
 */
package Quatavel.id.quatavel.client.hud;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Системный «сейчас играет» для Island.
 * Сейчас источники отключены: {@link #poll()} всегда возвращает пустой снимок.
 */
@Environment(EnvType.CLIENT)
public final class IslandNowPlayingPoll {

    private static final Logger LOG = LoggerFactory.getLogger("Quatavel/IslandMedia");

    private static volatile boolean loggedFailure;

    private IslandNowPlayingPoll() {
    }

    @Environment(EnvType.CLIENT)
    public record Snapshot(String title, String artist, String owner, boolean hasTrack) {
        public static Snapshot empty() {
            return new Snapshot("", "", "", false);
        }
    }

    public static void warmupNative() {
    }

    public static Snapshot poll() {
        return Snapshot.empty();
    }

    private static void logOnce(Throwable t) {
        if (loggedFailure) return;
        loggedFailure = true;
        LOG.warn("Island media: нет данных (нет MediaPlayerInfo.dll в mod jar, JNI или сессий SMTC). Первый сбой: {}", t.toString());
    }
}
