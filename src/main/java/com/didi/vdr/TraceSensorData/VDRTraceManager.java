/*
 * Records GPS fixes and motion/pressure sensor samples as protobuf-encoded byte arrays and hands
 * them to a database handler, within a daily time budget kept by a shared time manager. startTrace
 * creates a background HandlerThread and gives its Handler to both DBHandler and UploadManager;
 * stopTrace quits that thread and resets the per-sensor timestamps and the pending batch. Sensor
 * samples build up in a list and are written as one SensorDataInfo when the list is full. The same
 * singleton also reads and writes small bookkeeping values in one private SharedPreferences file
 * and reports device, telephony and app details.
 */
package com.didi.vdr.TraceSensorData;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.didi.vdr.TraceInfoProtoBuf.GPSTraceInfo;
import com.didi.vdr.TraceInfoProtoBuf.SensorDataInfo;
import com.didi.vdr.entity.GPSData;

import java.util.ArrayList;

public class VDRTraceManager {

    /**
     * Sensor type codes: stored in each record and used to choose which last-seen time gives the
     * sample interval.
     */
    public final static int ACC = 0;
    public final static int GYRO = 1;
    public final static int PRES = 2;
    private final static long sampleIntervalMs = 1000; //ms
    private HandlerThread collectThread;

    private long dataCountThreshold = 1000;

    private final TraceTimeManger traceTimeManager;

    /**
     * 单利，保证全局唯一性
     */
    private static volatile VDRTraceManager instance = null;
    private int cachedVersionCode = -1;
    private volatile boolean tracing = false;

    private int batchSize = 500;//每batchsize条数据，组包批量提交

    private ArrayList<SensorDataInfo.SensorData> sensorDataList;

    /**
     * Wall-clock time of the first sample in the current batch, stamped on the batch when it is
     * written.
     */
    private long batchStartTime = 0;

    /**
     * Keeps only the application context, so the singleton does not hold on to the caller's
     * component; loadToday runs first so that today's used time is known before any start check.
     */
    private VDRTraceManager(Context ctx) {
        context = ctx.getApplicationContext();
        sensorDataList = new ArrayList<SensorDataInfo.SensorData>();
        traceTimeManager = TraceTimeManger.getInstance(context);
        traceTimeManager.loadToday();
    }

    /**
     * Double-checked locking on a volatile field; ctx is only used by the first call, and later
     * contexts are ignored.
     */
    public static VDRTraceManager getInstance(final Context ctx) {
        if (instance == null) {
            synchronized (VDRTraceManager.class) {
                if (instance == null) {
                    instance = new VDRTraceManager(ctx);
                }
            }
        }
        return instance;
    }

    public void setTraceTimeOneDay(long timeOut) {
        traceTimeManager.setMaxDuration(timeOut);
    }

    public boolean isTracing() {
        return tracing;
    }

    /**
     * 开始采集数据，已在采集中时直接返回
     */
    public void startTrace() {
        // Locks the same monitor as the synchronized insertSensorData, so start and stop never
        // interleave with a sample being batched.
        synchronized (this) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                return;
            }
            if (tracing) {
                return;
            }

            // markResumed runs before the limit check, so it is called even when the daily budget
            // is already used up and the method returns without starting.
            traceTimeManager.markResumed();

            if (!traceTimeManager.isWithinLimit()) {
                return;
            }

