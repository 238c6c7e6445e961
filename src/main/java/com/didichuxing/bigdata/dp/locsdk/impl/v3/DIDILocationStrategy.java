/*
 * Answers location requests by picking one result from several sources: the GPS/FLP unifier, the
 * Google fused provider, the system network provider and the internal NLP manager. start() creates
 * the sources, retrieveLocation() chooses among them on each request, and stop() tears them down,
 * so start must run before any retrieveLocation call. A valid GPS/FLP fix is always preferred.
 * Otherwise the request goes either to a roaming path outside the mainland or to an asynchronous
 * internal NLP request. The field lastLocation is shared between the two: asynchronous NLP answers
 * are delivered only while it is null.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.bigdata.dp.locsdk.Config;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.EvilTransform;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.OSLocationWrapper;
import com.didichuxing.bigdata.dp.locsdk.SensorMonitor;
import com.didichuxing.bigdata.dp.locsdk.impl.v3.googleflp.GoogleFLPManager;
import com.didichuxing.bigdata.dp.locsdk.net.NetUtils;
import com.didichuxing.bigdata.dp.locsdk.trace.data.ETraceSource;
import com.didichuxing.bigdata.dp.locsdk.util.ApolloProxy;
import com.didichuxing.bigdata.dp.locsdk.util.Utils;
import com.didichuxing.omega.sdk.Omega;

import java.util.Locale;

/**
 * 定位策略：组合GPS/FLP、Google FLP、系统NLP与内部NLP的定位结果。
 */
public class DIDILocationStrategy implements LocationStrategy {
    private Context                     context;
    private GPSFLPUnifier               gpsFlpUnifier;
    private DIDINLPManager              nlpManager;
    private GoogleFLPManager            googleFlpManager;
    private OSNLPManager                osNlpManager;
    private LocationUpdateInternalListener directLocationListener;
    private boolean inertialVdrAsNormal = false;
    private DIDILocation lastLocation ;
    /**
     * Volatile because updateLocListenInterval writes it from the work thread.
     */
    private volatile long locateInterval = DIDILocationUpdateOption.IntervalMode.NORMAL.getValue();
    /**
     * Compared with the current final mode in appyCurrentConfig to detect a mode switch; start
     * refreshes it so the first comparison is against the mode the sources were started in.
     */
    private Config.LocateMode locateMode = Config.getFinalLocateMode();

    DIDILocationStrategy(Context context) {
        // Keeps the application context, so this long-lived object does not hold on to the
        // caller's Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void start(String simID) {
        locateMode = Config.getFinalLocateMode();
        // startGps registers directLocationListener with the unifier, so setDirectLocationListener
        // must be called before start; stopGps later removes that same reference.
        startGps();
        startGoogleFlp();
        startNlpManager();
        startOsNlpManager();
        SensorMonitor.getInstance(context).start();
        // The inertial-result switch is read once per start, and stop resets it to false.
        inertialVdrAsNormal = ApolloProxy.getInstance().enableInertialVDRAsNormal();
        LogHelper.logBamai("loc type didi, nlp is google: " + Utils.isGoogleNlp(context));
    }

    private void startNlpManager() {
        nlpManager = new DIDINLPManager(context);
        nlpManager.start();
    }

    private void startOsNlpManager() {
        osNlpManager = OSNLPManager.getInstance();
        osNlpManager.init(context);
        osNlpManager.start();
    }

    private void startGoogleFlp() {
        // In save-GPS-power mode the fused manager stays null, and retrieveLocation then treats
        // the Google FLP result as absent.
        if (Config.getFinalLocateMode() != Config.LocateMode.SAVE_GPS_POWER) {
            googleFlpManager = new GoogleFLPManager(context);
            googleFlpManager.init(1000L);
        }
    }

    @Override
    public void stop() {
        stopGps();
        stopGoogleFlp();
        stopNlpManager();
        stopOsNlpManager();
        SensorMonitor.getInstance(context).stop();
        inertialVdrAsNormal = false;
    }

    private void stopNlpManager() {
        if(nlpManager != null) {
            nlpManager.stop();
            nlpManager = null;
        }
    }

    private void stopOsNlpManager() {
        if(osNlpManager != null) {
            osNlpManager.stop();
            osNlpManager = null;
        }
    }

