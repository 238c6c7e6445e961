/*
 * Keeps a single fused-location engine that runs only while at least one listener is registered.
 * It feeds that engine with GPS fixes and network positions, and passes its fused results to all
 * listeners on the work thread. The first requestListenFLP starts the engine, GPS listening, the
 * network-request thread and the driver-state listener; removing the last listener stops them all.
 * The engine asks for a network position through an NLP model. Each request runs on a dedicated
 * thread, and its result or error is posted back on the main thread. Driver and order states are
 * turned into numeric codes and forwarded to the engine.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;
import android.location.Location;

import com.didi.flp.FLPLocationListener;
import com.didi.flp.FLPNlpManager;
import com.didi.flp.FusionLocationProvider;
import com.didi.flp.IBamaiLogInterface;
import com.didi.flp.data_structure.FLPLocation;
import com.didi.flp.data_structure.NetLocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.OSLocationWrapper;
import com.didichuxing.bigdata.dp.locsdk.biz.BizManager;
import com.didichuxing.bigdata.dp.locsdk.biz.BizState;
import com.didichuxing.bigdata.dp.locsdk.biz.BizStateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 融合定位管理
 */
public class FLPManager implements BizStateListener {
    private Context         context;
    private FusionLocationProvider     fusionProvider;
    /**
     * Timestamp given by the engine with its network request; it is echoed back with the results
     * so the engine can match them.
     */
    private long        nlpRequestTime;
    /**
     * Local wall-clock time when the request was built; it is stamped on every returned
     * NetLocation.
     */
    private long            requestTimestamp;
    private FLPLocation lastFlpLocation;
    /**
     * Set by the engine through the NLP model; both the result and the error paths skip delivery
     * while it is null.
     */
    private FLPNlpManager.NLPResultListener nlpResultListener;

    GpsManager.GPSListener gpsListener = new GpsManager.GPSListener() {
        @Override
        public void onLocationChanged(OSLocationWrapper wrapper) {
            // Read into a local because stopFlp can null the field; this avoids the field turning
            // null between the check and the call.
            FusionLocationProvider provider = fusionProvider;
            if(provider != null) {
                provider.updateGPS(wrapper.getLocation());
            }
        }
    };
    private GpsManager                  gpsManager;


    /**
     * Holder idiom: the instance is created on the first getInstance call, with initialization
     * made thread-safe by class loading.
     */
    private static class InstanceHolder {
        final static FLPManager sInstance = new FLPManager();
    }

    public FLPLocation getFLPLocation(){
        return lastFlpLocation;
    }

    public static FLPManager getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * A copy-on-write set allows notifyFlpListeners to iterate while listeners are added or
     * removed, and it ignores duplicates.
     */
    CopyOnWriteArraySet<FLPListener> flpListeners = new CopyOnWriteArraySet<>();

    private FLPManager() {}

    /**
     * Must be called before the first listener registers; otherwise startFlp returns without
     * starting anything.
     */
    public void init(Context context) {
        this.context = context;
    }

    private void startFlp() {
        if (context == null) {
            return;
        }

        // The request thread is started before the NLP model is installed, because every engine
        // request is posted to it.
        ThreadDispatcher.getFlpRequestDidiNlpThread().start();
        fusionProvider = FusionLocationProvider.getInstance(context.getApplicationContext());
        fusionProvider.setFLPLogInterface(new IBamaiLogInterface() {
            @Override
            public void log(String s) {
                LogHelper.logBamai(s);
            }
        });
        fusionProvider.setFLPLocationListener(new FLPLocationListener() {
            @Override
            public void onLocationChanged(final FLPLocation flpLocation) {
                // The fix's timestamp is corrected before it is cached, so getFLPLocation returns
                // the adjusted value.
                LocNTPHelper.adjustDIDIFLPTimestamp(flpLocation);
                lastFlpLocation = flpLocation;
                ThreadDispatcher.getWorkThread().post(new Runnable() {
                    @Override
                    public void run() {
                        notifyFlpListeners(flpLocation);
                    }
                });
            }

            @Override
            public void onLocationError(int errorCode) {
            }
        });

        FLPNlpManager.getInstance(context).setNLPModel(new FLPNlpManager.INLPModel() {
            @Override
            public void requestNLPAsync(final long timestamp, final Location location) {
                ThreadDispatcher.getFlpRequestDidiNlpThread().post(new Runnable() {
                    @Override
                    public void run() {
                        nlpRequestTime = timestamp;
                        requestNlp(location);
                    }
                });

            }

            @Override
            public void setNLPResultListener(FLPNlpManager.NLPResultListener listener) {
                nlpResultListener = listener;
            }
        });
        fusionProvider.start();

        gpsManager = GpsManager.getInstance();
        gpsManager.init(context);
        gpsManager.requestListenGps(gpsListener);

        BizManager.getIntance().registerBizStateListener(this);
    }

