/*
 * Keeps at most one client-side emote playing at a time in static state. play picks a type from a
 * display name and restarts the tick counter, and tick advances that counter and ends the emote
 * once it passes the type's duration. phase, blend and wave turn the counter plus a partial-tick
 * fraction into animation inputs. tick must be called once per client tick, or the emote never
 * ends.
 */
package Quatavel.id.quatavel.client.emote;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_3532;

@Environment(EnvType.CLIENT)
public final class EmoteManager {
    @Environment(EnvType.CLIENT)
    public enum EmoteType {
        SITTING_LEGS_OUT,
        TAKE_THE_L;

        /**
         * Matching is exact and case-sensitive; any other name gives null, which play ignores, so
         * the current emote keeps running.
         */
        public static EmoteType fromName(String name) {
            return switch (name) {
                case "Sitting legs out" -> SITTING_LEGS_OUT;
                case "L", "Take The L" -> TAKE_THE_L;
                default -> null;
            };
        }
    }

    private static EmoteType active;
    private static int ageTicks;

    private EmoteManager() {
    }

    public static void play(String emoteName) {
        EmoteType type = EmoteType.fromName(emoteName);
        if (type == null) {
            return;
        }
        active = type;
        // Playing the same emote again also resets its age to zero.
        ageTicks = 0;
    }

    public static void stop() {
        active = null;
        ageTicks = 0;
    }

    public static EmoteType active() {
        return active;
    }

    public static float phase(float tickDelta) {
        return (ageTicks + tickDelta);
    }

    public static int durationTicks() {
        if (active == null) {
            return 0;
        }
        return switch (active) {
            case SITTING_LEGS_OUT -> 60;
            case TAKE_THE_L -> 56;
        };
    }

    /**
     * Multiplies a ramp-in argument of age/6 by a ramp-out argument of (duration − age)/6, each
     * passed with bounds 0 and 1; for the 60-tick sitting emote at age 3 these arguments are 0.5
     * and 9.5.
     */
    public static float blend(float tickDelta) {
        if (active == null) {
            return 0f;
        }
        float age = ageTicks + tickDelta;
        float in = class_3532.method_15363(age / 6.0f, 0f, 1f);
        float out = class_3532.method_15363((durationTicks() - age) / 6.0f, 0f, 1f);
        return in * out;
    }

    public static void tick() {
        if (active == null) {
            return;
        }

        class_310 c = class_310.method_1551();
        // The age is frozen, not reset, while field_1724 is null or method_1493 returns true, so
        // the emote resumes where it paused.
        if (c.field_1724 == null || c.method_1493()) {
            return;
        }

        ageTicks++;
        int limit = durationTicks();
        // With a 60-tick limit the emote stops on the tick that makes ageTicks 61.
        if (ageTicks > limit) {
            stop();
        }
    }

    public static boolean isActive() {
        return active != null;
    }

    public static float wave(float phase, float speed, float amplitude) {
        return class_3532.method_15374(phase * speed) * amplitude;
    }
}
