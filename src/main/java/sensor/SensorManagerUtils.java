/*
 * Registers listeners for one type of the device's sensors. A heading from the magnetic field
 * comes as the orientation sensor's readings (azimuth, pitch, roll), which the map's orientation
 * listener reads. A device without the sensor registers nothing.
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
        Sensor sensor = sensorManager.getDefaultSensor(sensorType == Sensor.TYPE_MAGNETIC_FIELD ? Sensor.TYPE_ORIENTATION : sensorType);
        if (sensor != null) {
            sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void unregister(SensorEventListener listener) {
        if (sensorManager != null && listener != null) {
            sensorManager.unregisterListener(listener);
        }
    }
}
