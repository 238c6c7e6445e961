/*
 * Turns orientation-sensor readings into a smoothed heading, rotates it for landscape screens and
 * pushes it to an OrientCallBack. setContext must be called before readings arrive; otherwise the
 * configuration lookup fails and the heading is treated as portrait.
 */
package com.didi.soda.customer.map.sensor;

import reporting.ExceptionReporter;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.didi.soda.customer.foundation.crash.ExceptionKind;

public class OrientEventListener implements SensorEventListener {

    /**
     * Last heading handed to the callback; it is also re-sent unchanged for empty or
     * non-orientation events.
     */
    public double mAzimuth = 0.0;
    public float mSmoothedAzimuth;

    public final OrientCallBack callBack;

    public void setContext(Context context) {
        this.mContext = context;
    }

    public Context mContext;

    public interface OrientCallBack {
        void Orient(double az);
    }

    public OrientEventListener(OrientCallBack callback) {
        callBack = callback;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null || event.values == null || event.values.length == 0) {
            // 数据为空，直接返回
            callBack.Orient(mAzimuth);
            return;
        }

        if (Sensor.TYPE_ORIENTATION != event.sensor.getType()) {
            // 数据非方向传感器推送，直接返回
            callBack.Orient(mAzimuth);
            return;
        }

        float AzimuthValue = event.values[0];
        float Azimuth2Value = event.values[1];
        float Azimuth3Value = event.values[2];
        if (AzimuthValue == 0) {
            return;
        }

        // 数据平滑处理
        double deltValue = AzimuthValue - mSmoothedAzimuth;
        // A jump of more than 30 degrees restarts the average at the new value without pushing:
        // smoothed 10 and reading 350 give a delta of 340, so smoothed becomes 350 and the
        // callback waits for the next event. Smaller moves halve the gap, so 100 and 110 give 105.
        if (Math.abs(deltValue) > 30) {
            // 方向数据变化太大
            mSmoothedAzimuth = AzimuthValue;
            return;
        } else {
            mSmoothedAzimuth = 0.5f * (AzimuthValue + mSmoothedAzimuth);
        }

        float Azimuth = mSmoothedAzimuth;

        boolean portrait = true;
        try {
            // A null mContext throws here; the exception is reported and portrait stays true, so
            // no rotation is applied.
            Configuration configuration = mContext.getResources().getConfiguration();
            portrait = (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE);
        } catch (Exception e) {
            ExceptionReporter.report(e, ExceptionKind.UNEXPECTED);
        }

        if (!portrait) {
            // The quadrant comes from the smoothed reading: with a smoothed 100,
            // (100 + 270) % 360 gives 10.
            if ((int) mSmoothedAzimuth > 45 && (int) mSmoothedAzimuth <= 135) {// 大于45 小于等于135
                Azimuth = (Azimuth + 270.0f) % 360.0f;// Azimuth - 90度
            } else if ((int) mSmoothedAzimuth > 135 && (int) mSmoothedAzimuth <= 225) { // 大于135 小于等于225
                Azimuth = (Azimuth + 180.0f) % 360.0f;// Azimuth + 180度
            } else if ((int) mSmoothedAzimuth > 225 && (int) mSmoothedAzimuth < 315) { // 大于225 小于315
                Azimuth = (Azimuth + 90.0f) % 360.0f;// Azimuth + 90度
            }
        }

        // 数据推送
        if (Math.abs(Azimuth - mAzimuth) > 1) {
            // Only moves of more than one degree reach the callback.
            callBack.Orient(Azimuth);
            mAzimuth = Azimuth;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

}
