// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** ItemCooldownManager: per-item cooldowns, counted in the player's ticks. */
public class class_1796 {
    private final Map<class_1792, int[]> entries = new HashMap<>();
    private int tick;

    /** isCoolingDown */
    public boolean method_7904(class_1799 stack) {
        return method_7905(stack, 0.0F) > 0.0F;
    }

    /** getCooldownProgress: the part of the cooldown still left, 1 at the start down to 0. */
    public float method_7905(class_1799 stack, float tickDelta) {
        int[] e = entries.get(stack.method_7909());
        if (e == null) {
            return 0.0F;
        }
        float total = e[1] - e[0];
        float left = e[1] - (tick + tickDelta);
        return Math.clamp(left / total, 0.0F, 1.0F);
    }

    /** Puts the stack's item on cooldown for duration ticks. */
    public void set(class_1799 stack, int duration) {
        entries.put(stack.method_7909(), new int[] {tick, tick + duration});
    }

    /** Advances one tick and drops finished cooldowns. */
    public void update() {
        tick++;
        entries.values().removeIf(e -> e[1] <= tick);
    }
}
