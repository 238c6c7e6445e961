/*
 * Supplies locations by combining Google fused location, OS network location, GPS and an in-house
 * NLP service, with remote config flags deciding which sources start() creates. A one-shot
 * requestLocation either asks the NLP manager, when it is available and the filter and the
 * replacement flag allow it, or goes straight to a fallback that takes the first of the Google
 * fused fix, the OS network fix, the current valid GPS fix and the last valid GPS fix. Continuous
 * updates go to the listener from the fused-location and GPS-monitor callbacks. The running flag
 * gates every one-shot dispatch, and lastLocation tells pending NLP callbacks whether a Google
 * fused result has already been dispatched.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

import android.content.Context;
import android.location.Location;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didichuxing.bigdata.dp.locsdk.Config;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.EvilTransform;
import com.didichuxing.bigdata.dp.locsdk.OSLocationWrapper;
import com.didichuxing.bigdata.dp.locsdk.SensorMonitor;
import com.didichuxing.bigdata.dp.locsdk.net.NetUtils;
import com.didichuxing.bigdata.dp.locsdk.trace.data.ETraceSource;
import com.didichuxing.bigdata.dp.locsdk.util.ApolloProxy;
import com.didichuxing.bigdata.dp.locsdk.util.OmegaUtils;
import com.didichuxing.bigdata.dp.locsdk.util.Utils;
import com.didichuxing.omega.sdk.common.record.Event;
import com.didichuxing.omega.sdk.Omega;

class PlayServiceLocationStrategy implements LocationStrategy {

    /**
     * Bit flags that combineFlags ORs into the long attached to a dispatched location's extras;
     * for example NLP available plus replacement allowed with the strategy off gives 0x1 | 0x2 =
     * 3.
     */
    private static final long FLAG_DIDINLP_AVAILABLE = 0x00000001;
    private static final long FLAG_REPLACEMENT_ALLOWED = 0x00000002;
    private static final long FLAG_REPLACEMENT_STRATEGY = 0x00000004;
    /**
     * Static final, so it is read once when the class loads; later config changes do not alter the
     * sampling rate within the same process.
     */
    private static final int didiNlpSamplePercent = ApolloProxy.getInstance().getGlobalDIDINLPStatPercent();
    private final Context context;
    private String tag;
    private GoogleFLPManager googleFlpManager;
    private OSNLPManager osNlpManager;
    private WifiManagerWrapper wifiManager;
    private GpsManager gpsManager;
    private DIDINLPManager didiNlpManager;
    private DIDINLPFilter didiNlpFilter;
    private boolean didiNlpAllowed = false, replacementAllowed = false;
    /**
     * Set only when a googleflp-sourced location is dispatched, and reset to null before each
     * replacement request and in stop(); NLP callbacks do nothing while it is non-null.
     */
    private DIDILocation lastLocation;
    private LocationUpdateListener listener;
    private LocationInterceptor<Location> gpsInterceptor;
    private PassiveGPSListener passiveGpsListener;
    /**
     * Volatile because dispatch runs from asynchronous callbacks; once stop() clears it, late
     * results and errors are dropped instead of reaching the callback.
     */
    private volatile boolean running = false;
    /**
     * Used only as the delay for the single GPS locate scheduled in SAVE_GPS_POWER mode.
     */
    private volatile long updateInterval = DIDILocationUpdateOption.IntervalMode.NORMAL.getValue();

    public PlayServiceLocationStrategy(Context context) {
        // Stores the application context rather than the context passed in, so that passed-in
        // context is not retained.
        this.context = context.getApplicationContext();
    }

    @Override
    public void start(String tag) {
        this.tag = tag;

        initGoogleFlp();

        osNlpManager = OSNLPManager.getInstance();
        osNlpManager.init(context);
        osNlpManager.start();

        // Without the monitor, gpsManager stays null, so both GPS lookups in the fallback return
        // null and the power-saving delayed locate is skipped.
        if (ApolloProxy.getInstance().isUseGpsMonitor()) {
            startGpsMonitor();
        }

        // DiDi NLP
        didiNlpAllowed = ApolloProxy.getInstance().isGlobalDIDINLPAllowed();
        replacementAllowed = ApolloProxy.getInstance().isGlobalDIDINLPReplacementStrategyAllowed();
        // The NLP path builds the manager, the filter and a passive GPS listener; requestLocation
        // treats NLP as available only when all three flags and objects line up.
        if (didiNlpAllowed) {
            didiNlpManager = new DIDINLPManager(context);
            didiNlpManager.start();

            didiNlpFilter = new DIDINLPFilter(context, true);
            didiNlpFilter.start();

            passiveGpsListener = new PassiveGPSListener();
            GpsManager.getInstance().requestPassiveListener(context, passiveGpsListener);
        } else {
            // Collect WiFi information
            if (com.telvevan.common.tracesdk.ApolloProxy.getInstance().isGlobalCollectEnabled() || ApolloProxy
                    .getInstance().isAlwaysScanWifiAllowed()) {
                wifiManager = WifiManagerWrapper.getInstance();
                wifiManager.init(context);
            }
        }
        // Runs on both branches with a null mode, after startGpsMonitor has already initialised
        // the same singleton with the configured mode when the monitor is enabled.
        GpsManager.getInstance().init(context, null);

        // Set last, so nothing is dispatched before every manager above has been created.
        running = true;
    }

    @Override
    public void stop() {
        if (googleFlpManager != null) {
            googleFlpManager.destory();
            googleFlpManager = null;
        }
        if (osNlpManager != null) {
            osNlpManager.stop();
            osNlpManager = null;
        }

        if (didiNlpManager != null) {
            didiNlpManager.stop();
            didiNlpManager = null;
        }
        if (didiNlpFilter != null) {
            didiNlpFilter.stop();
            didiNlpFilter = null;
        }
        if (wifiManager != null) {
            wifiManager.destroy();
            wifiManager = null;
        }
        if (passiveGpsListener != null) {
            GpsManager.getInstance().removePassiveListener(context, passiveGpsListener);
            passiveGpsListener = null;
        }

        // The fused-location and GPS listeners check listener for null, so clearing it stops
        // continuous updates even if a callback is still in flight.
        listener = null;
        lastLocation = null;
        // Does nothing when the GPS monitor was never started, because gpsManager is then null.
        stopGpsMonitor();
        running = false;
    }

    @Override
    public void onLocateModeChanged(Config.LocateMode mode) {
        // ignored
    }

    @Override
    public void dumpState(StringBuilder sbState) {
        // ignored
    }

    private void startGpsMonitor() {
        gpsManager = GpsManager.getInstance();
        gpsInterceptor = FilterJumpGPSStrategyInterceptor.getInstance(context);
        gpsManager.addInterceptor(gpsInterceptor);

        gpsManager.init(context, Config.getConigLocateMode());
        // Forwards each monitored GPS fix to the update listener; the last argument is 0 when
        // EvilTransform reports the point outside the mainland and 1 otherwise.
        gpsManager.setLocationListener(new GpsManager.GPSListener() {
            @Override
            public void onLocationChanged(@NonNull Location location) {
                if (listener != null) {
                    DIDILocation innerLoc = DIDILocation.loadFromSystemLoc(location,
                            ETraceSource.gps, EvilTransform.isOutOfMainLand(location) ? 0 : 1);
                    LocNTPHelper.adjustLocTimestampWhenDispatch(innerLoc);
                    listener.onLocationUpdate(innerLoc, 0l);
                }
            }
        });
    }

    private void stopGpsMonitor() {
        if (gpsManager != null) {
            gpsManager.setLocationListener(null);
            // Removes the same interceptor instance added in startGpsMonitor, so the singleton
            // does not keep it after stop.
            gpsManager.removeInterceptor(gpsInterceptor);
            gpsManager.destroy();
            gpsManager = null;
        }
    }

    @Override
    public void requestLocation(@NonNull final LocConfessor.RetrieveLocationCallback callback) {

        // Fields are copied into locals so the checks below and the asynchronous callbacks use the
        // same instances even if stop() nulls the fields meanwhile.
        final GoogleFLPManager localGoogleFlpMgr = googleFlpManager;
        Location googleFlpLocation = localGoogleFlpMgr != null ? localGoogleFlpMgr.getGoogleFlpLoc() : null;
        final DIDINLPManager localDidiNlpMgr = didiNlpManager;
        final DIDINLPFilter localDidiNLPFilter = didiNlpFilter;
        final PassiveGPSListener gpsListener = passiveGpsListener;

        boolean isDIDINLPAvailable = didiNlpAllowed && localDidiNlpMgr != null && localDidiNLPFilter != null;

        // The filter decides on the Google fused fix read just above, which may be null.
        boolean isNLPServiceAvailable = localDidiNLPFilter != null && localDidiNLPFilter.isReplacementStrategyAllowed(googleFlpLocation);

        boolean isRepalce = this.replacementAllowed;
        // Conditions: DIDI-NLP is allowed? && DIDI-NLP is available? && (disable/enable)
        // NLP-Service-Replacement?
        final long strategyFlags = combineFlags(isDIDINLPAvailable ? FLAG_DIDINLP_AVAILABLE : 0, isNLPServiceAvailable
                ? FLAG_REPLACEMENT_ALLOWED : 0, isRepalce ? FLAG_REPLACEMENT_STRATEGY : 0);

        if (isDIDINLPAvailable && isNLPServiceAvailable) {
            if (isRepalce) {
                // Cleared so the callbacks act only while no Google fused location has been
                // dispatched since; a googleflp dispatch from a fallback sets it and makes any
                // later callback for this request a no-op.
                lastLocation = null;

                // The last passive GPS fix, if any, is given to the NLP manager before the request
                // is made.
                DIDILocation lastGpsLocation = gpsListener != null ? gpsListener.getLastGpsLocation() : null;
                if (lastGpsLocation != null) {
                    localDidiNlpMgr.updateGpsLocation(lastGpsLocation);
                }

                localDidiNlpMgr.requestLocation(new DIDINLPManager
                        .DIDINLPLocationCallback() { // Request DiDi-NLP location when DiDi-NLP Service is available
                    // Taken when the callback is created; trackDidiNlpResult reports the elapsed
                    // milliseconds since then as "et".
                    private long mStartTick = SystemClock.elapsedRealtime();

                    @Override
                    public void onDIDINLPLocationSucc(@NonNull DIDILocation loc) {
                        if (lastLocation == null) {
                            // Compares against the Google fused fix captured at request start, not
                            // a fresh one; when the NLP result loses, the fallback reads current
                            // sources instead.
                            if (localDidiNLPFilter.isDIDINLPBetter(loc, googleFlpLocation)) {
                                attachStrategyFlags(loc, strategyFlags);
                                dispatchLocation(callback, loc);
                                trackDidiNlpResult(googleFlpLocation, loc, 0, true, mStartTick);
                            } else {
                                retrieveFromFallback(callback, strategyFlags); // Use self fallback
                                trackDidiNlpResult(googleFlpLocation, loc, 0, false, mStartTick);
                            }
                        }
                    }

                    @Override
                    public void onDIDINLPLocationFail(@NonNull ErrInfo errInfo) {
                        if (lastLocation == null) {
                            retrieveFromFallback(callback, strategyFlags); // Use self fallback
                            trackDidiNlpResult(googleFlpLocation, null, errInfo.getErrNo(), false, mStartTick);
                        }
                    }
                });
            } else {
                // Replacement strategy off: same fallback, plus a sampled event with ab_replace
                // set to 0.
                retrieveFromFallback(callback, strategyFlags); // Use Google-FLP if it has buffer location or use self
                // fallback
                trackDidiNlpFallback();
            }
        } else { // Use Google-FLP if it has buffer location or use self fallback
            retrieveFromFallback(callback, strategyFlags);
        }
    }

    /**
     * Returns a GPS fix only when the monitor exists and reports its current fix as valid;
     * otherwise null.
     */
    private DIDILocation getGpsLocation() {
        DIDILocation location = null;
        final GpsManager localGpsManager = gpsManager;
        if (localGpsManager != null && localGpsManager.isGpsLocationValid()) { // 判断是否有效点
            OSLocationWrapper loc = localGpsManager.getGpsLocation();
            if (loc != null) {
                location = DIDILocation.loadFromSystemLoc(loc, ETraceSource.gps, 0);
            }
        }
        return location;
    }

    /**
     * Unlike getGpsLocation, this skips the validity check and returns whatever the monitor kept
     * as its last valid system fix.
     */
    private DIDILocation getLastValidGpsLocation() {
        DIDILocation location = null;
        final GpsManager localGpsManager = gpsManager;
        if (localGpsManager != null) {
            OSLocationWrapper loc = localGpsManager.getLastValidSystemGpsLocation();
            if (loc != null) {
                location = DIDILocation.loadFromSystemLoc(loc, ETraceSource.gps, 0);
            }
        }
        return location;
    }

    /**
     * Priority is fixed: with no fused fix but an OS network fix present, the result is sourced
     * "nlp" even if a valid GPS fix exists. When no source has anything, an error is built and
     * dispatched instead.
     */
    private void retrieveFromFallback(@NonNull LocConfessor.RetrieveLocationCallback callback,
                                      long strategyFlags) {
        final GoogleFLPManager localGoogleFlpMgr = googleFlpManager;
        Location googleFlpLocation = localGoogleFlpMgr != null ? localGoogleFlpMgr.getGoogleFlpLoc() : null;
        final OSNLPManager localOsNlpMgr = osNlpManager;
        Location nlpLocation = localOsNlpMgr != null ? localOsNlpMgr.getLastLocation() : null;
        DIDILocation gpsLocation = getGpsLocation();
        DIDILocation lastValidGpsLocation = getLastValidGpsLocation();

        DIDILocation didiLocation = null;
        if (googleFlpLocation != null) {
            didiLocation = DIDILocation.loadFromSystemLoc(googleFlpLocation, ETraceSource.googleflp, 0);
        } else if (nlpLocation != null) {
            didiLocation = DIDILocation.loadFromSystemLoc(nlpLocation, ETraceSource.nlp, 0);
        } else if (gpsLocation != null) {
            didiLocation = gpsLocation;
        } else if (lastValidGpsLocation != null) {
            didiLocation = lastValidGpsLocation;
        }
        // In power-saving mode every fallback schedules a single delayed GPS locate, whether or
        // not a location was found.
        if (Config.getConigLocateMode().ordinal() == Config.LocateMode.SAVE_GPS_POWER.ordinal()) {
            if (gpsManager != null) {
                gpsManager.delayExecuteSingleGpsLocate(updateInterval);
            }
        }
        if (didiLocation != null) {
            attachStrategyFlags(didiLocation, strategyFlags);
            dispatchLocation(callback, didiLocation);
        } else {
            ErrInfo errInfo = buildErrInfo();
            dispatchError(callback, errInfo.getErrNo(), errInfo);
        }
    }

    /**
     * Maps the source to 1000, 1001 or 1002; any other source keeps -1, and a null result reports
     * -1 accuracy and failure.
     */
    private void trackLocationResult(DIDILocation result, int errCode) {
        int locType = -1;
        float accuracy = -1.0f;
        if (result != null) {
            switch (result.getSource()) {
                case "googleflp":
                    locType = 1000;
                    break;
                case "nlp":
                    locType = 1001;
                    break;
                case "gps":
                    locType = 1002;
                    break;
            }
            accuracy = result.getAccuracy();
        }
        OmegaUtils.trackGeneralResult(tag, locType, result != null, errCode, accuracy, 0, 1);
    }

    @Override
    public void setUpdateInterval(long intervalMillis) {
        // Stored for the power-saving delay and passed on to the NLP manager when one exists.
        updateInterval = intervalMillis;
        DIDINLPManager localDidiNlpMgr = didiNlpManager;
        if (localDidiNlpMgr != null) {
            localDidiNlpMgr.setUpdateInterval(intervalMillis);
        }
    }

    @Override
    public void setLocationListener(LocationUpdateListener listener) {
        this.listener = listener;
    }

    private void initGoogleFlp() {
        googleFlpManager = new GoogleFLPManager(context);
        googleFlpManager.setLocationListener(new GoogleFLPManager.GoogleFLPListener() {

            @Override
            public void onLocationChanged(@NonNull Location location) {
                if (listener != null) {
                    DIDILocation innerLoc = DIDILocation.loadFromSystemLoc(location, ETraceSource.googleflp, 0);
                    LocNTPHelper.adjustLocTimestampWhenDispatch(innerLoc);
                    listener.onLocationUpdate(innerLoc, 0l);
                }
            }
        });

        googleFlpManager.init(1000l);
    }

    private void dispatchLocation(@NonNull LocConfessor.RetrieveLocationCallback callback, DIDILocation location) {
        if (running) {
            LocNTPHelper.adjustLocTimestampWhenDispatch(location);
            callback.onLocationChanged(location);
            // Only Google fused results are cached; caching one also makes pending NLP callbacks
            // ignore their results, and the NLP manager's cached location is cleared.
            if (TextUtils.equals(location.getSource(), ETraceSource.googleflp.toString())) { // 如果上次是googleflp成功则缓存
                lastLocation = location;
                final DIDINLPManager localDidiNlpMgr = didiNlpManager;
                if (localDidiNlpMgr != null) {
                    localDidiNlpMgr.cleanLastLocCache(); // Clean cache of DiDi-NLP
                }
            }
        }
    }

    private void dispatchError(@NonNull LocConfessor.RetrieveLocationCallback callback, int errorType,
                               @NonNull ErrInfo errInfo) {
        if (running) {
            callback.onLocationError(errorType, errInfo);
        }
    }

    private ErrInfo buildErrInfo() {
        ErrInfo errInfo = new ErrInfo();
        // Error 101 when permission is missing or GPS is off, otherwise 301 when the network is
        // down, otherwise 1000; the permission check wins even with no network.
        if (!Utils.isLocationPermissionGranted(context) || !SensorMonitor.getInstance(context)
                .isGpsEnabled()) {// 无定位权限或者未打开gps
            errInfo.setErrNo(101);
            errInfo.setErrMessage("无定位权限，请授予应用定位相关权限,并开启定位开关和GPS。");
        } else { // 其他原因
            if (!NetUtils.isNetWorkConnected(context)) {
                errInfo.setErrNo(301);
                errInfo.setErrMessage("网络连接错误，请检查网络。");
                return errInfo;
            }
            errInfo.setErrNo(1000);
            errInfo.setErrMessage("其他原因引起的定位失败。");
        }
        return errInfo;
    }

    private void trackDidiNlpFallback() {
        // Sample
        if (OmegaUtils.isSampledByPercent(didiNlpSamplePercent)) {
            Event event = new Event("locsdk_global_didinlp_result");
            event.putAttr("ab_replace", 0);
            event.putNetType();
            Omega.trackEvent(event);
        }
    }

    private void trackDidiNlpResult(Location googleFlpLocation, DIDILocation nlpResultLocation, int err, boolean
            notify, long st) {
        // Sample
        if (OmegaUtils.isSampledByPercent(didiNlpSamplePercent)) {
            Event event = new Event("locsdk_global_didinlp_result");
            event.putAttr("ab_replace", 1);
            event.putAttr("err_code", err);
            event.putAttr("notify", notify ? 1 : 0);

            // The literal string "null" is sent when the NLP request failed and there is no result
            // location.
            String provider = "null";
            if (nlpResultLocation != null) {
                provider = nlpResultLocation.getProvider();
            }
            event.putAttr("provider", provider);

            // Sent as the string "1" or "0", while ab_replace and notify are ints.
            event.putAttr("has_googleflp", googleFlpLocation != null ? "1" : "0");

            event.putAttr("et", SystemClock.elapsedRealtime() - st);
            event.putNetType();
            Omega.trackEvent(event);
        }
    }

    /**
     * ORs all flags together; null or empty input gives 0, and repeating a flag changes nothing.
     */
    private static long combineFlags(long... flags) {
        long outFlags = 0;
        if (flags != null && flags.length > 0) {
            for (long flag : flags) {
                outFlags |= flag;
            }
        }
        return outFlags;
    }

    /**
     * Flags are written only when the location and its extras bundle are non-null; otherwise they
     * are silently skipped.
     */
    private static void attachStrategyFlags(DIDILocation inOutLocation, long strategyFlags) {
        if (inOutLocation != null && inOutLocation.getExtra() != null) {
            inOutLocation.getExtra().putLong("com.didichuxing.bigdata.dp.locsdk.EXTRA_KEY_STRATEGY_FLAGS", strategyFlags);
        }
    }

    /**
     * Receives fixes passively on the NLP path and keeps only the newest one, which is fed to the
     * NLP manager before each replacement request.
     */
    private class PassiveGPSListener implements GpsManager.GPSListener {
        private volatile Location mLastGpsLocation = null;
        private volatile long mLastGpsMillis = 0;

        @Override
        public void onLocationChanged(Location location) {
            mLastGpsLocation = location;
            // Records the wall-clock time of arrival, not the fix's own timestamp, and passes it
            // to convert2DidiLocation as the location time.
            mLastGpsMillis = System.currentTimeMillis();
        }

        DIDILocation getLastGpsLocation() {
            return DIDILocation.convert2DidiLocation(mLastGpsLocation, "gps",
                    Utils.getCoordinateType(), mLastGpsMillis);
        }
    }

}
