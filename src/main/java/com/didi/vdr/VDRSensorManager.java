/*
 * Reference-counted singleton that turns Android sensor events into interval-tagged samples for
 * registered listeners. Adding the first listener starts the sensors: gyroscope (uncalibrated
 * preferred), accelerometer and, if present, barometer, all delivered on the Handler passed to
 * init. Removing the last listener stops them, clears the set and resets the timestamps. Each
 * event becomes four floats, three axis values (for the barometer, pressure then two zeros) plus
 * the microseconds since the previous event of the same kind. The first event of each kind only
 * primes the timestamp. init must precede addListener, otherwise startSensors returns early and no
 * sensor is registered.
 */
package com.didi.vdr;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

class VDRSensorManager {
    /**
     * The holder class is loaded on the first getInstance call, which makes creation lazy and
     * thread-safe through class initialisation.
     */
    private static class InstanceHolder {
        final static VDRSensorManager sInstance = new VDRSensorManager();
    }

    private final static int ACC_INDEX = 0;
    private final static int GYRO_INDEX = 1;
    private final static int PRES_INDEX = 2;

    /**
     * Copy-on-write lets dispatch iterate on the sensor Handler thread while add and remove run
     * elsewhere; adding the same listener twice keeps one entry.
     */
    private CopyOnWriteArraySet<VDRSensorListener> listeners = null;

    private SensorManager sensorManager;
    private Context context;
    /**
     * Microseconds, as registerListener expects: 20000 µs gives 50 samples per second. A new value
     * takes effect only at the next start.
     */
    private int samplingPeriod = 20000; // 50hz
    private volatile Handler handler = null;

    // 采样时间戳,以保证得到的是两次采样的差值
    private long lastAccTimestamp = 0;
    /**
     * Shared by both gyroscope types, which is safe because enableSensors registers only one of
     * them.
     */
    private long lastGyroTimestamp = 0;
    private long lastPresTimestamp = 0;

    private VDRSensorManager() {
        listeners = new CopyOnWriteArraySet<VDRSensorListener>();
    }

    public static VDRSensorManager getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * 初始化
     *
     * @param context   上下文对象
     * @param dbHandler 传感器回调所在的Handler
     */
    public void init(Context context, Handler dbHandler) {
        this.context = context;
        this.handler = dbHandler;
    }

    /**
     * 设置采样间隔
     *
     * @param samplePrd 采样间隔(微秒)
     */
    public void setSamplingPeriod(int samplePrd) {
        samplingPeriod = samplePrd;
    }

    /**
     * Any failure leaves the sensors off without reporting it; the result of enableSensors is only
     * logged.
     */
    private void startSensors() {
        if (context == null) {
            return;
        }
        try {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        } catch (Throwable t) {
            return;
        }

        if (sensorManager == null) {
            return;
        }

        boolean enable = enableSensors();
        Log.i("Sensor manager", "start at :" + System.currentTimeMillis() + " is enable : " + enable);
    }

    /**
     * Resetting the timestamps makes the first event of the next session prime again instead of
     * measuring a gap across the stop.
     */
    private void stopSensors() {
        if (context == null) {
            return;
        }
        if (sensorManager != null) {
            unregisterSensors();
            sensorManager = null;
        }

        listeners.clear();

        lastAccTimestamp = 0;
        lastGyroTimestamp = 0;
        lastPresTimestamp = 0;
        Log.i("Sensor manager", "stop at :" + System.currentTimeMillis());
    }

