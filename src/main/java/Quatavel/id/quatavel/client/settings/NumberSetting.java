package Quatavel.id.quatavel.client.settings;

import Quatavel.id.quatavel.client.module.Module;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Numeric slider setting. Values set later are clamped to [min, max]; the default is kept as
 * given. The step is not used for snapping.
 */
@Environment(EnvType.CLIENT)
public class NumberSetting extends Setting<Double> {
    private final double min;
    private final double max;

    public NumberSetting(String name, Module parent, double value, double min, double max, double step) {
        super(name, parent, value);
        this.min = min;
        this.max = max;
    }

    @Override
    public void set(Double value) {
        // If min is greater than max, every value becomes min.
        super.set(Math.max(min, Math.min(max, value)));
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }
}