            // tracing becomes true only after the thread, its handler and both handler hand-offs
            // succeed; any exception is swallowed and leaves it false.
            try {
                collectThread = new HandlerThread("COLLECT_VDR_SENSOR");
                collectThread.start();
                collectHandler = new Handler(collectThread.getLooper());
                DBHandler.getInstance(context.getApplicationContext()).setHandler(collectHandler);
                UploadManager.getInstance(context.getApplicationContext()).setHandler(collectHandler);
                tracing = true;
                Log.i("new_vdr", "internal trace start at" + System.currentTimeMillis());
            } catch (Exception e) {

            }
            // 24 * 3600 * 1000 = 86,400,000 ms, one day; this runs whenever the early returns are
            // passed, even if the try block threw.
            UploadManager.getInstance(context).setUploadInterval(24 * 3600 * 1000L);
        }
    }

    /**
     * 停止采集，释放handler
     */
    public void stopTrace() {
        synchronized (this) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                return;
            }
            if (!tracing) {
                return;
            }

            // Saves the elapsed time before teardown, so the daily total survives the stop.
            traceTimeManager.save();

            try {
                collectThread.quit();
                collectThread = null;
                collectHandler = null;
                tracing = false;
                // With these reset to 0, the next session stores no samples until both an ACC and
                // a GYRO sample have been seen again.
                accLastTime = 0;
                gyroLastTime = 0;
                presLastTime = 0;
                // Drops the pending partial batch, which can hold up to batchSize samples, without
                // writing it to the database.
                sensorDataList.clear();
                Log.i("new_vdr", "internal trace stop at" + System.currentTimeMillis());
            } catch (Exception e) {

            }
        }
    }

    /**
     * 插入一条GPS数据，localtimestamp将被设置成插入时的系统时间
     */
    public void insertGPSData(GPSData gpsData) {
        // Reads the volatile flag without locking; a call racing with stopTrace may still insert
        // one record.
        if (!tracing) {
            return;
        }

        GPSTraceInfo.Builder gpsBuilder = new GPSTraceInfo.Builder();
        gpsBuilder.mLon(gpsData.mLon);
        gpsBuilder.mLat(gpsData.mLat);
        gpsBuilder.mAltitude(gpsData.mAltitude);
        gpsBuilder.mAccuracy(gpsData.mAccuracy);
        gpsBuilder.mSpeed(gpsData.mSpeed);
        gpsBuilder.mHasAlmanacNumber(gpsData.mHasAlmanacNumber);
        gpsBuilder.mHasEphemerisNumber(gpsData.mHasEphemerisNumber);
        gpsBuilder.mSatelliteNumber(gpsData.mSatelliteNumber);
        gpsBuilder.mUseInFixNumber(gpsData.mUseInFixNumber);
        gpsBuilder.mBearing(gpsData.mBearing);
        gpsBuilder.mTimeStamp(gpsData.mTimestamps);
        // The local timestamp is the insertion time, kept apart from the fix's own mTimeStamp.
        gpsBuilder.mLocalTimeStamp(System.currentTimeMillis());
        gpsBuilder.hdop(gpsData.hdop);
        gpsBuilder.pdop(gpsData.pdop);
        gpsBuilder.vdop(gpsData.vdop);
        gpsBuilder.snr(gpsData.snr);

        GPSTraceInfo gpsTraceInfo = gpsBuilder.build();
        byte[] gpsUint = gpsTraceInfo.toByteArray();

        DBHandler.getInstance(context).insertGpsData(gpsUint);
    }

    /**
     * Last time each sensor type arrived; 0 means none since start, which insertSensorData uses to
     * hold back records.
     */
    private long accLastTime = 0;
    private long gyroLastTime = 0;
    private long presLastTime = 0;

    /**
     * 插入一个sensor数据，每batchSize条组包存入数据库<br>
     *
     * @param axis x、y、z三轴数据，axis[3]为时间信息
     * @param sensorType VDRTraceManager.ACC,VDRTraceManager.GYRO,VDRTraceManager.PRES
     */
    public synchronized void insertSensorData(final float[] axis, final int sensorType) {

        if (!tracing) {
            return;
        }

        // stopTrace is entered from inside this synchronized method; Java monitors are reentrant,
        // so this does not deadlock.
        if (!traceTimeManager.isWithinLimit()) {
            stopTrace();
            return;
        }
        if (sensorDataList.size() == 0) {
            batchStartTime = System.currentTimeMillis();
        }

        // The check runs before the new sample is added, so a full list of 500 is only written
        // when the next sample arrives; that sample then starts the new batch with a fresh
        // batchStartTime.
        if (sensorDataList.size() == batchSize) {
            SensorDataInfo.Builder builder = new SensorDataInfo.Builder();
            builder.mTimeStamp(batchStartTime);
            builder.mSensorDataList(sensorDataList);
            SensorDataInfo sensorDataInfo = builder.build();
            byte[] sensorBuffer = sensorDataInfo.toByteArray();
            DBHandler.getInstance(context).insertSensorData(sensorBuffer);//存入数据库
            sensorDataList.clear();
            batchStartTime = System.currentTimeMillis();
        }

        // Until both ACC and GYRO have been seen once, samples of every type only update their
        // last-seen time and are not stored.
        if (accLastTime != 0 && gyroLastTime != 0) {
            SensorDataInfo.SensorData.Builder sensorDataBuilder = new SensorDataInfo.SensorData.Builder();
            sensorDataBuilder.mSensorType(sensorType);
            sensorDataBuilder.mXaxis(axis[0]);
            sensorDataBuilder.mYaxis(axis[1]);
            sensorDataBuilder.mZaxis(axis[2]);
            if (sensorType == ACC) {
                // Packs the integer part of axis[3] into the low 16 bits and the milliseconds
                // since the previous ACC sample into the high 16; for example 120 and 20 ms give
                // (20 << 16) + 120 = 1,310,840.
                sensorDataBuilder.mTimeDt(packInts((int) axis[3], (int) (System.currentTimeMillis() - accLastTime)));
            }
            if (sensorType == GYRO) {
                sensorDataBuilder.mTimeDt(packInts((int) axis[3], (int) (System.currentTimeMillis() - gyroLastTime)));
            }
            if (sensorType == PRES) {
                // The first pressure sample only sets presLastTime and returns, skipping the
                // updates below, so it is never stored.
                if (presLastTime == 0) {
                    presLastTime = System.currentTimeMillis();
                    return;
                }
                // The cast binds before the division, so axis[3] = 2500.7 gives 2500 / 1000 = 2.
                sensorDataBuilder.mTimeDt(packInts((int) axis[3] / 1000, (int) (System.currentTimeMillis() - presLastTime)));
            }
            // A sensorType other than the three constants is still added, with no time field set.
            sensorDataList.add(sensorDataBuilder.build());
        }

        // Last-seen times are updated after the record is built, so the interval above is measured
        // to the previous sample of the same type.
        if (sensorType == ACC) {
            accLastTime = System.currentTimeMillis();
        }
        if (sensorType == GYRO) {
            gyroLastTime = System.currentTimeMillis();
        }
        if (sensorType == PRES) {
            presLastTime = System.currentTimeMillis();
        }
    }

    /**
     * 设置用户id，传入null时保存为空字符串
     * @param uid
     */
    public void setUID(String uid) {
        // Every stored value lives in the one private file named by prefName; apply writes it
        // asynchronously.
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (uid == null) {
            uid = "";
        }
        editor.putString("id", uid);
        editor.apply();
    }

    public long getCollectedTime() {
        // Returns the time manager's saved total, which stopTrace updates through save.
        return traceTimeManager.getSavedElapsed();
    }

    /**
     * 读取用户id，未设置时返回空字符串
     */
    public String getUID() {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return pref.getString("id", "");
    }

    public void setDataCountThreshold(int sensorDataThreshold) {
        this.dataCountThreshold = sensorDataThreshold;
    }

    public long getDataCountThreshold() {
        return dataCountThreshold;
    }

    private volatile Handler collectHandler;

    private Context context;

    void setLastUploadFailTime(long when) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("last_upload_fail_ts", when);
        editor.apply();
    }

    long getLastUploadFailTime() {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return pref.getLong("last_upload_fail_ts", 0);
    }

    /**
     * A SecurityException from a missing permission and a null id both give an empty string.
     */
    String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = null;
        try {
            deviceId = tm.getDeviceId();
        } catch (SecurityException e) {

        }
        if (deviceId == null) {
            deviceId = "";
        }
        return deviceId;
    }

    String getSubscriberId() {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String subscriberId = "";
        try {
            subscriberId = tm.getSubscriberId();
        } catch (SecurityException e) {

        }
        if (subscriberId == null) {
            subscriberId = "";
        }
        return subscriberId;
    }

    String getPhoneNumber() {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNumber = "";
        if (null != tm) {
            try {
                phoneNumber = tm.getLine1Number();
            } catch (SecurityException e) {

            }

            // String.replace removes every occurrence of "+86", not only the leading one.
            if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.startsWith("+86")) {
                phoneNumber = phoneNumber.replace("+86", "");
            }
        }
        return phoneNumber;
    }

    String getPackageName() {
        return context.getPackageName();
    }

    int getVersionCode() {
        // -1 means not yet read; if the package lookup fails the value stays -1 and the lookup is
        // retried on the next call.
        if (cachedVersionCode != -1) {
            return cachedVersionCode;
        }

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(getPackageName(), 0);
            if (pi != null) {
                this.cachedVersionCode = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            //Should never have happened.
        }
        return cachedVersionCode;
    }

    int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    String getDeviceModel() {
        String fingerprint = Build.FINGERPRINT;
        String model = Build.MODEL;
        // Returns the fingerprint alone when it already contains the model, otherwise the model
        // followed by the fingerprint.
        return fingerprint.contains(model) ? fingerprint : model + fingerprint;
    }

    String getOsVersion() {
        // The char joins as text because the left side is a String, e.g. "10" and 29 give "10/29".
        return Build.VERSION.RELEASE + '/' + Build.VERSION.SDK_INT;
    }

    String getTotalSucsFailTimes() {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // Stored as "successes-failures", e.g. setTotalSucsFailTimes(12, 3) saves "12-3"; "0-0"
        // before the first save.
        return pref.getString("total_sucs_fail_times", "0-0");
    }

    void setTotalSucsFailTimes(long nSucs, long nFail) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("total_sucs_fail_times", String.valueOf(nSucs) + "-" + String.valueOf(nFail));
        editor.apply();
    }

    long getEarliestInsertTime() {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // 0 means no insert time has been recorded.
        return pref.getLong("earliest_insert_time", 0);
    }

    void setEarliestInsertTime(long when) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("earliest_insert_time", when);

        editor.apply();
    }

    private static final String prefName = "vdr_trace_sdk_pref";

    // i2 放在高16位，i1 放在低16位，超过65535时截断为65535
    private int packInts(int i1, int i2) {
        // Only values above 65535 are clamped, e.g. 70000 becomes 65535; when i2 is 32768 or more,
        // its shift reaches the sign bit and the packed int is negative.
        if (i1 > 65535) {
            i1 = 65535;
        }
        if (i2 > 65535) {
            i2 = 65535;
        }
        return ((i2 & 0xFFFF) << 16) + (i1 & 0xFFFF);
    }
}