    private boolean hasSensor(int type) {
        List<Sensor> sensorsList = sensorManager.getSensorList(type);
        if (sensorsList == null || sensorsList.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * The gyroscope is required: without either type this returns false before the accelerometer
     * is registered. The accelerometer must register too, while the barometer is optional.
     */
    private boolean enableSensors() {
        try {
            // 1 陀螺仪
            if (hasSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED)) {
                if (!sensorManager.registerListener(sensorListener,
                        sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED),
                        samplingPeriod, handler)) {
                    return false;
                }
            } else if (hasSensor(Sensor.TYPE_GYROSCOPE)) {
                if (!sensorManager.registerListener(sensorListener,
                        sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
                        samplingPeriod, handler)) {
                    return false;
                }
            } else {
                return false;
            }
            // 2 加速度
            if (!sensorManager.registerListener(sensorListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    samplingPeriod, handler)) {
                return false;
            }
            // 3 气压计
            if (hasSensor(Sensor.TYPE_PRESSURE)) {
                // Registered at a fixed 1000000 µs (one per second) regardless of samplingPeriod;
                // its result is ignored, so a failure here does not fail the start.
                sensorManager.registerListener(sensorListener,
                        sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE),
                        1000000, handler);
            }
        } catch (Throwable t) {
            Log.i("Sensor manager", "enableVDRSensor Exception " + t.toString());
            return false;
        }
        return true;
    }

    private void unregisterSensors() {
        sensorManager.unregisterListener(sensorListener);
    }

    private SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event == null || event.values == null) {
                return;
            }
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float[] values = event.values;
                if (lastAccTimestamp != 0) {
                    // event.timestamp is in nanoseconds, and dividing by 1000 gives microseconds.
                    // Example: previous 1000000 µs, event at 1020000000 ns → 1020000 µs, so the
                    // last element is 20000.
                    float[] data = new float[]{values[0], values[1], values[2], event.timestamp / 1000 - lastAccTimestamp};
                    dispatchSensorData(data, ACC_INDEX);
                }
                // Updated after dispatch so the next event measures from this one.
                lastAccTimestamp = event.timestamp / 1000;
            } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                float[] values = event.values;
                if (lastGyroTimestamp != 0) {
                    float[] data = new float[]{values[0], values[1], values[2], event.timestamp / 1000 - lastGyroTimestamp};
                    dispatchSensorData(data, GYRO_INDEX);
                }
                lastGyroTimestamp = event.timestamp / 1000;
            } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE_UNCALIBRATED) {
                float[] values = event.values;
                if (lastGyroTimestamp != 0) {
                    float[] data = new float[]{values[0], values[1], values[2], event.timestamp / 1000 - lastGyroTimestamp};
                    dispatchSensorData(data, GYRO_INDEX);
                }
                lastGyroTimestamp = event.timestamp / 1000;
            } else if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
                float[] values = event.values;
                if (lastPresTimestamp != 0) {
                    // The barometer reports one value, padded with zeros to keep the same
                    // four-element layout as the other sensors.
                    float[] data = new float[]{values[0], 0, 0, event.timestamp / 1000 - lastPresTimestamp};
                    dispatchSensorData(data, PRES_INDEX);
                }
                lastPresTimestamp = event.timestamp / 1000;
            }
        }
    };

    /**
     * The index only selects which callback receives the array; each listener receives the same
     * array instance.
     */
    private void dispatchSensorData(float values[], int sensorIndex) {
        for (VDRSensorListener l : listeners) {
            switch (sensorIndex) {
                case ACC_INDEX:
                    l.onSensorAccChanged(values);
                    break;
                case GYRO_INDEX:
                    l.onSensorGyroChanged(values);
                    break;
                case PRES_INDEX:
                    l.onSensorPresChanged(values);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 删除监听器
     */
    public synchronized void removeListener(VDRSensorListener listener) {
        // Synchronized with addListener, so stopping on the last removal cannot interleave with a
        // start.
        listeners.remove(listener);
        if (listeners.size() == 0) {
            stopSensors();
        }
    }

    /**
     * 添加监听器
     */
    public synchronized void addListener(VDRSensorListener listener) {
        // Sensors start only on the change from empty to non-empty. If the start fails, the
        // listener is still added, so the sensors stay off until the set empties and a new first
        // listener arrives.
        if (listeners.size() == 0) {
            startSensors();
            listeners.add(listener);
        } else {
            try {
                if (listeners != null) {
                    listeners.add(listener);
                    Log.i("new_vdr", "listener size " + listeners.size());
                }
            } catch (Throwable t) {
            }
        }
    }

    interface VDRSensorListener {
        /**
         * 加速度传感器回调
         *
         * @param sensorData 3轴加速度
         */
        void onSensorAccChanged(float[] sensorData);

        /**
         * 陀螺仪传感器回调
         *
         * @param sensorData 3轴角速度
         */
        void onSensorGyroChanged(float[] sensorData);

        /**
         * 气压计传感器回调
         *
         * @param sensorData 气压值
         */
        void onSensorPresChanged(float[] sensorData);

    }
}