    /**
     * A null GPS fix produces no request and no callback. Without wifi data (neither the wifi nor
     * the mixed flag), the engine gets onNLPErr(0) on the main thread. Otherwise the GPS fix is
     * attached, the network request runs synchronously on this thread, and each returned location
     * is converted. If the response or its list is null, nothing is posted.
     */
    private void requestNlp(final Location gps) {
        if (gps == null) {
            return;
        }
        DIDINLPRequester requester = new DIDINLPRequester(context);
        requester.prepareNewRequestData();
        requestTimestamp = System.currentTimeMillis();

        final LocationServiceRequest requestData = requester.getRequestData();
        if (requestData.valid_flag != ValidFlagEnum.wifi.ordinal()
                && requestData.valid_flag != ValidFlagEnum.mixed.ordinal()) {
            ThreadDispatcher.getMainThread().post(new Runnable() {
                @Override
                public void run() {
                    if (nlpResultListener != null) {
                        nlpResultListener.onNLPErr(0);
                    }
                }
            });
        } else {

            final List<NetLocation> nlpResults = new ArrayList<>();

            final ErrInfo errInfo = new ErrInfo();
            requester.appendExtraGPSData(gps);
            LocationServiceResponse serviceResponse = requester.requestNetworkLocation(errInfo);

            if (serviceResponse != null && serviceResponse.locations != null) {
                for (location_info_t locationInfoT : serviceResponse.locations) {
                    nlpResults.add(toNetLocation(locationInfoT,requestTimestamp));
                }
                ThreadDispatcher.getMainThread().post(new Runnable() {
                    @Override
                    public void run() {
                        if (nlpResultListener != null) {
                            nlpResultListener.onNLPResult(nlpRequestTime, nlpResults);
                        }
                    }
                });
            }
        }
    }


    private NetLocation toNetLocation(location_info_t locationInfoT,long timeStamp) {
        NetLocation location = new NetLocation();
        location.setTimeStamp(timeStamp);
        location.setAccuracy(locationInfoT.accuracy);
        location.setConfidence(locationInfoT.confidence);
        // The engine receives the GCJ coordinates of the response, not WGS84.
        location.setLat(locationInfoT.lat_gcj);
        location.setLon(locationInfoT.lon_gcj);

        return location;
    }

    private void stopFlp() {
        LogHelper.logBamai("FLPManager stop mFLPProvider=" + fusionProvider + " mGpsManager=" + gpsManager);
        // Stops the request thread first, so no further network requests are processed after the
        // engine stops.
        ThreadDispatcher.getFlpRequestDidiNlpThread().stop();

        if (fusionProvider != null) {
            fusionProvider.stop();
            fusionProvider = null;
        }

        if (gpsManager != null) {
            gpsManager.removeListenGps(gpsListener);
            gpsManager = null;
        }

        BizManager.getIntance().unregisterBizStateListener(this);
        lastFlpLocation = null;

    }


    /**
     * Synchronized together with requestListenFLP, so the empty check and the start or stop happen
     * atomically; stopping happens only when the set becomes empty.
     */
    public synchronized void removeListenFLP(FLPListener l) {
        flpListeners.remove(l);
        if (flpListeners.size() == 0) {
            stopFlp();
        }
    }

    /**
     * The engine starts before the first listener is added, so the size check sees zero only once
     * per running period.
     */
    public synchronized void requestListenFLP(FLPListener l) {
        if (flpListeners.size() == 0) {
            startFlp();
        }
        if (!flpListeners.contains(l)) {
            flpListeners.add(l);
        }
    }


    public interface FLPListener {

        void onLocationChanged(FLPLocation flpLocation);

        void onLocationErr(int errCode);
    }

    private void notifyFlpListeners(FLPLocation loc) {
        for (FLPListener fl : flpListeners) {
            fl.onLocationChanged(loc);
        }
    }

    @Override
    public void onBizStateChanged(BizState bizState, String phone, String orderId) {
        // The mapping is done on the calling thread; the engine call is queued on the work thread
        // and is skipped if the engine has stopped or the state has no code.
        final int vdrBizState = toVdrState(bizState);
        LogHelper.logBamai("FLPManager.onBizStateChanged bizState=" + bizState + " phone=" + phone + " orderId=" + orderId + " vdrProvider.vaild=" + (fusionProvider != null));

        ThreadDispatcher.getWorkThread().post(new Runnable() {
            @Override
            public void run() {
                FusionLocationProvider provider = fusionProvider;
                if (provider != null) {
                    if (vdrBizState != Integer.MIN_VALUE) {
                        provider.onDriverStateChanged(vdrBizState, phone, orderId);
                    }
                }
            }
        });
    }

    /**
     * Maps each driver or order state to a fixed code from 0 to 6; for example, ORDER_ONTRIP gives
     * 4. Any other state gives Integer.MIN_VALUE, which onBizStateChanged treats as "do not
     * forward".
     */
    private int toVdrState(BizState bizState) {
        switch (bizState) {
            case USER_DRIVER_START_OFF:
                return 0;

            case USER_DRIVER_END_OFF:
                return 1;

            case ORDER_PICKUP:
                return 2;

            case ORDER_WAIT:
                return 3;

            case ORDER_ONTRIP:
                return 4;

            case ORDER_COMPLETE:
                return 5;

            case ORDER_CANCEL:
                return 6;


            default:
                return Integer.MIN_VALUE;
        }
    }
}
