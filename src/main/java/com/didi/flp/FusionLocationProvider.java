/*
 * Fuses GPS, VDR (dead-reckoning) and network positions into FLPLocation results for a single
 * registered listener. Every public input method posts its work onto a private HandlerThread, so
 * the apply and handle methods and the listener callbacks share state on one thread. A GPS fix
 * always goes to the VDR manager. It is published directly only while VDR is not started;
 * otherwise VDR callbacks drive publishing. publishLocation feeds the quality model, core
 * controller and NLP manager, then picks fused or plain conversion from the highQuality flag and
 * the fusion switch. Network results and quality callbacks flip highQuality and the NLP request
 * interval. start must run first, because most handlers ignore input while running is false.
 */
package com.didi.flp;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.didi.flp.data_structure.FLPLocation;
import com.didi.flp.data_structure.GPSInternalWrapper;
import com.didi.flp.data_structure.InternalLocation;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.fusion_strategy.FLPCoreController;
import com.didi.flp.utils.ApolloProxy;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.utils.FileUtils;
import com.didi.flp.utils.FLPLog;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.VDRLinkInfo;
import com.didichuxing.omega.sdk.Omega;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 融合GPS、VDR与网络定位，通过 FLPLocationListener 输出 FLPLocation
 */

public class FusionLocationProvider
{
    /**
     * Lazily created singleton; destroyFLP clears it so the next getInstance builds a new one.
     */
    private static FusionLocationProvider instance;
    /**
     * Rolling window of recent VDR angle differences used to build the three-sample sum on
     * published VDR fixes; trimmed to at most 10 entries.
     */
    private List<Float> vdrAngleDiffs = new ArrayList<>();
    /**
     * Wall-clock time of the last value added to vdrAngleDiffs; 0 means the window was just
     * cleared.
     */
    private long vdrAngleDiffStartTime = 0;

    /** 构造上下文 */
    private Context context;
    /** 定位调用间隔 */
    private volatile long normalInterval = Const.shortIntervalMs, fusionInterval = Const.tenSecondIntervalMs;
    /**
     * Interval currently given to the NLP manager; starts as normalInterval and is switched
     * between normalInterval and fusionInterval by the quality and no-fusion listeners.
     */
    private volatile long currentInterval = normalInterval;
    /** 连续 10m WIFI 定位失败重试的间隔 */
    private final long wifiRetryDelay = 10 * 60 * 1000;
    /** GPS 超时判断 */
    private final long gpsTimeoutMs = 8000;
    /** 状态类 */
    private volatile boolean running = false, highQuality = false;
    /**
     * The heartbeat period for gpsTimeoutChecker is in milliseconds. lastGpsTime is the wall-clock
     * time of the last GPS fix handled while running, and 0 disables the timeout test.
     */
    private long gpsTimeoutCheckInterval = 1000, lastGpsTime = 0;
    /**
     * Both flags are reset to true by stopInternal. firstLocation is also reset by a GPS timeout,
     * so the next publish starts NLP requests again.
     */
    private volatile boolean firstLocation = true, firstVdrLocation = true; // start or restart
    /**
     * Count of consecutive NLP errors with code 0; reset to 0 on every NLP result.
     */
    private int nlpErrCount = 0;
    /**
     * Holds one of the TUNNEL_STATUS_* values; it only changes while running with a VDR manager.
     */
    private volatile int tunnelStatus = TUNNEL_STATUS_EXIT;
    /**
     * fusionAllowed is re-read on each high-quality GPS publish. vdrEnabled and nlpConfigured come
     * from config at construction. vdrStarted is true only when VDR was enabled and its manager is
     * running after start.
     */
    private volatile boolean fusionAllowed = false, vdrEnabled = false, vdrStarted = false, nlpConfigured = false;
    /**
     * The last GPS fix and its wall-clock arrival time; the VDR listener republishes this fix when
     * VDR reports no valid position.
     */
    private Location lastGpsLocation = null;
    private long lastGpsLocationTime = 0;
    /** 内部工作线程 */
    private volatile Handler handler, internalHandler;
    /**
     * Thread whose looper backs internalHandler; it is quit only by destroyFLP.
     */
    private HandlerThread internalThread;
    /** 手机型号 */
    private String phoneType="";
    /**
     * Model plus build fingerprint, handed to ApolloProxy.getPhoneType to obtain phoneType for the
     * VDR manager.
     */
    private String deviceInfo = Build.MODEL + " " + Build.FINGERPRINT;