    private void stopGoogleFlp() {
        if(googleFlpManager != null) {
            googleFlpManager.destroy();
            googleFlpManager = null;
        }

    }

    /**
     * 获取定位结果：
     * 1、优先使用有效的GPS/FLP定位（惯导结果需开关允许），境内时使用其副本；
     * 2、否则在境外时使用Google FLP或系统NLP定位（开关开启时使用内部NLP）；
     * 3、其余情况请求内部NLP，失败时使用系统NLP兜底。
     *
     * @param callback 定位结果回调
     */
    @Override
    public void retrieveLocation(@NonNull final LocConfessor.RetrieveLocationCallback callback) {
        // Without the required permissions, the callback gets error 101 (no location permission)
        // and no source is queried.
        if (!Utils.isPermissionStrategyAllowed(context)) {
            final ErrInfo errInfo = new ErrInfo();
            setErrInfo(context, 101, errInfo);
            callback.onLocationError(errInfo.getErrNo(), errInfo);
            return;
        }
        DIDILocation gpsFlpDidiLoc = gpsFlpUnifier.getValidGPSFLPLocation();
        if (gpsFlpDidiLoc != null) {
            // Inertial (dead-reckoning) fixes are discarded unless the toggle read at start allows
            // them to count as normal results.
            if(DIDILocation.SOURCE_FLP_INERTIAL.equals(gpsFlpDidiLoc.getSource()) && !inertialVdrAsNormal){
                gpsFlpDidiLoc = null;
            }
        }
        if (gpsFlpDidiLoc != null) {
            DIDILocation wgs84Loc = gpsFlpUnifier.getGPSFLPLocationWGS84();
            // Outside the mainland the WGS84 variant is returned; inside it, a clone of the valid
            // result is returned instead.
            if (!EvilTransform.isOutOfMainLand(wgs84Loc.getLongitude(), wgs84Loc.getLatitude())) {
                wgs84Loc = DIDILocation.cloneFrom(gpsFlpDidiLoc);
            }
            callback.onLocationChanged(wgs84Loc);
            // A non-null lastLocation makes any NLP callback still pending from an earlier
            // fallback drop its answer, so it cannot overwrite this fix.
            lastLocation = wgs84Loc;
            // Every delivered result is also fed to the internal NLP manager as the reference for
            // its filtering.
            nlpManager.setLastLoc4Filter(wgs84Loc);

        } else {
            // Cleared so that the asynchronous NLP answer requested below is allowed to reach the
            // callback.
            lastLocation = null;
            gpsFlpUnifier.tryRebootGPS();
            //获取 Google FLP 定位
            Location googleFlpLoc = null;
            if (googleFlpManager != null) {
                googleFlpLoc = googleFlpManager.getGoogleFlpLoc();
            }
            Location nlpLoc = null;
            //获取系统 Nlp 定位
            if (osNlpManager != null) {
                OSLocationWrapper wrapper = osNlpManager.getOSLocation();
                if (wrapper != null) {
                    nlpLoc = wrapper.getLocation();
                }
            }

            // Only a position judged outside the mainland takes the roaming path; with no Google
            // FLP or system fix at all, the internal NLP fallback is used.
            if (isBoundaryLocation(googleFlpLoc,nlpLoc)) {
                if (googleFlpLoc != null) {
                    DIDILocation didiLocation = DIDILocation.loadFromSystemLoc(googleFlpLoc, ETraceSource.googleflp, 0);
                    nlpManager.setLastLoc4Filter(didiLocation);
                    LogHelper.forceLogBamai(String.format(Locale.ENGLISH, "[roam loc]google flp: %.6f, %.6f, %.6f, %d"
                            , googleFlpLoc.getLongitude(), googleFlpLoc.getLatitude(), googleFlpLoc.getAccuracy(), googleFlpLoc.getTime()));
                    callback.onLocationChanged(didiLocation);
                } else {
                    // The toggle decides whether the internal NLP, rather than only the system
                    // fix, serves as the roaming fallback.
                    boolean allowApollo = Apollo.getToggle("locsdk_use_didi_nlp_taiwan").allow();
                    LogHelper.forceLogBamai("[apollo] APOLLO_USE_DIDI_NLP_TAIWAN:" + allowApollo);
                    if (allowApollo) { //开关开启时使用内部NLP作为境外定位的兜底
                        tryNlpFallback(callback);
                    } else {
                        // A fresh ErrInfo starts with error number 0, so the check below always
                        // fills in a reason when no system fix exists.
                        final ErrInfo errInfo = new ErrInfo();
                        final DIDILocation osNlpDidiLoc;
                        if (nlpLoc != null) {
                            DIDILocation didiLocation = DIDILocation.loadFromSystemLoc(nlpLoc, ETraceSource.nlp, 0);
                            osNlpDidiLoc = didiLocation;
                            nlpManager.setLastLoc4Filter(didiLocation);
                            LogHelper.forceLogBamai(String.format(Locale.ENGLISH, "[roam loc]nlp: %.6f, %.6f, %.6f, %d"
                                    , nlpLoc.getLongitude(), nlpLoc.getLatitude(), nlpLoc.getAccuracy(), nlpLoc.getTime()));
                        } else {
                            osNlpDidiLoc = null;
                        }
                        //没有定位结果，且没有错误码，那么需要填充错误码
                        if (osNlpDidiLoc == null && errInfo.getErrNo() == 0) {
                            // Passing null request data means the 103 (no wifi or cell data)
                            // branch cannot match here; the result is 101, 301 or 1000.
                            checkLocationError(errInfo, null, context);
                        }
                        if (osNlpDidiLoc != null) {
                            callback.onLocationChanged(osNlpDidiLoc);
                        } else {
                            callback.onLocationError(errInfo.getErrNo(), errInfo);
                        }
                    }
                }

            } else {
                tryNlpFallback(callback);
            }
        }
    }

