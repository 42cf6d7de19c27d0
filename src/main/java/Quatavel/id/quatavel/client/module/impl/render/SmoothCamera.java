package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.settings.NumberSetting;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;

/**
 * Плавная камера — и для 1-го, и для 3-го лица.
 * Хранит сглаженное состояние камеры и скорость сглаживания.
 */
@Environment(EnvType.CLIENT)
public class SmoothCamera extends Quatavel.id.quatavel.client.module.Module {

    /**
     * Range 0.01 to 0.3; read as a float through getSpeed.
     */
    public final NumberSetting speed = addSetting(new NumberSetting("Smooth", this, 0.08, 0.01, 0.3, 0.01));

    /** Сглаженные yaw/pitch */
    public float smoothYaw;
    public float smoothPitch;
    /** Сглаженная позиция камеры в 3-м лице */
    public class_243 smoothPos;
    /** Первый кадр — инициализация без lerp */
    public boolean initialized;

    public SmoothCamera() {
        super("SmoothCamera", "Плавная камера (1-е и 3-е лицо)", Category.RENDER, -1);
    }

    @Override
    public void onDisable() {
        reset();
    }

    /**
     * Smoothed yaw and pitch are left as they are; initialized = false marks them as not yet set.
     */
    public void reset() {
        initialized = false;
        smoothPos = null;
    }

    public float getSpeed() {
        return speed.get().floatValue();
    }
}