    /** NLP网络定位模块 */
    private FLPNlpManager nlpManager;
    /** 位置质量判断 */
    private LocationQualityModel qualityModel;
    /** 无融合模式判断 */
    private FLPCoreController coreController;
    /**
     * A new instance is created on each start; it filters network fixes that jump away from recent
     * ones.
     */
    private LocBufferManager locBufferManager;
    /** VDR模块 */
    private VDRManager vdrManager;
    //VDR地图匹配配置信息
    private volatile VDRLinkInfo lastMMInfo;
    /** APP 输出接口 */
    private FLPLocationListener locationListener;

    /** 定位错误码 */
    public static final int LOC_ERROR_NO_RESULT = 0;

    /** 高架状态 */
    private volatile int elevatedRoadState = 0;
    /** 隧道状态 */
    public static final int TUNNEL_STATUS_EXIT = 0;
    public static final int TUNNEL_STATUS_READY = 1;
    public static final int TUNNEL_STATUS_IN = 2;

    /** 司机订单状态 */
    public static final int ORDER_STATE_DRIVER_ONLINE = 0;
    /**
     * Driver order states passed to onDriverStateChanged; only OFFLINE and GET_ORDER trigger an
     * action there.
     */
    public static final int ORDER_STATE_DRIVER_OFFLINE = 1;
    public static final int ORDER_STATE_GET_ORDER = 2;
    public static final int ORDER_STATE_ARRIVE_PICKUP = 3;
    public static final int ORDER_STATE_PICKUP_PASSENGERS = 4;
    public static final int ORDER_STATE_ARRIVE_DESTINATION = 5;
    public static final int ORDER_STATE_CANCEL = 6;

    /** the model dir of copy from asset */
    private String modelDir;
    /** const of fused moudle */
    private static final float DEFAULT_FACTOR = 0.5f;

    /**
     * With a null context, nothing is set up and internalHandler stays null, so every public input
     * method silently drops its work. Config is loaded here, once per instance, not on each start.
     */
    private FusionLocationProvider( Context context )
    {
        if( context == null )
            return;
        this.context = context;
        internalThread = new HandlerThread( "FLP_INTERNAL_THREAD" );
        internalThread.start();
        internalHandler = new Handler( internalThread.getLooper() );
        // The NLP config overwrites the static Const interval values, which the interval fields
        // above had already read at field initialisation.
        loadNlpConfig();
        loadVdrConfig();
        // An empty result means no external files directory, and startInternal then aborts before
        // running is set.
        modelDir = initModelDir();
        FLPLog.toBamai( "[FLP] --> Init and Create Thread" );
    }

    /*************************** 获取实例 */
    public static FusionLocationProvider getInstance( Context context )
    {
        // Once an instance exists, the context passed to later calls is ignored.
        if( instance == null )
        {
            synchronized( FusionLocationProvider.class )
            {
                if( instance == null )
                {
                    instance = new FusionLocationProvider( context );
                }
            }
        }
        return instance;
    }

    /*************************** 释放内存 */
    public void destroyFLP()
    {
        // This only tears down when stopped. Because stop is posted asynchronously, calling it
        // right after stop may still see running true and do nothing. HandlerThread.quit discards
        // any messages still queued.
        if( !running )
        {
            internalThread.quit();
            internalThread = null;
            internalHandler = null;
            instance = null;
        }
    }

    /*************************** 外部调用 模块开启 关闭 */
    // 启动在内部线程执行，避免阻塞调用线程
    public void start()
    {
        // Posting keeps all state changes on the internal thread, ordered after any input already
        // queued.
        if( internalHandler != null )
        {
            internalHandler.post( new Runnable() {
                @Override
                public void run()
                {
                    FusionLocationProvider.this.startInternal();
                }
            } );
        }
    }

    public void stop()
    {
        if( internalHandler != null )
        {
            internalHandler.post( new Runnable() {
                @Override
                public void run()
                {
                    FusionLocationProvider.this.stopInternal();
                }
            } );
        }
    }
    /*************************** VDR 通讯信号 */
    public void setFLPLogInterface( IBamaiLogInterface mLogInterface )
    {
        // The interface is static and shared; startInternal hands it to the VDR manager only if it
        // was set before start.
        FLPLog.mLogInterface = mLogInterface;

    }

    public void setMMInfo( final VDRLinkInfo info )
    {
        if( internalHandler != null )
        {
            internalHandler.post( new Runnable() {
                @Override
                public void run()
                {
                    FusionLocationProvider.this.applyMMInfo( info );
                }
            } );
        }
    }

