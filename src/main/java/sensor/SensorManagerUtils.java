/*
 * Registers listeners for one type of the device's sensors (and the accelerometer, which a
 * heading from the magnetic field needs). A device without the sensor registers nothing.
 */
package sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorManagerUtils {

    private final SensorManager sensorManager;
    private final int sensorType;

    public SensorManagerUtils(Context context, int sensorType) {
        this.sensorManager = context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.sensorType = sensorType;
    }

    public void register(SensorEventListener listener) {
        if (sensorManager == null || listener == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(sensorType);
        if (sensor != null) {
            sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
        }
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensorType == Sensor.TYPE_MAGNETIC_FIELD && accelerometer != null) {
            sensorManager.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void unregister(SensorEventListener listener) {
        if (sensorManager != null && listener != null) {
            sensorManager.unregisterListener(listener);
        }
    }
}