    /**
     * The internal NLP manager answers asynchronously through this listener. On failure, the
     * current system fix is used as a backup when one exists; otherwise the failure is forwarded.
     * Both paths stay silent once lastLocation has been set by a later GPS/FLP result.
     */
    private void tryNlpFallback(final LocConfessor.RetrieveLocationCallback callback) {
        DIDINLPManager.DIDINLPLocationCallback callbackListener = new DIDINLPManager.DIDINLPLocationCallback() {
            @Override
            public void onDIDINLPLocationSucc(DIDILocation location) {
                if (lastLocation == null) {
                    callback.onLocationChanged(location);
                }
            }
            @Override
            public void onDIDINLPLocationFail(ErrInfo errInfo) {
                if(lastLocation == null) {
                    // After stop the system manager is null, so the error is forwarded without
                    // looking for a backup fix.
                    if(osNlpManager == null) {
                        callback.onLocationError(errInfo.getErrNo(), errInfo);
                        return;
                    }
                    OSLocationWrapper osWrapper = osNlpManager.getOSLocation();
                    if (osWrapper != null) {
                        DIDILocation userLocation = DIDILocation.loadFromSystemLoc(osWrapper, ETraceSource.nlp, 1);
                        callback.onLocationChanged(userLocation);
                        Omega.trackEvent("nlp_backup_outer_loop");
                        LogHelper.logBamai("[network locate]: use nlp as backup");
                        nlpManager.setLastLoc4Filter(userLocation);
                    } else {
                        callback.onLocationError(errInfo.getErrNo(), errInfo);
                    }
                }
            }
        };
        // Hands the latest system fix to the internal NLP manager before the request is made.
        nlpManager.updateNlpLocation(DIDILocation.loadFromSystemLoc(osNlpManager.getOSLocation(),ETraceSource.nlp,1));
        nlpManager.requestLocation(callbackListener);
    }

    @Override
    public void updateLocListenInterval(final long interval) {
        // The interval update is queued on the work thread, so it lands after earlier queued work
        // and never runs on the caller's thread.
        ThreadDispatcher.getWorkThread().run(new Runnable() {
            @Override
            public void run() {
                locateInterval = interval;
                if (nlpManager != null) {
                    nlpManager.updateListenInterval(interval);
                }
            }
        });
    }

    @Override
    public void updateListenersInfo(StringBuilder sb) {
    }
    @Override
    public void setDirectLocationListener(LocationUpdateInternalListener listener) {
        directLocationListener = listener;
    }