    /**
     * Returns the last map-matching info applied on the internal thread; the field is volatile so
     * any thread can read it.
     */
    public VDRLinkInfo getLastMMInfo() {
        return lastMMInfo;
    }

    /**
     * The info is always stored, but forwarded to VDR only while running. The log line only fires
     * near or inside a tunnel.
     */
    private void applyMMInfo( VDRLinkInfo info )
    {
        if( running && vdrManager != null )
        {
            vdrManager.setMmInfo( info );
        }
        if( tunnelStatus == FusionLocationProvider.TUNNEL_STATUS_READY || tunnelStatus == FusionLocationProvider.TUNNEL_STATUS_IN )
        {
            FLPLog.toBamai( "[FLP] --> set MM info " + running + " , " + info.mPlanLinkID );
        }
        lastMMInfo = info;
    }

    public void setTunnelFlag( final int flag )
    {
        if( internalHandler != null )
        {
            internalHandler.post( new Runnable() {
                @Override
                public void run()
                {
                    FusionLocationProvider.this.applyTunnelFlag( flag );
                }
            } );
        }
    }

    /**
     * tunnelStatus is updated only while running, so the log check below can see the previous
     * status when stopped.
     */
    private void applyTunnelFlag( int flag )
    {
        if( running && vdrManager != null )
        {
            tunnelStatus = flag;
            vdrManager.setTunnelFlag( flag );
        }
        if( tunnelStatus == FusionLocationProvider.TUNNEL_STATUS_READY || tunnelStatus == FusionLocationProvider.TUNNEL_STATUS_IN )
        {
            FLPLog.toBamai( "[FLP] --> set tunnel flag " + running + " , " + flag + " , "+ tunnelStatus );
        }
    }

    public void setSlopeStatus( final int status )
    {
        if( internalHandler != null )
        {
            internalHandler.post( new Runnable() {
                @Override
                public void run()
                {
                    FusionLocationProvider.this.applySlopeStatus( status );
                }
            } );
        }
    }

    /**
     * When the ApolloProxy switch disallows elevated-road detection, the state is forced to 0 and
     * VDR is not told; publishLocation passes elevatedRoadState into every FLPLocation.
     */
    private void applySlopeStatus( int status )
    {
        if( !running || vdrManager == null )
        {
            return;
        }

        if (ApolloProxy.getInstance().requestAllowVDRElevatedRoadDetaction())
        {
            elevatedRoadState = status;
            vdrManager.setSlopeStatus( status );
        }
        else
        {
            elevatedRoadState = 0;
        }
    }

    public void setTunnelGeoPoints( final GeoPoint[] geoPoints )
    {
        if( internalHandler != null )
        {
            internalHandler.post( new Runnable() {
                @Override
                public void run()
                {
                    FusionLocationProvider.this.applyTunnelGeoPoints( geoPoints );
                }
            } );
        }
    }

    private void applyTunnelGeoPoints( GeoPoint[] points )
    {
        if( running && vdrManager != null )
        {
            vdrManager.setTunnelGeoPoints( points );
        }
    }

    public void setVDRInertialConfig( final boolean enable, final Map<String, String> configs )
    {
        if( internalHandler != null )
        {
            internalHandler.post( new Runnable() {
                @Override
                public void run()
                {
                    FusionLocationProvider.this.applyVDRInertialConfig( enable, configs );
                }
            } );
        }
    }

    private void applyVDRInertialConfig( boolean enable, Map<String, String> configs )
    {
        if( running && vdrManager != null )
        {
            vdrManager.setInertialConfig( enable, configs );
        }
    }

    /*************************** GPS 传入 */
    public void updateGPS( final Location location )
    {
        if( internalHandler != null )
        {
            internalHandler.post( new Runnable() {
                @Override
                public void run()
                {
                    FusionLocationProvider.this.handleGpsLocation( location );
                }
            } );
        }
    }

    public void updateGpsStatus( final GpsStatus gpsStatus ) {
        if( internalHandler != null )
        {
            internalHandler.post( new Runnable() {
                @Override
                public void run()
                {
                    FusionLocationProvider.this.applyGpsStatus( gpsStatus );
                }
            } );
        }
    }

    public void updateNmeaInfo( final long timeStamp, final String nmea ) {
        if( internalHandler != null )
        {
            internalHandler.post( new Runnable() {
                @Override
                public void run()
                {
                    FusionLocationProvider.this.applyNmeaInfo( timeStamp, nmea );
                }
            } );
        }
    }

