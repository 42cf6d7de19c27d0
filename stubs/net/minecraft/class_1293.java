// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** StatusEffectInstance: one active effect on an entity, with its remaining ticks and level. */
public class class_1293 {
    private final class_6880<class_1291> type;
    private int duration;
    private final int amplifier;

    /** duration in ticks (-1 for infinite); amplifier 0 is level I. */
    public class_1293(class_6880<class_1291> type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public class_1293(class_6880<class_1291> type, int duration) {
        this(type, duration, 0);
    }

    /** getEffectType */
    public class_6880<class_1291> method_5579() {
        return type;
    }

    /** getAmplifier */
    public int method_5578() {
        return amplifier;
    }

    /** getDuration: ticks left, -1 when infinite. */
    public int method_5584() {
        return duration;
    }

    /** Counts one tick down; returns false once the effect has run out. */
    boolean tick() {
        // Only counts down; Minecraft also applies the effect each tick, such as poison damage.
        if (duration > 0) {
            duration--;
        }
        return duration != 0;
    }

    @Override
    public String toString() {
        return type.id() + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}
