/*
 * Switches sensor and GPS trace recording on and off and feeds it data. start requires a nonzero
 * max trace time and no trace already running; it subscribes to VDRSensorManager and starts
 * VDRTraceManager with a daily limit, and stop undoes both. Sensor callbacks are forwarded with
 * type 0, 1 or 2. updateGPS copies each Location into one reused GPSData and inserts it.
 * updateGpsStatus and updateNmeaInfo only change that object, so their values go out with the next
 * GPS insert. init must run before start so the context, Handler and NMEA parser exist.
 */
package com.didi.vdr;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.didi.vdr.TraceSensorData.VDRTraceManager;
import com.didi.vdr.entity.GPSData;

import java.util.ArrayList;
import java.util.Iterator;

public class VDRSensorTraceManager {
    private VDRSensorManager sensorManager;
    private VDRTraceManager traceManager;
    private volatile boolean tracing = false; //判断是否在trace的标志位
    private Context context;
    /**
     * Seconds; 0 keeps start from doing anything.
     */
    private long maxTraceTime = 0;
    private volatile Handler handler = null;
    /**
     * Created by the first updateGPS, so satellite and NMEA updates are ignored until a location
     * has arrived.
     */
    private GPSData gpsData = null;
    private NmeaParser nmeaParser = null;

    private VDRSensorTraceManager() {
    }

    /**
     * 获取单例实例对象
     */
    public static VDRSensorTraceManager getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * 初始化
     */
    public void init(Context context, Handler dbHandler) {
        this.context = context;
        this.handler = dbHandler;
        nmeaParser = new NmeaParser(System.currentTimeMillis() + "");
    }

    /**
     * 设置最长采样时间
     *
     * @param maxTraceTime 秒
     */
    public void setMaxTraceTime(long maxTraceTime) {
        this.maxTraceTime = maxTraceTime;
    }

    /**
     * 设置UID
     */
    public void setUID(String uid) {
        if (traceManager != null)
            traceManager.setUID(uid);
    }

    /**
     * 开始trace
     */
    public void start() {
        // disable VDRTrace
        if (maxTraceTime == 0) {
            return;
        }
        // 避免重复调用
        if (tracing) {
            return;
        }

        try {
            sensorManager = VDRSensorManager.getInstance();
            sensorManager.init(context, handler);
            sensorManager.addListener(sensorListener);

            traceManager = VDRTraceManager.getInstance(context);
            // Converts seconds to milliseconds: 7200 becomes 7200000.
            traceManager.setTraceTimeOneDay(maxTraceTime * 1000);
            traceManager.startTrace();

            tracing = true;
        } catch (Throwable t) {
            // Any failure leaves the flag false, so a later start can retry.
            tracing = false;
        }
    }

    /**
     * 停止trace
     */
    public void stop() {
        if (!tracing) {
            return;
        }
        try {
            if (traceManager != null && traceManager.isTracing()) {
                traceManager.stopTrace();
                // Clearing the reference stops sensor callbacks and updateGPS from inserting
                // anything further.
                traceManager = null;
            }
            if (sensorManager != null) {
                sensorManager.removeListener(sensorListener);
                sensorManager = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        tracing = false;
    }

    /**
     * 更新GPS定位数据
     */
    public void updateGPS(Location location) {
        // 更新位置数据
        updateLocation(location);

        // Inserts happen only while a trace manager is held, which start sets and stop clears.
        if (traceManager != null && gpsData != null) {
            traceManager.insertGPSData(gpsData);
        }
    }

    /**
     * 更新Gps status
     *
     * @param gpsStatus gps状态
     */
    public void updateGpsStatus(GpsStatus gpsStatus) {
        if (gpsData == null || gpsStatus == null) {
            return;
        }
        Iterator<GpsSatellite> iterator = gpsStatus.getSatellites().iterator();
        // Counters and the SNR list are reset on every call, so they describe only the latest
        // status.
        gpsData.mSatelliteNumber = 0;
        gpsData.mHasAlmanacNumber = 0;
        gpsData.mHasEphemerisNumber = 0;
        gpsData.mUseInFixNumber = 0;
        if (gpsData.snr != null) {
            gpsData.snr.clear();
        } else {
            gpsData.snr = new ArrayList<Float>();
        }
        while (iterator.hasNext()) {
            GpsSatellite gpsSatellite = iterator.next();
            if (gpsSatellite.usedInFix()) {
                gpsData.mUseInFixNumber++;
                // SNR is collected only for satellites used in the fix, so the list length equals
                // mUseInFixNumber.
                gpsData.snr.add(gpsSatellite.getSnr());
            }
            if (gpsSatellite.hasAlmanac()) {
                gpsData.mHasAlmanacNumber++;
            }
            if (gpsSatellite.hasEphemeris()) {
                gpsData.mHasEphemerisNumber++;
            }
            gpsData.mSatelliteNumber++;
        }
    }

    /**
     * 更新Nmea数据
     *
     * @param nmeaSentence nmea语句
     */
    public void updateNmeaInfo(long timeStamp, String nmeaSentence) {
        if (gpsData == null) {
            return;
        }
        if (nmeaSentence.length() <= 0) {
            return;
        }
        Bundle bundle;
        nmeaParser.parseSentence(nmeaSentence);
        Location location = nmeaParser.getLocation();
        if (location != null) {
            bundle = location.getExtras();
            if (bundle != null && gpsData != null) {
                // Missing keys read as 0; when the parser yields no location, the previous values
                // stay.
                gpsData.pdop = (float) bundle.getFloat("pdop", 0);
                gpsData.hdop = (float) bundle.getFloat("hdop", 0);
                gpsData.vdop = (float) bundle.getFloat("vdop", 0);
            }
        }//end if location.
    }

    private void dispatchSensorData(float values[], int type) {
        if (traceManager != null) {
            traceManager.insertSensorData(values, type);
        }
    }
        
    /**
     * The type numbers 0, 1 and 2 follow the accelerometer, gyroscope and barometer order in
     * VDRSensorManager.
     */
    private VDRSensorManager.VDRSensorListener sensorListener = new VDRSensorManager.VDRSensorListener() {
        @Override
        public void onSensorAccChanged(float[] sensorData) {
            dispatchSensorData(sensorData, 0);
        }

        @Override
        public void onSensorGyroChanged(float[] sensorData) {
            dispatchSensorData(sensorData, 1);
        }

        @Override
        public void onSensorPresChanged(float[] sensorData) {
            dispatchSensorData(sensorData, 2);
        }

    };

    private void updateLocation(Location location) {
        try {
            if (gpsData == null) {
                gpsData = new GPSData();
            }

            gpsData.mLon = location.getLongitude();
            gpsData.mLat = location.getLatitude();
            gpsData.mAltitude = location.getAltitude();
            gpsData.mAccuracy = location.getAccuracy();
            gpsData.mTimestamps = location.getTime();
            if (location.hasBearing()) {
                gpsData.mBearing = location.getBearing();
                // A bearing of exactly 360 is folded to 0, keeping values in [0, 360). -1 marks a
                // missing bearing and, below, a missing speed.
                if (gpsData.mBearing >= 360.0f) {
                    gpsData.mBearing = 0.0f;
                }
            } else {
                gpsData.mBearing = -1.0f;
            }

            if (location.hasSpeed()) {
                gpsData.mSpeed = location.getSpeed();
            } else {
                gpsData.mSpeed = -1.0f;
            }
            gpsData.mTimestamps = location.getTime();
        } catch (Throwable t) {
        }
    }

    private static class InstanceHolder {
        final static VDRSensorTraceManager sInstance = new VDRSensorTraceManager();
    }
}