    /**
     * vdrManager is non-null only between startInternal and stopInternal, so status and NMEA data
     * are forwarded only in that span.
     */
    private void applyGpsStatus( GpsStatus gpsStatus ) {
        if( vdrManager != null && gpsStatus != null ) {
            vdrManager.updateGpsStatus( gpsStatus );
        }
    }

    private void applyNmeaInfo( long timeStamp, String nmeaInfo ) {
        if( vdrManager != null ) {
            vdrManager.updateNmeaInfo( timeStamp, nmeaInfo );
        }
    }

    /*************************** 内部辅助类 */
    private void startInternal()
    {
        // Repeated start calls are ignored while running.
        if( running )
        {
            return;
        }
        // create, default or build
        nlpManager = FLPNlpManager.getInstance( this.context );
        qualityModel = LocationQualityModel.getInstance( context );
        vdrManager = VDRManager.getInstance();
        coreController = FLPCoreController.getInstance( context );
        locBufferManager = new LocBufferManager();

        // init mold before set
        vdrManager.init( context, internalHandler );
        vdrManager.setListener( vdrListener );
        vdrManager.setPhoneType( phoneType );
        if( FLPLog.mLogInterface != null )
        {
            vdrManager.setLogInterface( FLPLog.mLogInterface );
        }

        nlpManager.setRequestInterval( currentInterval );
        nlpManager.setHandler( internalHandler );
        FLPNlpManager.INLPModel nlpModel = nlpManager.getNLPModel();
        // Without an NLP model, start stops here with running still false, so GPS fixes pass
        // straight through to the listener unfused.
        if( null != nlpModel )
        {
            nlpModel.setNLPResultListener( nlpResultListener );
        }
        else
        {
            FLPLog.toBamai( "[FLP] --> Start error : NLP model is null" );
            return;
        }

        //初始化质量模型
        if (modelDir.equals("")){
            FLPLog.toBamai( "[FLP] --> Start error : Model Base Dir Path Get Error!!" );
            return;
        }
        // A failure while loading the native models is only logged, and start continues.
        try{
            boolean flag_model = JniUtils.initModel(modelDir + "gps_quality_flp4.model");
            boolean flag_obs = JniUtils.initObsModel(modelDir + "obs_flp4.model");
            FLPLog.toBamai("quality model" + modelDir + " , " +flag_model + " , "+ flag_obs);
        }catch (Throwable e){
            FLPLog.toBamai("quality model" + modelDir + " , " + e.toString());
        }

        qualityModel.setWorkHandler( internalHandler );
        qualityModel.setQualityListener( qualityListener );
        coreController.setNoFusionListener( noFusionListener );

        if( vdrEnabled )
        {
            vdrManager.start();
        }
        // Reads isRunning after start, so vdrStarted reflects whether VDR actually came up.
        vdrStarted = vdrEnabled && vdrManager.isRunning();

        // Set last, so that handlers which check running ignore inputs until every listener is
        // wired.
        running = true;
        FLPLog.toBamai( "[FLP] --> Start status : flp " + fusionAllowed + ", vdr " + vdrEnabled + ", run " + running );
    }

    private void stopInternal()
    {
        if( running )
        {
            vdrManager.stop();
            nlpManager.stopRequest();
            qualityModel.stopJudge();
            locBufferManager.clear();
            vdrAngleDiffs.clear();
            vdrAngleDiffStartTime = 0;
            if( internalHandler != null ) {
                // A null token removes every pending callback and message: the GPS heartbeat, a
                // pending wifi retry, and any inputs posted before this stop ran.
                internalHandler.removeCallbacksAndMessages( null );
            }

            // Nulling these makes the later null checks in the NLP callbacks and applyGpsStatus
            // skip work after stop.
            vdrManager = null;
            nlpManager = null;
            qualityModel = null;
            try {
                JniUtils.freeModel();
            } catch( Throwable t ) {
                FLPLog.toBamai( "[FLP] --> model free exception : " + t.toString() );
            }
            firstLocation = true;
            firstVdrLocation = true;
            nlpErrCount = 0;
            lastGpsTime = 0;
            tunnelStatus = TUNNEL_STATUS_EXIT;
            highQuality = false;
            vdrStarted = false;
            elevatedRoadState = 0;
            running = false;
            FLPLog.toBamai( "[FLP] --> Stop status : run" + running );
        }

    }

