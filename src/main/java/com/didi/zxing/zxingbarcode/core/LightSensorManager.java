/*
 * Reports to one listener whether the ambient light sensor reads at or below 40 lux, with readings
 * throttled to one per 200 ms. The listener is set through setListener and readings start after
 * register. unregister stops them and drops the listener. If the device has no light sensor,
 * register does nothing and no events arrive.
 */
package com.didi.zxing.zxingbarcode.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class LightSensorManager implements SensorEventListener {

    public static final int MIN_EVENT_INTERVAL_MS = 200;
    public static final float LUX_THRESHOLD = 40.0f;

    public final SensorManager sensorManager;
    public final Sensor lightSensor;

    public OnLightEventListener listener;
    public long lastEventTime;

    public LightSensorManager(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext()
                .getSystemService(Context.SENSOR_SERVICE);
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
    }

    public interface OnLightEventListener {
        void onLightChange(boolean canOpen);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {}

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        long now = System.currentTimeMillis();
        // Readings closer than 200 ms to the last one handled are dropped, and they do not move
        // the window.
        if (now - lastEventTime < MIN_EVENT_INTERVAL_MS) {
            return;
        }
        lastEventTime = now;
        if (listener != null) {
            // values[0] is the light level in lux. A reading of 40 or less passes true, meaning
            // dark enough for the torch.
            listener.onLightChange(sensorEvent.values[0] <= LUX_THRESHOLD);
        }
    }

    public void register() {
        if (sensorManager != null && lightSensor != null) {
            sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void setListener(OnLightEventListener listener) {
        this.listener = listener;
    }

    public void unregister() {
        if (sensorManager != null && lightSensor != null) {
            sensorManager.unregisterListener(this);
        }
        // The listener is dropped even when no sensor was registered.
        listener = null;
    }
}
