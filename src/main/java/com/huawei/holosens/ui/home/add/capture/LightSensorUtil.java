package com.huawei.holosens.ui.home.add.capture;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The ambient light sensor that the scan screen listens to (it offers the flash in the dark).
 */
public final class LightSensorUtil {
    private LightSensorUtil() {
    }

    public static SensorManager getSensorManager(Context context) {
        return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Listens to the light sensor; a device without one, or no manager or listener, is left alone.
     */
    public static void registerListener(SensorManager sensorManager, SensorEventListener listener) {
        if (sensorManager == null || listener == null) {
            return;
        }
        Sensor light = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (light != null) {
            sensorManager.registerListener(listener, light, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public static void unregisterListener(SensorManager sensorManager, SensorEventListener listener) {
        if (sensorManager != null && listener != null) {
            sensorManager.unregisterListener(listener);
        }
    }
}