    @Override
    public void appyCurrentConfig(long interval) {
        // Applies the current FLP switch and locate mode to the unifier on every call. The Google
        // fused manager is rebuilt only when the mode actually changes. For example, NORMAL to
        // SAVE_GPS_POWER destroys it, and a later switch back creates a new one.
        gpsFlpUnifier.applyUseFlp(Config.getUseFlp());
        gpsFlpUnifier.applyLocateMode(Config.getFinalLocateMode(), interval);
        if(locateMode != Config.getFinalLocateMode()){
            locateMode = Config.getFinalLocateMode();
            // 从普通模式到省电模式
            if(Config.getFinalLocateMode() == Config.LocateMode.SAVE_GPS_POWER){
                stopGoogleFlp();
            }else{
                startGoogleFlp();
            }
        }

    }

    private void startGps() {
        gpsFlpUnifier = GPSFLPUnifier.getInstance();
        gpsFlpUnifier.init(context);
        gpsFlpUnifier.requestListenLoc(directLocationListener);
    }

    private void stopGps() {
        if (gpsFlpUnifier != null) {
            gpsFlpUnifier.removeListenLoc(directLocationListener);
            gpsFlpUnifier = null;
        }
        // Clearing lastLocation also lets any pending NLP callback deliver again after a restart.
        lastLocation = null;
    }

    /**
     * The Google FLP fix decides alone whenever it exists, even if the system fix disagrees; the
     * system fix is consulted only when there is no Google FLP fix, and false is returned when
     * both are null.
     */
    private boolean isBoundaryLocation(Location flpLocation,Location nlpLocation){
        boolean boundaryFlp;
        if(flpLocation != null){
            boundaryFlp =  EvilTransform.isOutOfMainLand(flpLocation.getLongitude(), flpLocation.getLatitude());
            if (boundaryFlp) {
                LogHelper.logBamai(String.format(Locale.ENGLISH, "boundary flp: %.6f, %.6f, %d"
                        , flpLocation.getLongitude(), flpLocation.getLatitude(), flpLocation.getTime()));
            }
            return boundaryFlp;
        }else if(nlpLocation != null){
            boundaryFlp =  EvilTransform.isOutOfMainLand(nlpLocation.getLongitude(), nlpLocation.getLatitude());
            if (boundaryFlp) {
                LogHelper.logBamai(String.format(Locale.ENGLISH, "boundary nlp: %.6f, %.6f, %d"
                        , nlpLocation.getLongitude(), nlpLocation.getLatitude(), nlpLocation.getTime()));
            }
            return boundaryFlp;
        }else {
            return false;
        }
    }

    /**
     * 检查当前是哪里出现问题，错误原因。
     */
    private void checkLocationError(ErrInfo errInfo, LocationServiceRequest requestData, Context context) {
        // The checks run in priority order: permission or GPS off (101), then empty wifi and cell
        // data when request data is given (103), then no network (301). Code 1000 is set only if
        // no earlier error number is present.
        if (!Utils.isLocationPermissionGranted(context) || !SensorMonitor.getInstance(context).isGpsEnabled()) {
            setErrInfo(context, 101, errInfo);
        } else if (requestData != null && requestData.wifis.size() == 0 && requestData.cell.cellid_bsid == 0L && requestData.cell.neighcells.size() == 0) {
            setErrInfo(context, 103, errInfo);
        } else if(!NetUtils.isNetWorkConnected(context)){
            setErrInfo(context, 301, errInfo);
        } else if(errInfo.getErrNo() == 0){
            setErrInfo(context, 1000, errInfo);
        }
    }

    /**
     * Stores the number first; an unknown code keeps its number but leaves the message untouched.
     */
    private void setErrInfo(Context context, int errType, ErrInfo errInfo) {
        errInfo.setErrNo(errType);
        switch (errType) {
            case 101:
                errInfo.setErrMessage("无定位权限，请授予应用定位相关权限,并开启定位开关和GPS。");
                break;
            case 103:
                errInfo.setErrMessage("无法获取用于定位的wifi热点或基站信息。");
                break;
            case 301:
                errInfo.setErrMessage("网络连接错误，请检查网络。");
                break;
            case 1000:
                errInfo.setErrMessage("其他原因引起的定位失败。");
                break;
            default:
                //nothing to do
                break;

        }
    }

}