    /**
     * Runs on the internal thread for each GPS fix posted by updateGPS.
     */
    private void handleGpsLocation( Location location )
    {
        // While not running, the raw fix is converted and handed straight to the listener without
        // fusion.
        if( !running && locationListener != null )
        {
            locationListener.onLocationChanged( FLPLocation.transOriginGPS2FLP( location ) );
            return;
        }

        // This is reached when running but the fix or listener is null, or when not running with
        // no listener; it only reports a tracking event.
        if( !running || location == null || locationListener == null )
        {
            HashMap<String, Object> transInfo = new HashMap<>();
            transInfo.put( "running", String.valueOf( running ) );
            transInfo.put( "loc_null", String.valueOf( location == null ) );
            transInfo.put( "listener", String.valueOf( locationListener == null ) );
            Omega.trackEvent( "flp_update_gps_error", transInfo );
            return;
        }
        /* GPS ：更新VDR，立即输出定位 */
        if( internalHandler != null ) {
            // The pending heartbeat is removed before re-posting below, so only one
            // gpsTimeoutChecker chain exists at a time.
            internalHandler.removeCallbacks( gpsTimeoutChecker );
        }
        // VDR receives every fix. When VDR is started, output for this fix comes through
        // vdrListener instead of the publish below.
        vdrManager.updateGpsLocation( location );
        lastGpsLocation = location;
        lastGpsLocationTime = System.currentTimeMillis();

        if( !vdrStarted )
        {
            InternalLocation internalLocation = new InternalLocation( location );
            publishLocation( internalLocation );
        }
        lastGpsTime = System.currentTimeMillis();
        updateIntervals( location );
        /* 重置Gps未更新 handler */
        if( internalHandler != null ) {
            // The first timeout check runs 1200 ms after this fix; the checker then re-posts
            // itself every 1000 ms.
            internalHandler.postDelayed( gpsTimeoutChecker, (long)(gpsTimeoutCheckInterval * 1.2) );
        }
    }

    /**
     * Single output path for GPS and VDR fixes; it runs on the internal thread and needs the
     * managers set by startInternal.
     */
    private void publishLocation( InternalLocation internalLocation )
    {
        Location androidLoc = internalLocation.toLocation();
        nlpManager.setLastLocation( androidLoc );
        qualityModel.updateGPS( internalLocation );
        long now = System.currentTimeMillis();
        /* coreController update */
        coreController.updateGPS4NoFusion( internalLocation, now );
        // CoordinateUtils.transform returns {longitude, latitude}, which is then stored on the
        // core controller.
        double[] gpsLonLat = CoordinateUtils.transform( internalLocation.getLongitude(),
            internalLocation.getLatitude() );
        coreController.updateLastLonLat( gpsLonLat[0], gpsLonLat[1] );
        FLPLocation location;
        /* 高质量 & 融合场景开启：融合算法处理 */
        if( highQuality && androidLoc.getProvider().equals(android.location.LocationManager.GPS_PROVIDER) )
        {
            fusionAllowed = ApolloProxy.getInstance().requestAllowFusion();
            if( fusionAllowed )
            {
                // 输出融合坐标点
                GPSInternalWrapper mFuseGPS = coreController.updateGPS( internalLocation,  now);
                location = FLPLocation.transFusedLocation2FLP( mFuseGPS, internalLocation, mFuseGPS.fused_, elevatedRoadState );
            }
            else
            {
                location = FLPLocation.transVDRAndGPS2FLP( internalLocation, highQuality, elevatedRoadState );
            }
            FLPLog.toBamai( "[FLP] --> needFusion at " + androidLoc.getTime() + "||" + highQuality + "||" + fusionAllowed + "||" + location.toString() );
        }
        else
        {
            // 处理不进行融合定位
            location = FLPLocation.transVDRAndGPS2FLP( internalLocation, highQuality, elevatedRoadState );
            // The controller history is cleared whenever a fix is published outside the
            // high-quality GPS path.
            coreController.clearHistory();
        }

        // VDR fields are copied when either the bearing or the static status is non-negative. A
        // bearing of exactly 0 is sent as 360, for example 0 becomes 360 while 90 stays 90.
        if (internalLocation.getVdrBearing() >= 0 || internalLocation.getStaticStatus() >= 0) {
            float vdr_bearing = internalLocation.getVdrBearing();
            location.setVdrBearing( vdr_bearing==0? 360:vdr_bearing );
            location.setVdrBearingConfidence( internalLocation.getVdrBearingConfidence() );
            location.setStaticStatus( internalLocation.getStaticStatus() );
        }
        // The all-scene confidence is copied only when the internal provider code is 2.
        if( internalLocation.getProvider() == 2 ) {
            location.setVdrAllSceneConfidence4Use( internalLocation.getVdrAllSceneConfidence4Use() );
        }

        // 定位输出
        if( locationListener != null )
        {
            if( location != null )
            {
                locationListener.onLocationChanged( location );
            }
            else
            {
                locationListener.onLocationError( FusionLocationProvider.LOC_ERROR_NO_RESULT );
            }
        }
        /* 第一次的GPS 开启基于WIFI的NLP定位 */
        if( firstLocation )
        {
            if( nlpConfigured )
            {
                nlpManager.startRequest();
            }
            firstLocation = false;
            FLPLog.toBamai( "[FLP] --> first get GPS and start NL " + androidLoc.getTime() + " , " + androidLoc.getLongitude() + " , " + androidLoc.getLatitude() + " , " + nlpConfigured );
        }
    }

