/*
 * Runs one shared provider that feeds sensor samples and GPS readings into the native VDR engine
 * behind VDRUtils and passes the locations it computes to a VDRLocationListener. start() enables
 * sensors, copies models, initialises the engine and applies remote toggle settings; stop()
 * releases the engine and clears the timing state. Accelerometer gaps advance a microsecond clock
 * that stamps GPS input to the engine. Gyroscope gaps advance a second clock, seeded from each GPS
 * time, that pushes the engine's GPS time and emits VDR-only locations at most once per whole
 * second of that clock. updateGPS returns a GPS-channel location, and falls back to a location
 * built straight from the GPS reading when the engine is stopped or fails.
 */
package com.didi.vdr;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.didi.vdr.entity.CarAttitude;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.vdr.entity.GPSData;
import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.Speed;
import com.didi.vdr.entity.VDRElevatedRoadDecRes;
import com.didi.vdr.entity.VDRLinkInfo;
import com.didi.vdr.entity.VDRPosition;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.omega.sdk.Omega;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DidiVDRLocationProvider
{
    /**
     * Created lazily by getInstance; every later call returns it, and the gyroscope path calls
     * buildVdrLocation through it.
     */
    private static DidiVDRLocationProvider instance;
    private VDRSensorManager sensorManager;

    /**
     * Set from the native init result; a negative value means init failed, and the value is copied
     * into the v field of every built location.
     */
    private float vdrVersion = 0.0f;
    /**
     * Sum of accelerometer sample gaps since start, treated as microseconds; pushed to the
     * engine's time manager on each sample and, divided by 1000, used as the timestamp of GPS data
     * sent to the engine.
     */
    private long timestampUs = 0;
    /**
     * Only its fivefold, 100000 in the units of sensor[3], is used: gaps of 100000 or more are
     * never sampled for estimation, and gaps above it are replaced.
     */
    private int defaultSampleGapMs = 20000;
    private String deviceInfo = Build.MODEL + " " + Build.FINGERPRINT;
    private boolean running = false;
    /**
     * Valid gaps collect here until estimateGap has 200 of them; estimateGap then clears the list.
     */
    private List<Float> accGapSamples = new ArrayList<>();
    private List<Float> gyroGapSamples = new ArrayList<>();
    /**
     * -1 until an average is estimated; once positive, sampling stops and the value replaces
     * oversized gaps until resetState sets it back.
     */
    private float accEstimatedGap = -1;
    private float gyroEstimatedGap = -1;

    /**
     * Wall-clock times of the previous sample; 0 means there was none, which turns off gap
     * correction for the first sample.
     */
    private long lastAccTimeMs = 0;
    private long lastGyroTimeMs = 0;

    // GPS time advanced by the gyro sample gaps, in microseconds
    private long gyroTimeUs = 0;
    /**
     * Last whole-second value of the gyroscope clock pushed to the engine; only a larger value
     * triggers another push and another location.
     */
    private long lastGyroGpsMs = 0;

    // for apollo strategies time manager
    private long lastGpsTimeMs = 0;

    /**
     * Must be non-empty for start to go on; it is passed to the native init.
     */
    private String phoneType = "";
    private Context context;
    /**
     * Makes buildVdrLocation log only its first successful result for the life of the provider.
     */
    private boolean firstUpdate = true;

    /**
     * Handed to the sensor manager's init on each start.
     */
    private volatile Handler handler = null;

    /**
     * Receives every location produced here, including plain GPS ones while the engine is stopped
     * or failing; when null, delivery is skipped.
     */
    private VDRLocationListener listener = null;

    public static final int VDR_OUTPUT_STATUS_NO_OUTPUT = 0x00;

    /**
     * SRC_GPS and SRC_VDR are passed as the channel to the engine's getters, and FILTER is
     * compared with the engine's reported status in buildVdrLocation.
     */
    public static final int VDR_OUTPUT_STATUS_SRC_GPS = 0x01;
    public static final int VDR_OUTPUT_STATUS_SRC_VDR = 0x02;
    public static final int VDR_OUTPUT_STATUS_FILTER = 0x03;
    public static final int VDR_OUTPUT_STATUS_SRC_INERTIAL = 0x04;

    public static final boolean FOR_DEBUG = false;

    /**
     * States stored by setTunnelFlag; only TUNNEL_STATUS_IN turns on GPS filtering in filterGps.
     */
    public static final int TUNNEL_STATUS_EXIT = 0;
    public static final int TUNNEL_STATUS_READY = 1;
    public static final int TUNNEL_STATUS_IN = 2;
    private int tunnelFlag = TUNNEL_STATUS_EXIT;

    /**
     * Set once from the remote toggle in the constructor; useNewTimerStrategy holds back
     * gyroscope-driven locations until GPS is more than 1.5 s old, and useSpeedOpt is passed to
     * the native init.
     */
    private boolean useNewTimerStrategy = false;
    private boolean useSpeedOpt = false;


    /**
     * Runs once, from getInstance; with a null context every field keeps its default and no toggle
     * is read.
     */
    private DidiVDRLocationProvider(Context context, Handler handler)
    {
        if(null == context)
        {
            return;
        }
        this.context = context;
        this.handler = handler;

        // Gives FileUtils the context ahead of the asset copy and model path lookups in start.
        FileUtils.setContext(context);
        // The toggle is read here rather than in start, so its values stay fixed for the life of
        // the singleton.
        loadSpeedOptToggle();
    }

    /**
     * Lets filterGps log its parameters for the first GPS reading only.
     */
    private boolean filterParamsLogged = false;

    /**
     * Double-checked creation: the context and handler of the first call are used and later
     * arguments are ignored; the application context is kept rather than the caller's.
     */
    public static DidiVDRLocationProvider getInstance(Context context, Handler handler)
    {
        if(null == instance)
        {
            synchronized (DidiVDRLocationProvider.class)
            {
                if (null == instance)
                {
                    instance = new DidiVDRLocationProvider(context.getApplicationContext(), handler);
                }
            }
        }
        return instance;
    }

    /**
     * Can be swapped at any time; each delivery reads the current field.
     */
    public void setVDRLocationListener(VDRLocationListener listener)
    {
        this.listener = listener;
    }

    /**
     *  设置隧道标记信息
     * @param flag
     */
    public void setTunnelFlag(int flag)
    {
        // Stored before the native call, so filterGps sees the new state even if that call throws.
        tunnelFlag = flag;
        try
        {
            VDRUtils.setTunnelStatus(flag);
        }
        catch (Throwable throwable)
        {

        }
    }

    /**
     * Forwarded only; native failures are swallowed, as in the other setters here.
     */
    public void setSlopeStatus(int flag)
    {
        try
        {
            VDRUtils.setSlopeStatus(flag);
        }
        catch (Throwable throwable)
        {

        }
    }

    /**
     * 设置隧道map matching信息
     * @param vdrLinkInfo 地图匹配信息
     */
    public void setMMInfo(VDRLinkInfo vdrLinkInfo)
    {

        try
        {
            VDRUtils.setMMInfo(vdrLinkInfo);

        }
        catch (Throwable throwable) {

        }
    }

    /**
     * 上报隧道车道点
     * @param geoPoints 隧道车道点集合
     */
    public void setTunnelGeoPoints(GeoPoint[] geoPoints)
    {

        try
        {
            VDRUtils.setTunnelGeoPoints(geoPoints);
        }
        catch (Throwable throwable) {

        }
    }

    /**
     * 设置是否上报Inertial
     * @param configEnable 总开关
     * @param options      详细配置
     */
    public void setVDRInertialConfig(boolean configEnable, Map<String, String> options)
    {
        Map<String, String> opts;
        // A null map becomes an empty one, so the native side always gets a map.
        if (options == null)
        {
            opts = new HashMap<>();
        }
        else
        {
            opts = options;
        }
        try
        {
            VDRUtils.setVDRInertialConfig(configEnable, opts);
        }
        catch (Throwable throwable) {

        }
    }

    public void setVDRLogInterface(VDRLogInterface vdrLogInterface)
    {
        // Sets the sink that log uses for every message from this class.
        LogHelper.getInstance().setLogInterface(vdrLogInterface);
    }

    /**
     * Set the phone type who uses SDK, this method **MUST** be called before called {@link #start()};
     * @param type the phone type
     */
    public void setPhoneType(String type)
    {
        // Stored only; start rejects an empty value with code 102.
        this.phoneType = type;
    }

    /**
     * Start the VDR after config
     */
    public void start()
    {
        // Each early exit reports its own code to the event tracker: 101 already running, 102 no
        // phone type, 103 sensor failure, 104 bad version, 105 time manager failure; 0 means
        // success.
        if(running)
        {
            OmegaUtils.trackVdrInitResult(context, 101, "running=true", null);
            return;
        }

        log("VDR: Recognize phone type: " + phoneType);
        if(phoneType.length() == 0)
        {
            log("VDR: Unspport phone type!");
            OmegaUtils.trackVdrInitResult(context,102, "unsupported phone type", null);
            return;
        }

        // Phone-specific parameters reach the engine before the sensors start and before native
        // init.
        applyCustomParams();

        // The listener may already be registered when this fails, so disableSensors is still
        // called.
        if(!enableSensors())
        {
            disableSensors();
            log("VDR: Failed to enable VDR sensor!");
            OmegaUtils.trackVdrInitResult(context,103, "failed to enable vdr sensor", null);
            return;
        }

        // Model files are copied out of the assets before native init reads the model path.
        FileUtils.copyAssets(context.getApplicationContext(), "models", FileUtils.getVDRDIr());

        Throwable initError = null;
        try
        {
            vdrVersion = VDRUtils.initDiDiVDR(phoneType, FileUtils.getModelPath(), useSpeedOpt);
            log("VDR Init UseNewTimerStrategy="+ useNewTimerStrategy + " mVersion=" + vdrVersion);
        }
        catch (Throwable ex)
        {
            initError = ex;
            log("VDR: Failed to init VDR:\n" + Log.getStackTraceString(ex));
            // Any negative value fails the version check below, so an exception takes the same
            // exit as a bad version, with the exception attached to the report.
            vdrVersion = -2.1474836E9f;
        }

        if (vdrVersion < 0)
        {
            log("VDR: Failed to init VDR mVersion="+vdrVersion);
            disableSensors();
            OmegaUtils.trackVdrInitResult(context,104, "invaild version=" + vdrVersion, initError);

            return;
        }
        try
        {
            // running becomes true only after the time manager type is set; if that throws, the
            // already initialised engine is released.
            VDRUtils.setTimeManagerType(1);
            running = true;
            OmegaUtils.trackVdrInitResult(context,0, "succ", null);
        }
        catch (Throwable ex)
        {
            log("VDR: Failed to init VDR setTimeManagerType fail");
            running = false;
            disableSensors();
            VDRUtils.releaseDiDiVDR();

            OmegaUtils.trackVdrInitResult(context,105, "set time manager error", ex);

            return;
        }

        // setting the model path may fail, so it is wrapped by try catch.
        try
        {
            // A failure here only leaves out the elevated-road model; startup still succeeds.
            VDRUtils.setModelPath(FileUtils.getElevatedPath());
        }
        catch (Throwable ex)
        {
            log("VDR: Failed to init elevated model:\n" + Log.getStackTraceString(ex));
        }
        // Toggle-driven settings are applied last, once the engine is initialised.
        applySpeedLimit();
        applyRestartInTunnel();
        log("VDR: Succeed to start!");
    }


    private void applyCustomParams()
    {
        // Both entries must be positive for the values to be sent; otherwise nothing is sent.
        long[] params = VDRApolloProxy.getPhoneModelCustomParams();
        if (params[0] > 0 && params[1] > 0)
        {
            try
            {
                VDRUtils.setPhoneModelCustomParams(params);
                log(String.format("VDR:model: %s, customization: %d, %d", Build.MODEL, params[0], params[1]));
            }
            catch (Throwable throwable)
            {
                log("VDR: exception when set custom params 4 phone model:\n" + Log.getStackTraceString(throwable));
                throwable.printStackTrace();
            }
        }
    }

    public void stop() {
        // Does nothing when not running, so a second call returns at once.
        if (!running) {
            return;
        }
        disableSensors();
        VDRUtils.releaseDiDiVDR();
        running = false;
        log("VDR: Release VDR!");
        // Timing state is cleared so the next start re-estimates gaps and waits for a fresh GPS
        // time before gyroscope output.
        resetState();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Leaves firstUpdate, tunnelFlag, the log-once flags and any partly filled gap sample lists as
     * they are, so they carry into the next run.
     */
    private void resetState()
    {
        lastGyroGpsMs = 0;
        gyroTimeUs = 0;

        accEstimatedGap = -1;
        gyroEstimatedGap = -1;
        lastAccTimeMs = 0;
        lastGyroTimeMs = 0;

        timestampUs = 0;
        // for apollo strategies time manager
        lastGpsTimeMs = 0;

    }

    /**
     * Null arrays are dropped; each handler reads index 3 as the sample's time gap, so arrays need
     * at least four entries.
     */
    private VDRSensorManager.VDRSensorListener sensorListener = new VDRSensorManager.VDRSensorListener()
    {
        @Override
        public void onSensorAccChanged(float[] sensor)
        {
            if(sensor != null)
            {
                handleAcceleration(sensor);
            }
        }

        @Override
        public void onSensorGyroChanged(float[] sensor)
        {
            if(sensor != null)
            {
                handleGyroscope(sensor);
            }

        }

        @Override
        public void onSensorPresChanged(float[] sensor)
        {
            if(sensor != null)
            {
                handlePressure(sensor);
            }
        }
    };

    private boolean enableSensors()
    {
        // Any throwable from lookup, init or registration turns into false.
        try
        {
            sensorManager = VDRSensorManager.getInstance();
            sensorManager.init(context, handler);
            sensorManager.addListener(sensorListener);
            return true;
        }
        catch (Throwable ex)
        {
            return false;
        }
    }

    private void disableSensors()
    {
        // Clearing the reference makes a second call do nothing.
        if(sensorManager != null)
        {
            sensorManager.removeListener(sensorListener);
            sensorManager = null;
        }
    }

    /**
     * Uses the GPS reading alone: bearing, position, speed and accuracy (for both horizontal and
     * vertical), both timestamps set to the reading's time, every engine-derived field zero, and
     * src 1, the same value as VDR_OUTPUT_STATUS_SRC_GPS.
     */
    private DidiVDRLocation buildLocationFromGps(Location location)
    {
        DidiVDRLocation didiVdrLocation = new DidiVDRLocation();
        didiVdrLocation.a[0] = location.getBearing();
        didiVdrLocation.a[1] = 0;
        didiVdrLocation.a[2] = 0;
        didiVdrLocation.ac[0] = 0;
        didiVdrLocation.ac[1] = 0;
        didiVdrLocation.ac[2] = 0;
        didiVdrLocation.as[0] = 0;
        didiVdrLocation.as[1] = 0;
        didiVdrLocation.as[2] = 0;
        didiVdrLocation.pos[0] = location.getLongitude();
        didiVdrLocation.pos[1] = location.getLatitude();
        didiVdrLocation.pos[2] = location.getAltitude();
        didiVdrLocation.posa[0] = location.getAccuracy();
        didiVdrLocation.posa[1] = location.getAccuracy();
        didiVdrLocation.poss[0] = 0;
        didiVdrLocation.poss[1] = 0;
        didiVdrLocation.phoa[0] = 0;
        didiVdrLocation.phoa[1] = 0;
        didiVdrLocation.phoa[2] = 0;

        didiVdrLocation.phoac[0] = 0;
        didiVdrLocation.phoac[1] = 0;
        didiVdrLocation.phoac[2] = 0;

        didiVdrLocation.s = location.getSpeed();
        didiVdrLocation.sc = 0;
        didiVdrLocation.ss = 0;
        didiVdrLocation.cs = 0;
        didiVdrLocation.csc = 0;
        didiVdrLocation.ps = 0;
        didiVdrLocation.psc = 0;

        didiVdrLocation.tg = location.getTime();

        didiVdrLocation.ts = location.getTime();
        didiVdrLocation.v = vdrVersion;

        didiVdrLocation.src = 1;

        return didiVdrLocation;
    }

    public DidiVDRLocation updateGPS(Location location)
    {
        if (location == null)
        {
            return null;
        }

        // While stopped, the listener still gets a plain GPS location but the caller gets null;
        // the not-running message is logged once per provider.
        if (!running)
        {
            if (isNotRunningLogged)
            {
                isNotRunningLogged = false;
                log("VDR: return by is running false");
            }
            if(listener!=null)
            {
                listener.onLocationChanged(buildLocationFromGps(location));
            }
            /**
             * 当vdr停止后，确保得到的是gps定位。
             */
            return null;
        }

        GPSData gpsData = new GPSData();
        gpsData.mLon = location.getLongitude();
        gpsData.mLat = location.getLatitude();
        gpsData.mAltitude = location.getAltitude();
        gpsData.mAccuracy = location.getAccuracy();
        gpsData.mTimestamps = location.getTime();

        // Runs before bearing and speed are filled in; a dropped reading returns null without
        // notifying the listener and without resetting the gyroscope clock.
        if (filterGps(gpsData)) return null;

        if (location.hasBearing())
        {
            gpsData.mBearing = location.getBearing();
            // Bearings of 360 or more wrap to 0; -1 marks a missing bearing or speed.
            if (gpsData.mBearing >= 360)
            {
                gpsData.mBearing = 0;
            }
        }
        else
        {
            gpsData.mBearing = -1;
        }
        if (location.hasSpeed())
        {
            gpsData.mSpeed = location.getSpeed();
        }
        else
        {
            gpsData.mSpeed = -1;
        }

        // Both gyroscope-side clocks restart from this reading's time: a reading at 5000 ms sets
        // gyroTimeUs to 5000000 and lastGpsTimeMs to 5000.
        gyroTimeUs = location.getTime() * 1000;
        lastGpsTimeMs = location.getTime();

        // The engine receives the accelerometer-driven clock in milliseconds instead of the
        // reading's time; the reading's time is put back after the call.
        gpsData.mTimestamps = timestampUs / 1000;
        try
        {
            VDRUtils.updateGps(gpsData);
        }
        catch (Throwable ex)
        {

            // If the engine rejects the data, the listener gets a plain GPS location and the
            // caller gets null.
            if(listener!=null)
            {
                listener.onLocationChanged(buildLocationFromGps(location));
            }
            return null;
        }

        gpsData.mTimestamps = location.getTime();


        // The GPS channel carries the reading's time and its elapsed-realtime stamp; the VDR
        // channel carries the gyroscope clock, equal to the reading's time here since it was just
        // reset, stamped with the current elapsed realtime.
        DidiVDRLocation didiVdrLocation = buildVdrLocation(VDR_OUTPUT_STATUS_SRC_GPS, location.getTime(), getGpsTimeMs(location));

        DidiVDRLocation vdrLocation = buildVdrLocation(VDR_OUTPUT_STATUS_SRC_VDR,
                gyroTimeUs / 1000,
                SystemClock.elapsedRealtime());

        if (vdrLocation != null && didiVdrLocation != null)
        {
            // The VDR result is attached only when its longitude and latitude are both positive.
            if (vdrLocation.pos[0] > 0 && vdrLocation.pos[1] > 0)
            {
                didiVdrLocation.extraVdrPos = vdrLocation;
            }
        }

        // 计算不对，直接返回GPS
        if (null == didiVdrLocation)
        {
            didiVdrLocation = buildLocationFromGps(location);
        }
        else if(didiVdrLocation.a!=null&&didiVdrLocation.a.length>0)
        {
            float vdrAngle = didiVdrLocation.a[0];
            float gpsAngle = location.getBearing();
            // Plain absolute difference with no wrap at 360: yaw 350 against bearing 5 gives 345
            // and counts as a mismatch, like any gap over 25 degrees. The yaw was already
            // truncated and clamped at zero in buildVdrLocation.
            float diffAngle = Math.abs(vdrAngle - gpsAngle);

            if ((diffAngle > 25) && location.hasBearing())
            {
                Map<String, String> omegaData = new HashMap<String, String>();
                omegaData.put("vdr_bearing", String.valueOf(vdrAngle));
                omegaData.put("gps_bearing", String.valueOf(gpsAngle));


                OmegaUtils.trackVDRChangeBearingEvent(omegaData);
                // 修复计算错误的方向
                didiVdrLocation.a[0] = location.getBearing();
            }
        }


        // The listener and the caller receive the same object.
        if (listener != null)
        {
            listener.onLocationChanged(didiVdrLocation);
        }
        else
        {
            log("Listener is null" + location.getTime() + "," + location.getLongitude() + "," + location.getLatitude());
        }
        return didiVdrLocation;
    }

    /**
     * 在隧道中，过滤低精度且跟地图匹配结果偏差较大的gps用于修正
     * @return false : 不过滤 true: 过滤
     */
    private boolean filterGps(GPSData gps) {
        // Read as: [0] enable flag, which must be 1; [1] accuracy threshold; [2] distance
        // threshold.
        long[] filterParams = VDRApolloProxy.getFilterBadGpsParams();
        if(!filterParamsLogged)
        {
            log("VDR:filter gps params:" + filterParams[0] +"," + filterParams[1] + "," + filterParams[2]);
            filterParamsLogged = true;
        }
        if((tunnelFlag == TUNNEL_STATUS_IN) && (filterParams[0] == 1))
        {
            // Stays -1 if the distance computation throws; outTunnel starts false and is read
            // after the call.
            double deviationDist = -1;
            Boolean outTunnel = new Boolean(false);

            try {
                deviationDist = VDRUtils.mapPos2TunnelDist(gps, outTunnel);
            }
            catch (Throwable e)
            {
                log("exception when compute dist:\n" + Log.getStackTraceString(e));
                e.printStackTrace();
            }

            // Every reading farther than the distance threshold is reported, but it is dropped
            // only if its accuracy value also exceeds [1] and outTunnel is false. Example with
            // params {1, 30, 50}: distance 80 with accuracy 40 drops the reading; distance 80 with
            // accuracy 20 reports it and keeps it.
            if(deviationDist > filterParams[2])
            {
                HashMap<String, Object> param = new HashMap<>();
                param.put("acc", gps.mAccuracy);
                param.put("lon", gps.mLon);
                param.put("lat", gps.mLat);
                param.put("dist", deviationDist);
                param.put("out_tunnel", outTunnel?1:0);
                Omega.trackEvent("long_mm_dist_gps_in_tunnel", param);

                if ((gps.mAccuracy > filterParams[1]) && (!outTunnel)) {
                    log(String.format("filter gps:%.6f,%.6f,%.6f,%.6f", gps.mLon, gps.mLat, gps.mAccuracy, deviationDist));
                    // 过滤gps
                    return true;
                }
            }

        }

        return false;
    }

    /**
     * Reads the position first because its lon/lat source selects the attitude and speed; any
     * throwable or null result returns null.
     */
    private DidiVDRLocation buildVdrLocation(int channel, long ts, long ts_elapsed_realtime) {
        DidiVDRLocation didiVdrLocation = new DidiVDRLocation();
        didiVdrLocation.ts = ts;
        didiVdrLocation.ts_elapsed_realtime = ts_elapsed_realtime;
        didiVdrLocation.v = vdrVersion;

        CarAttitude carAttitude;
        VDRPosition curPosition;
        Speed curSpeed;

        try {
            curPosition = VDRUtils.getPosition(channel);
            carAttitude = VDRUtils.getCarAttitude(channel, curPosition.mLonLatSrc);
            curSpeed = VDRUtils.getSpeed(curPosition.mLonLatSrc);
        } catch (Throwable throwable) {
            return null;
        }

        if (carAttitude == null || curSpeed == null || curPosition == null) {
            return null;
        }

        // Values are cut to two decimals by truncating toward zero: yaw 123.456 gives 12345 and
        // then 123.45, and -0.009 gives 0.
        didiVdrLocation.a[0] = (int) (carAttitude.mYaw * 100) / 100.0f;
        didiVdrLocation.a[1] = (int) (carAttitude.mPitch * 100) / 100.0f;
        didiVdrLocation.a[2] = (int) (carAttitude.mRoll * 100) / 100.0f;
        didiVdrLocation.ac[0] = (int) (carAttitude.mYawConfidence * 100) / 100.0f;
        didiVdrLocation.ac[1] = (int) (carAttitude.mPitchConfidence * 100) / 100.0f;
        didiVdrLocation.ac[2] = (int) (carAttitude.mRollConfidence * 100) / 100.0f;
        didiVdrLocation.as[0] = carAttitude.mYawSrc;
        didiVdrLocation.as[1] = carAttitude.mPitchSrc;
        didiVdrLocation.as[2] = carAttitude.mRollSrc;
        didiVdrLocation.phoa[0] = (int) (carAttitude.mGyroscopeYaw * 100) / 100.0f;
        didiVdrLocation.phoa[1] = (int) (carAttitude.mGyroscopePitch * 100) / 100.0f;
        didiVdrLocation.phoa[2] = (int) (carAttitude.mGyroscopeRoll * 100) / 100.0f;
        didiVdrLocation.phoac[0] = (int) (carAttitude.mGyroscopeYawConfidence * 100) / 100.0f;
        didiVdrLocation.phoac[1] = (int) (carAttitude.mGyroscopePitchConfidence * 100) / 100.0f;
        didiVdrLocation.phoac[2] = (int) (carAttitude.mGyroscopeRollConfidence * 100) / 100.0f;

        // Position is cut to six decimals the same way: 116.3974589 becomes 116.397458.
        didiVdrLocation.pos[0] = (double) ((int) (curPosition.mLon * 1000000)) / 1000000;
        didiVdrLocation.pos[1] = (double) ((int) (curPosition.mLat * 1000000)) / 1000000;
        didiVdrLocation.pos[2] = (double) ((int) (curPosition.mAltitude * 1000000)) / 1000000;
        didiVdrLocation.poss[0] = curPosition.mLonLatSrc;
        didiVdrLocation.poss[1] = curPosition.mAltitudeSrc;
        didiVdrLocation.posa[0] = (int) (curPosition.mHorizontalAccuracy * 100) / 100.0f;
        didiVdrLocation.posa[1] = (int) (curPosition.mVerticalAccuracy * 100) / 100.0f;
        didiVdrLocation.confidence4Use = curPosition.mConfidence4Use;

        didiVdrLocation.s = (int) (curSpeed.mSpeed * 100) / 100.0f;
        didiVdrLocation.ss = curSpeed.mSrc;
        didiVdrLocation.sc = (int) (curSpeed.mConfidence * 100) / 100.0f;

        // getVDRStatus is read twice, once into src and once into vdrStatus for the filter check
        // below.
        int vdrStatus;
        try {
            didiVdrLocation.cs = VDRUtils.getCarState();
            didiVdrLocation.csc = (int) (VDRUtils.getCarStateConfidence() * 100) / 100.0f;
            didiVdrLocation.ps = VDRUtils.getPhoneState();
            didiVdrLocation.psc = (int) (VDRUtils.getPhoneStateConfidence() * 100) / 100.0f;
            didiVdrLocation.tg = VDRUtils.getTimeGapForLastGpsUpdate();
            didiVdrLocation.src = VDRUtils.getVDRStatus();

            didiVdrLocation.vdr_bearing = (int) (carAttitude.mYawVDR * 100) / 100.0f;
            didiVdrLocation.vdr_bearing_confidence = (int) (carAttitude.mYawVDRConfidence * 100) / 100.0f;
            didiVdrLocation.staticStatus = VDRUtils.getStaticStatus();
            didiVdrLocation.vdr_angle_diff = (int) (VDRUtils.getRelativeDiffAngle(channel) * 10000) / 10000.0f;
            didiVdrLocation.vdr_recall_state = VDRUtils.getRecallState();
            vdrStatus = VDRUtils.getVDRStatus();

            VDRElevatedRoadDecRes elevatedRoadDecRes = VDRUtils.getElevatedRoadDetectionResult();
            // The engine's elevated-road result supplies the slope fields; a throw anywhere in
            // this block also returns null.
            didiVdrLocation.slopeStatus = (int) elevatedRoadDecRes.isElevated;
            didiVdrLocation.slopeStatusConfidence = elevatedRoadDecRes.confidence;
            didiVdrLocation.relativeAltitude = elevatedRoadDecRes.relativeAltitude;
        } catch (Throwable ex) {
            return null;
        }

        // A filtered status is logged and reported, but the location is still returned.
        if (VDR_OUTPUT_STATUS_FILTER == vdrStatus) {
            String outputLoc = didiVdrLocation.getCSV();
            log("VDR loc filter : tunnel flag is " + tunnelFlag + ";vdr loc is " + outputLoc);
            HashMap<String, String> maps = new HashMap<>();
            maps.put("tf", String.valueOf(tunnelFlag));
            maps.put("vdrloc", String.valueOf(outputLoc));
            maps.put("channel", String.valueOf(channel));
            OmegaUtils.trackVDRInvalidPos(maps);
        }

        for (int i = 0; i < didiVdrLocation.a.length; ++i) {
            // negative values become 0, tiny positive values become 0.01
            if (didiVdrLocation.a[i] < 0) {
                didiVdrLocation.a[i] = 0;
            } else if (didiVdrLocation.a[i] < 0.01) {
                didiVdrLocation.a[i] = 0.01f;
            }
        }

        // Phone attitude gets the same clamping as the car attitude above.
        for (int i = 0; i < didiVdrLocation.phoa.length; ++i) {
            if (didiVdrLocation.phoa[i] < 0) {
                didiVdrLocation.phoa[i] = 0;
            } else if (didiVdrLocation.phoa[i] < 0.01) {
                didiVdrLocation.phoa[i] = 0.01f;
            }
        }

        // Shared by the GPS, VDR and gyroscope-driven builds, so whichever succeeds first is the
        // one logged.
        if (firstUpdate) {
            firstUpdate = false;
            String firstFixLog = "VDR: first update gps " + didiVdrLocation.toJson();
            try {
                VDRUtils.printSDKLog(firstFixLog);
            }catch (Throwable e)
            {

            }

            log(firstFixLog);
        }

        return didiVdrLocation;
    }

    private void log(String log)
    {
        LogHelper.getInstance().printLog(log);
    }

    /**
     * Advances the accelerometer clock by the sample gap, replacing gaps above 100000 before they
     * reach the engine.
     */
    private void handleAcceleration(float[] sensor) {
        // skip samples whose time gap is marked invalid
        if (sensor[3] == 2.1474836E9f) {
            return;
        }

        // try to estimate latest acc sample gap
        if (accEstimatedGap < 0 && sensor[3] < defaultSampleGapMs * 5 && sensor[3] > 0) {
            // Only gaps between 0 and 100000 are sampled, and only while no estimate exists; the
            // 200th sample yields an average.
            accGapSamples.add(sensor[3]);
            accEstimatedGap = estimateGap(accGapSamples);
            if (accEstimatedGap > 0) {
                try
                {
                    VDRUtils.printSDKLog("acce estimated gap " + accEstimatedGap);
                }catch (Throwable throwable)
                {

                }
                log("[VDR] acce estimated gap " + accEstimatedGap);
            }
        }

        // Wall-clock time is the fallback source for a replacement gap while no estimate exists.
        long accTimeMs = System.currentTimeMillis();

        // correct acc sample gap time if it is too large
        if (lastAccTimeMs != 0) {
            // Correction needs a previous wall-clock time, so the first sample after start passes
            // unchanged. Example: a gap of 250000 becomes 5000 if that is the estimate, or 12000
            // if 12 ms of wall clock passed since the last sample, the milliseconds times 1000
            // treating the gap as microseconds.
            if (sensor[3] > defaultSampleGapMs * 5 ) {
                if (accEstimatedGap > 0) {
                    try
                    {
                        VDRUtils.printSDKLog("acce time gap exception, adjust by estimated gap from " + sensor[3] + " to " + accEstimatedGap);
                    }catch (Throwable throwable){}
                    log("[VDR] acce time gap exception, adjust by estimated gap from " + sensor[3] + " to " + accEstimatedGap);
                    // sensor[3] is overwritten in the caller's array, so the engine receives the
                    // corrected gap.
                    sensor[3] = accEstimatedGap;
                } else {
                    float accGap = (accTimeMs - lastAccTimeMs) * 1000L;
                    try
                    {
                        VDRUtils.printSDKLog("acce time gap exception, adjust by system time from " + sensor[3] + " to " + accGap);
                    }catch (Throwable throwable){}
                    log("[VDR] acce time gap exception, adjust by system time from " + sensor[3] + " to " + accGap);
                    sensor[3] = accGap;
                }
            }
        }

        // The clock is advanced before the native calls so the engine's current time matches this
        // sample.
        timestampUs += (long) sensor[3];

        try {
            VDRUtils.setTimeManagerCurUS(timestampUs);
            VDRUtils.updateAcceleration(sensor);
        } catch (Throwable throwable) {
        }

        // Updated even when the native calls throw, so the next correction measures from this
        // delivery.
        lastAccTimeMs = accTimeMs;
    }

    private void handleGyroscope(float[] sensor)
    {
        if (sensor[3] == 2.1474836E9f)
        {
            return;
        }

        // Same 200-sample gap estimate as the accelerometer, kept separately.
        if (gyroEstimatedGap < 0 && sensor[3] < defaultSampleGapMs * 5 && sensor[3] > 0)
        {
            gyroGapSamples.add(sensor[3]);
            gyroEstimatedGap = estimateGap(gyroGapSamples);
            if (gyroEstimatedGap > 0)
            {
                try
                {
                    VDRUtils.printSDKLog("gyro estimated gap " + gyroEstimatedGap);
                    }catch (Throwable throwable)
                    {

                    }
                log("[VDR] gyro estimated gap " + gyroEstimatedGap);
            }
        }

        // correct gyro sample gap time if it is too large
        long gyroTimeMs = System.currentTimeMillis();
        // Unlike the accelerometer, a wall-clock pause of over 1000 ms is reported to the engine
        // as a sensor exception; then sensor[3] keeps its large value and is still forwarded and
        // added to gyroTimeUs below.
        if (lastGyroTimeMs != 0)
        {
            if (sensor[3] > defaultSampleGapMs * 5)
            {
                // more than 1 sec since the last gyro event: report a sensor exception
                if (gyroTimeMs - lastGyroTimeMs > 1000)
                {
                    try {
                        VDRUtils.handleSensorException();
                    } catch (Throwable throwable) {
                    }
                    log("[VDR] handleSensorException 1s");
                }
                else
                {
                    // use estimated gyro gap
                    if (gyroEstimatedGap > 0)
                    {
                        try
                        {
                            VDRUtils.printSDKLog("gyro time gap exception, adjust by estimated gap from " + sensor[3] + " to " + gyroEstimatedGap);
                        }catch (Throwable throwable){}

                        log("[VDR] gyro time gap exception, adjust by estimated gap from " + sensor[3] + " to " + gyroEstimatedGap);
                        sensor[3] = gyroEstimatedGap;
                    }
                    else
                    {
                        // use the system time elapsed between the two gyro event deliveries
                        float gyroDeliveryGap = (gyroTimeMs - lastGyroTimeMs) * 1000L;
                        try
                        {
                            VDRUtils.printSDKLog("gyro time gap exception, adjust by system time from " + sensor[3] + " to " + gyroDeliveryGap);
                        }catch (Throwable throwable){}
                        log("[VDR] gyro time gap exception, adjust by system time from " + sensor[3] + " to " + gyroDeliveryGap);
                        sensor[3] = gyroDeliveryGap;
                    }
                }
            }
        }

        try
        {
            VDRUtils.updateGyroscope(sensor);
        }
        catch (Throwable throwable)
        {

        }

        lastGyroTimeMs = gyroTimeMs;

        // The gyroscope clock runs only after a GPS reading has seeded it; resetState sets it back
        // to 0.
        if (gyroTimeUs > 0) {
            gyroTimeUs += (long) sensor[3];
            double gyroTimeMsValue = gyroTimeUs / 1000.0;
            double ts = gyroTimeUs / 1000000.0;
            // Whole seconds, not milliseconds: the clock in seconds minus 0.2, truncated. Example:
            // gyroTimeUs 5150000 gives 5.15, then 4.95, then 4; the value reaches 5 only once the
            // clock reaches 5.2 s.
            long gyroGpsMs = (long) (ts - 0.2);

            if (gyroGpsMs > lastGyroGpsMs)
            {
                try
                {
                    // Converted back to milliseconds for the engine, and only when the
                    // whole-second value has grown.
                    VDRUtils.setTimeManagerCurGPSMS(gyroGpsMs * 1000L);
                }
                catch (Throwable throwable)
                {

                }
                lastGyroGpsMs = gyroGpsMs;

                // for apollo strategies time manager
                boolean sendToListener = true;
                // With the new strategy, output waits until a GPS time is known and the clock is
                // more than 1500 ms past it. Example: after GPS at 5000 ms, the steps at clock
                // 5200 and 6200 ms stay silent and the step at 7200 ms emits; without the strategy
                // every step emits.
                if (useNewTimerStrategy)
                {
                    if (lastGpsTimeMs > 0 )
                    {
                        if (gyroTimeMsValue - lastGpsTimeMs > 1500)
                        {
                            sendToListener = true;
                        }else
                        {
                            sendToListener = false;
                        }
                    }else {
                        sendToListener = false;
                    }

                }
                if (sendToListener) {
                    if (listener != null) {
                        // Built through the singleton; a null result is reported as status 0,
                        // while a result without positive longitude and latitude is dropped
                        // silently.
                        DidiVDRLocation didiVdrLocation = instance.buildVdrLocation(VDR_OUTPUT_STATUS_SRC_VDR, gyroTimeUs / 1000, SystemClock.elapsedRealtime());

                        if (didiVdrLocation != null) {
                            if (didiVdrLocation.pos[0] > 0 && didiVdrLocation.pos[1] > 0) {
                                listener.onLocationChanged(didiVdrLocation);
                            }
                        } else {
                            listener.onVDRStatusChanged(0);
                        }
                    }
                }
            }
        }
    }

    private void handlePressure(float[] sensor)
    {
        if (sensor[3] == 2.1474836E9f) {
            return;
        }

        try {
            VDRUtils.updatePressure(sensor);
        } catch (Throwable throwable) {
        }
    }

    /**
     * Averages in thousandths and scales back, returning -1 until 200 gaps are collected; the list
     * is cleared only when an average is returned. Example: 200 gaps of 5000 add 5.0 each, sum
     * 1000, average 5, result 5000.
     */
    private static float estimateGap(List<Float> gaps) {
        // need to sample enough gaps
        if (gaps.size() < 200) {
            return -1;
        }

        float sum = 0;
        for (int i = 0; i < gaps.size(); i++) {
            sum += gaps.get(i) / 1000;
        }

        float avg = sum / gaps.size();
        avg *= 1000;

        gaps.clear();
        return avg;
    }

    private boolean isNotRunningLogged = true;

    private static final int VDR_CHANNEL_GPS = 1;
    private static final int VDR_CHANNEL_VDR = 2;

    private long getGpsTimeMs(Location gps) {
        long ts = SystemClock.elapsedRealtime();
        // Uses the reading's elapsed-realtime stamp, converted from nanoseconds, on API 17 and
        // later; otherwise the current elapsed realtime.
        if (gps != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ts = gps.getElapsedRealtimeNanos() / 1000000;
        }
        return ts;
    }

    /**
     * An allowed toggle turns on the new timer strategy; speed optimisation also needs the
     * experiment parameter to be exactly "true".
     */
    private void loadSpeedOptToggle()
    {
        IToggle toggle = Apollo.getToggle("vdrsdk_speed_opt");
        if (toggle.allow())
        {
            useNewTimerStrategy = true;
            IExperiment experiment = toggle.getExperiment();
            String useSpeedEnable = (String) experiment.getParam("useSpeedOpt", "false");
            useSpeedOpt = useSpeedEnable.equals("true");

        } else
        {
            useNewTimerStrategy = false;
        }
    }

    /**
     * Returns true only when the toggle is allowed and its enabled parameter equals "1".
     */
    private boolean checkInertialToggle()
    {
        boolean ret = false;
        IToggle toggle = Apollo.getToggle("vdrsdk_strategy_inertial");
        if(toggle.allow())
        {
            IExperiment experiment = toggle.getExperiment();
            String enabled = (String) experiment.getParam("enabled", "0");
            ret = ("1".equals(enabled));
            log("check VDRInertial apollo toggle.allow=true params.enalbed="+ret);
        }
        else
        {
            log("check VDRInertial apollo toggle.allow=false");
        }
        return ret;
    }

    /**
     * Parses four experiment parameters with string defaults; a parse failure skips the native
     * call, and any failure is only logged.
     */
    private void applySpeedLimit()
    {
        IToggle toggle = Apollo.getToggle("vdrsdk_tunnel_speed_limit");
        if(toggle.allow())
        {
            IExperiment experiment = toggle.getExperiment();
            try {
                float speedLow = Float.parseFloat((String) experiment.getParam("speed_low_limit", "2.78"));
                float speedHigh = Float.parseFloat((String) experiment.getParam("speed_high_limit", "41.67"));
                float percent = Float.parseFloat((String) experiment.getParam("speed_percent", "0.9"));
                int enable = Integer.parseInt((String) experiment.getParam("enable_speed_limit", "0"));
                VDRUtils.setSpeedLimit(speedLow, speedHigh, percent, enable);
            } catch (Throwable throwable)
            {
                log("set Apollo Speed Limit Error");
            }
        }
        else
        {
            log("check SpeedLimit apollo toggle.allow=false");
        }
    }

    /**
     * Sends the enable parameter, default 0, when the toggle is allowed; failures are only logged.
     */
    private void applyRestartInTunnel()
    {
        IToggle toggle = Apollo.getToggle("vdr_sdk_restart_in_tunnel");
        if(toggle.allow())
        {
            IExperiment experiment = toggle.getExperiment();
            try {
                int enable = Integer.parseInt((String) experiment.getParam("enable", "0"));
                VDRUtils.setVDRRestartInTunnel(enable);
            } catch (Throwable throwable)
            {
                log("set Apollo vdr_sdk_restart_in_tunnel exception");
            }
        }
        else
        {
            log("check restart_in_tunnel apollo toggle.allow=false");
        }

    }
}
