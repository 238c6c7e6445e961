/*
 * Keeps one process-wide manager that polls a pluggable network-location model with the most
 * recent known Location. Callers set a Handler, a model and a location; startRequest then posts a
 * Runnable that asks the model for a result and reposts itself every requestInterval milliseconds
 * while requesting stays true, and stopRequest removes the pending post and clears the flag. The
 * model reports results or error codes through NLPResultListener, which is set on the model, not
 * on this manager.
 */
package com.didi.flp;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.utils.FLPLog;

import java.util.List;

public class FLPNlpManager {

    // ERROR_INFO
    public final static int REQUEST_ERROR_NO_WIFI = 0;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private static volatile FLPNlpManager instance;
    private Context context;
    private Location lastLocation = null;

    public interface NLPResultListener {
        void onNLPResult(long timestamp, List<NetLocation> results);

        void onNLPErr(int errType);
    }


    public interface INLPModel {
        void setNLPResultListener(NLPResultListener listener);

        void requestNLPAsync(long timestamp, Location loc);
    }


    private INLPModel nlpModel;

    private volatile Handler handler;
    /**
     * Milliseconds, since it goes to postDelayed; a new value applies from the next repost.
     */
    private long requestInterval = 20 * 1000;
    private volatile boolean requesting = false;

    private Runnable regularRequestTask;

    private FLPNlpManager(Context context) {
        this.context = context;

    }

    /**
     * Only the context from the first call is kept; later calls return the same instance and
     * ignore their argument.
     */
    public static FLPNlpManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FLPNlpManager.class) {
                if (instance == null) {
                    instance = new FLPNlpManager(context);
                }
            }
        }
        return instance;
    }

    void setLastLocation(Location lastLocation) {
        // Null is ignored, so requests keep using the last non-null location.
        if (lastLocation != null)
            this.lastLocation = lastLocation;
    }

    void setRequestInterval(long requestInterval) {
        this.requestInterval = requestInterval;
    }

    void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setNLPModel(INLPModel NLPModel) {
        this.nlpModel = NLPModel;
    }

    INLPModel getNLPModel() {
        return this.nlpModel;
    }

    /**
     * One-off request. Nothing happens until a location and a model have been set.
     */
    void requestNLP() {
        if (lastLocation != null && nlpModel != null) {
            nlpModel.requestNLPAsync(System.currentTimeMillis(), lastLocation);
        }
    }

    void startRequest() {
        // Stops a second call from starting a parallel chain that would double the request rate.
        if (requesting) return;
        // Without a handler nothing is posted and requesting stays false, so a call after
        // setHandler can still start polling.
        if (handler != null) {
            // 启动轮询
            regularRequestTask = new RegularNetworkLocationRequest();
            handler.post(regularRequestTask);
            requesting = true;
            FLPLog.toBamai("[FLP.NL] --> start request with interval" + requestInterval);
        }
    }

    void stopRequest() {
        if (!requesting) return;
        if (handler != null) {
            handler.removeCallbacks(regularRequestTask);
        }
        // Cleared even with no handler; run checks it before reposting, so a task already
        // executing ends the chain.
        requesting = false;
        FLPLog.toBamai("[FLP.NL] --> stop request with interval" + requestInterval);
    }

    private class RegularNetworkLocationRequest implements Runnable {
        @Override
        public void run() {
            // A missing location or model only skips this round; the chain still reposts, so
            // values set later are picked up.
            if (lastLocation != null && nlpModel != null) {
                nlpModel.requestNLPAsync(System.currentTimeMillis(), lastLocation);
                FLPLog.toBamai("[FLP.NL] --> request is post"
                        + lastLocation.getSpeed() + " , "
                        + lastLocation.getLongitude() + " , "
                        + lastLocation.getLatitude());
            }
            if (requesting && handler != null) {
                handler.postDelayed(regularRequestTask, requestInterval);
            }
        }
    }
}