    // 定位间隔更新
    private void updateIntervals( Location location )
    {
        // Speed is in m/s. For high quality, the value is 30/speed truncated and clamped: 2 m/s
        // gives 15 s (15000 ms), 5 m/s gives 6 and falls to tenSecondIntervalMs, 0.5 m/s gives 60
        // and rises to thirtySecondIntervalMs. Otherwise it is 60/speed: 2 m/s gives 30000 ms, 4
        // m/s gives 15 and falls to shortIntervalMs, 0.5 m/s gives longIntervalMs. Zero speed
        // picks the long value.
        if( location == null )
            return;
        if( highQuality )
        {
            if( location.getSpeed() == 0.0 )
            {
                fusionInterval = Const.thirtySecondIntervalMs;
            }
            else
            {
                int interval = (int)( 30 / location.getSpeed() );
                if( interval < 10 )
                {
                    fusionInterval = Const.tenSecondIntervalMs;
                }
                else if( interval > 30 )
                {
                    fusionInterval = Const.thirtySecondIntervalMs;
                }
                else
                {
                    fusionInterval = interval * 1000;
                }
            }
            nlpManager.setRequestInterval( fusionInterval );
        }
        else
        {
            if( location.getSpeed() == 0.0 )
            {
                normalInterval = Const.longIntervalMs;
            }
            else
            {
                int interval = (int)( 60 / location.getSpeed() );
                if( interval < 20 )
                {
                    normalInterval = Const.shortIntervalMs;
                }
                else if( interval > 60 )
                {
                    normalInterval = Const.longIntervalMs;
                }
                else
                {
                    normalInterval = interval * 1000;
                }
            }
            nlpManager.setRequestInterval( normalInterval );
        }
    }

    /*************************** OnDriverStateChanged */
    public void onDriverStateChanged( int state, String userID, String orderID )
    {
        // This runs on the caller's thread rather than being posted, so vdrManager is read once
        // into a local in case stopInternal nulls the field meanwhile.
        VDRManager manager = vdrManager;
        if( running && manager != null) {
            manager.setUserId( userID );
            switch( state )
            {
            case ORDER_STATE_DRIVER_OFFLINE:
                manager.stopSensorTrace();
                break;
            case ORDER_STATE_GET_ORDER:
                manager.startSensorTrace();
                break;
            default:
                break;
            }
            FLPLog.toBamai( "[FLP] --> on Driver state changed " + state );
        }
    }

    /*************************** FLP 接口 */
    public void setFLPLocationListener( FLPLocationListener listener )
    {
        // The listener is stored as given and later invoked on the internal thread.
        this.locationListener = listener;
    }

