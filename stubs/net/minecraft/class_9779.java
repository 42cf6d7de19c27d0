// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/**
 * RenderTickCounter: the fraction of a tick (50 ms) elapsed since the last client tick, for
 * interpolating between ticks; the client sets it at the start of each frame.
 */
public class class_9779 {
    private float tickDelta = 1.0F;

    /** getTickDelta; the flag (ignore freeze) makes no difference here, nothing is frozen. */
    public float method_60637(boolean ignoreFreeze) {
        return tickDelta;
    }

    /** Sets the frame's tick delta from the time since the last tick (clamped to 0..1). */
    public void beginRenderTick(long nanosSinceLastTick) {
        tickDelta = Math.min(1.0F, Math.max(0.0F, nanosSinceLastTick / 50_000_000.0F));
    }
}