    /*************************** 成员辅助类 */
    /** VDR 监听 */
    private VDRManager.VDRListener vdrListener = new VDRManager.VDRListener() {
        @Override
        public void onLocationChanged( DidiVDRLocation loc )
        {
            // VDR callbacks are ignored unless VDR came up during startInternal.
            if( !vdrStarted )
            {
                return ;
            }
            // A VDR position counts as valid only when both pos components are positive; otherwise
            // the recent-GPS fallback below is used.
            if( loc.pos[0] > 0 && loc.pos[1] > 0 )
            {
                if( firstVdrLocation )
                {
                    FLPLog.toBamai( "[FLP] --> first vdr location changed " + loc.getCSV() );
                    firstVdrLocation = false;
                }

                InternalLocation internalLocation = new InternalLocation( loc );
                if(vdrAngleDiffs != null) {
                    // Only recall states 0, 2 and 3 with an angle difference below 361 extend the
                    // window; any other sample clears it.
                    if (loc.vdr_recall_state == 0 || loc.vdr_recall_state==2 || loc.vdr_recall_state==3 ) {
                        if (loc.vdr_angle_diff < 361) {
                            // A gap of more than 2000 ms since the last added sample restarts the
                            // window before this value is added.
                            if (vdrAngleDiffStartTime != 0 && System.currentTimeMillis() - vdrAngleDiffStartTime > 2000) {
                                vdrAngleDiffs.clear();
                                vdrAngleDiffStartTime = 0;
                            }
                            vdrAngleDiffs.add(loc.vdr_angle_diff);
                            vdrAngleDiffStartTime = System.currentTimeMillis();
                        } else {
                            vdrAngleDiffs.clear();
                            vdrAngleDiffStartTime = 0;
                        }
                    } else {
                        vdrAngleDiffs.clear();
                        vdrAngleDiffStartTime = 0;
                    }
                    // With at least four samples, the last three are summed and truncated toward
                    // zero to two decimals, for example 1.234 + 2.5 + 0.3 = 4.034, then 403, then
                    // 4.03.
                    if(vdrAngleDiffs.size() > 3){
                        int size = vdrAngleDiffs.size()-1;
                        float diff_three = vdrAngleDiffs.get(size) + vdrAngleDiffs.get(size-1) + vdrAngleDiffs.get(size-2);
                        // 保留两位小数
                        int truncated = (int)(diff_three * 100);
                        internalLocation.setVdrAngleDiffThree(truncated/100.0f);
                    }
                    // Dropping the oldest entry at 11 keeps the window at no more than 10 samples
                    // after each callback.
                    if(vdrAngleDiffs.size() > 10){
                        vdrAngleDiffs.remove(0);
                    }
                }

                else{
                    vdrAngleDiffs = new ArrayList<>();
                }
                publishLocation( internalLocation );
            }
            else
            {
                // GPS first
                long now = System.currentTimeMillis();
                // Without a valid VDR position, the last GPS fix is republished if its timestamp
                // equals the VDR timestamp or it arrived less than 1500 ms ago.
                if( lastGpsLocation != null &&
                        ( loc.ts == lastGpsLocation.getTime() || ( lastGpsLocationTime > 0 && now - lastGpsLocationTime < 1500 ) ) )
                {
                    InternalLocation internalLocation = new InternalLocation( lastGpsLocation );
                    publishLocation( internalLocation );
                }
            }

        }

        @Override
        public void onLocationError( int errCode )
        {
            // VDR errors are only reported as a tracking event with the last GPS arrival time;
            // nothing is sent to the listener.
            HashMap<String, Object> customEvent = new HashMap<>();
            customEvent.put( "errCode", String.valueOf( errCode ) );
            customEvent.put( "newestTS", String.valueOf( lastGpsLocationTime ) );
            Omega.trackEvent( "vdr_loc_error", customEvent );
        }
    };
    /** 1s 心跳，GPS信号超时为 无信号 */
    private Runnable gpsTimeoutChecker = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            if( lastGpsTime != 0 && now - lastGpsTime > gpsTimeoutMs ) {
                // 无GPS信号更新状态
                nlpManager.stopRequest();
                qualityModel.stopJudge();
                firstLocation = true;
                highQuality = false;
            }
            if( internalHandler != null ) {
                internalHandler.postDelayed( gpsTimeoutChecker, gpsTimeoutCheckInterval );
            }
        }
    };
    /** NLP监听 */
    private FLPNlpManager.NLPResultListener nlpResultListener = new FLPNlpManager.NLPResultListener() {
        // Results are dropped unless NLP was configured. The work is posted so it runs on the
        // internal thread, where it clears the error count and restarts both requests and quality
        // judging before using the fixes.
        @Override
        public void onNLPResult( final long timeStamp, final List< NetLocation > netLocs )
        {
            if( internalHandler != null && nlpConfigured )
            {
                internalHandler.post( new Runnable() {
                    @Override
                    public void run() {
                        nlpErrCount = 0;
                        if( nlpManager != null )
                        {
                            nlpManager.startRequest();
                        }
                        if( qualityModel != null )
                        {
                            qualityModel.startJudge();
                        }
                        FusionLocationProvider.this.handleNetLocation( timeStamp, netLocs );
                    }
                } );
            }

        }

        /** 无Wifi导致定位失败：累计失败达到2次后停止net定位，并延时重试 */
        @Override
        public void onNLPErr( int errCode )
        {
            // Only error code 0 counts. The first two such errors just increment the count; the
            // third and each later one stop NLP and quality judging and schedule wifiRetryTask
            // after wifiRetryDelay (600000 ms). Only a successful result resets the count.
            if( errCode == 0 ) {
                if (nlpErrCount >= 2) {
                    if (nlpManager != null) {
                        nlpManager.stopRequest();
                    }
                    if (qualityModel != null) {
                        qualityModel.stopJudge();
                    }
                    FLPLog.toBamai("[FLP] --> Wifi Not Open " + nlpErrCount);
                    if (internalHandler != null) {
                        internalHandler.postDelayed(wifiRetryTask, wifiRetryDelay);
                    }
                } else {
                    ++nlpErrCount;
                }
            }
        }
    };
    /** 延时重试 */
    private Runnable wifiRetryTask = new Runnable() {
        @Override
        public void run()
        {
            if( nlpManager != null )
            {
                nlpManager.requestNLP();
            }
        }
    };
    /** 质量监听 */
    private LocationQualityListener qualityListener = new LocationQualityListener() {
        // Only an exact 1.0 or 0.0 changes highQuality. Any other value keeps the state but still
        // re-sends the current interval to the NLP manager.
        @Override
        public void onLocationQualityChanged( float quality )
        {
            if( quality == 1.0f )
            {
                highQuality = true;
                currentInterval = fusionInterval;
            }
            else if( quality == 0.0f )
            {
                highQuality = false;
                currentInterval = normalInterval;
            }
            FLPLog.toBamai( "[FLP] --> Quality changed : " + quality + " , " + currentInterval );
            nlpManager.setRequestInterval( currentInterval );
        }
    };
    /** 无融合监听 */
    private NoFusionListener noFusionListener = new NoFusionListener() {
        @Override
        public void onCanNotFusion() {
            highQuality = false;
            currentInterval = normalInterval;
            FLPLog.toBamai( "[FLP] --> can not fusion : " + currentInterval );
            nlpManager.setRequestInterval( currentInterval );
            if( qualityModel != null )
            {
                qualityModel.forceChangeQuality();
            }
        }
    };

    /*************************** private 网络处理 */
    private void handleNetLocation( long timeStamp, List< NetLocation > netLocs )
    {
        if( netLocs.size() > 0 )
        {
            NetLocation netLoc = selectNetLocation( netLocs );
            if( netLoc != null )
            {
                netLoc.setTimeStamp( timeStamp );
                if( running && qualityModel != null )
                {
                    qualityModel.updateNetworkLocation( netLoc );
                }

                if( running && coreController != null )
                {
                    coreController.updateNetLocation( netLoc );
                }
            }
        }
    }
    // 选取置信度最高且非跳点的网络定位
    private NetLocation selectNetLocation( List< NetLocation > locations )
    {
        NetLocation netLoc = CoordinateUtils.getMaxConfidencePoint( locations );
        if( locBufferManager.isJumpPoint( netLoc ) )
        {
            return null;
        }
        return netLoc;
    }

    /*************************** 是否配置Nlp定位，取config */
    private void loadNlpConfig()
    {
        long[] config = ApolloProxy.getInstance().requestNLPConfigure();
        if( config != null )
        {
            nlpConfigured = true;
            Const.shortIntervalMs = config[0];
            Const.longIntervalMs = config[1];
            Const.tenSecondIntervalMs = config[2];
            Const.thirtySecondIntervalMs = config[3];
        }
        else
        {
            nlpConfigured = false;
        }
    }

    /*************************** 是否配置VDR定位，取config */
    private void loadVdrConfig()
    {
        // Both values are read once, at construction; vdrEnabled decides whether startInternal
        // starts VDR.
        vdrEnabled = ApolloProxy.getInstance().requestAllowVDR();
        phoneType = ApolloProxy.getInstance().getPhoneType( deviceInfo );
    }

    /**
     * The assets folder quality_models is copied into FLPSDK/ under the parent of the external
     * files directory. The trailing separator lets startInternal append model file names directly.
     */
    private String initModelDir() {
        File outDir = context.getExternalFilesDir(null);
        if (outDir != null) {
            String parentDir = outDir.getParent() + File.separator;
            String dirName = parentDir + "FLPSDK/";
            FileUtils.copyAssetsToDst(context, "quality_models", dirName);
            return dirName;
        }
        return "";
    }

}
