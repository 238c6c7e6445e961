/*
 * Carries weak-network detection settings and turns them into the Params that AlsaVan.start takes.
 * AlsaVanParamsBuilder supplies defaults and setters, and build copies them into an AlsaVanParam.
 * convert puts the host and timing fields into DetectParams and the RTT fields into
 * ObserverParams, adds the open flag, and attaches a default-network registrar when both an
 * application and a non-empty host are set. AlsaVanDetectManger.init runs convert and then
 * AlsaVan.start.
 */
package com.didi.foundation.sdk.net.alsavan;

import android.app.Application;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import alsavan.DetectParams;
import alsavan.NetworkCallbackRegisterN;
import alsavan.ObserverParams;
import alsavan.Params;

/**
 * Weak-network settings, obtainable only through AlsaVanParamsBuilder because the constructor is
 * private. The fields stay public and mutable, and changes affect any later convert() call.
 */
public final class AlsaVanParam {
    /**
     * Passed unchanged to Params.setOpen by convert; build takes it from the builder's open field,
     * false unless set.
     */
    public boolean mOpen;
    /**
     * Used twice: AlsaVanDetectManger.init hands it to AlsaVan.start, and the registrar looks up
     * ConnectivityManager through it. The registrar reads this field when register runs, not when
     * convert runs, so it sees any later reassignment.
     */
    public Application mApp;

    /**
     * Copied into DetectParams, and also gates the registrar: convert attaches it only when host
     * is neither null nor empty.
     */
    public String host;
    // metrics 参数
    public int rttRange;
    /**
     * No range check is made on any int field in this class; zero or negative values reach
     * DetectParams or ObserverParams as given.
     */
    public int rttTimeout;
    public int rttCount;
    public int interval;
    public int dnsTimeout;
    public int pingTimeout;
    // observer参数
    public int failedRequestRTT;
    public int rttMaxCache;
    public int rttHalfLife;
    /**
     * The only double setting; it goes to ObserverParams.setTransRTTCoefficient and defaults to
     * 1.0 in the builder.
     */
    public double transRTTCoefficient;
    public int httpRttThreshold;
    public int rttEffectiveTimeMax;
    public int httpRttEffectiveBodySize;
    public int median;

    /**
     * Builds a new DetectParams on each call from host and the six metric fields.
     */
    public final DetectParams buildDetectParams() {
        DetectParams detectParams = new DetectParams();
        detectParams.setHost(this.host);
        detectParams.setRttRange(this.rttRange);
        detectParams.setRttCount(this.rttCount);
        detectParams.setRttTimeout(this.rttTimeout);
        detectParams.setInterval(this.interval);
        detectParams.setDnsTimeout(this.dnsTimeout);
        detectParams.setPingTimeout(this.pingTimeout);

        return detectParams;
    }

    /**
     * Builds a new ObserverParams on each call from the eight observer fields, including the
     * double coefficient.
     */
    public final ObserverParams buildObserverParams() {
        ObserverParams observerParams = new ObserverParams();
        observerParams.setFailedRequestRTT(this.failedRequestRTT);
        observerParams.setRttMaxCache(this.rttMaxCache);
        observerParams.setRttHalfLife(this.rttHalfLife);
        observerParams.setTransRTTCoefficient(this.transRTTCoefficient);
        observerParams.setHttpRttThreshold(this.httpRttThreshold);
        observerParams.setRttEffectiveTimeMax(this.rttEffectiveTimeMax);
        observerParams.setHttpRttEffectiveBodySize(this.httpRttEffectiveBodySize);
        observerParams.setMedian(this.median);

        return observerParams;
    }

    /**
     * Each call creates new DetectParams, ObserverParams and Params objects from the current field
     * values, so changing a field between calls affects only the next result.
     */
    public Params convert() {

        DetectParams detectParams = buildDetectParams();
        ObserverParams observerParams = buildObserverParams();
        Params alsaVanParams = new Params(observerParams, detectParams);
        alsaVanParams.setOpen(mOpen);

        //注册 默认networkCallback 用来获取默认网卡变更通知
        if (mApp != null && !TextUtils.isEmpty(host)) {
            alsaVanParams.setNetworkCallbackRegisterN(new NetworkCallbackRegisterN() {
                @Override
                public void register(ConnectivityManager.NetworkCallback networkCallback) {
                    // "connectivity" is the value of Context.CONNECTIVITY_SERVICE; whatever
                    // callback register receives is registered as the default-network callback.
                    ConnectivityManager conn = (ConnectivityManager) mApp.getSystemService("connectivity");
                    // If no ConnectivityManager is returned, the callback is not registered and
                    // nothing reports it.
                    if (conn != null) conn.registerDefaultNetworkCallback(networkCallback);
                }
            });
        }
        return alsaVanParams;
    }

    /**
     * All seventeen values are positional; build must pass them in this exact order, and swapping
     * two int arguments would still compile.
     */
    private AlsaVanParam(boolean isOpen, Application application, String host,
                         int rttRange, int rttTimeout, int rttCount, int interval, int dnsTimeout, int pingTimeout,
                         int failedRequestRTT, int rttMaxCache, int rttHalfLife, double transRTTCoefficient,
                         int httpRttThreshold, int rttEffectiveTimeMax, int httpRttEffectiveBodySize, int median) {
        mOpen = isOpen;
        mApp = application;
        this.host = host;
        this.rttRange = rttRange;
        this.rttTimeout = rttTimeout;
        this.rttCount = rttCount;
        this.interval = interval;
        this.dnsTimeout = dnsTimeout;
        this.pingTimeout = pingTimeout;

        this.failedRequestRTT = failedRequestRTT;
        this.rttMaxCache = rttMaxCache;
        this.rttHalfLife = rttHalfLife;
        this.transRTTCoefficient = transRTTCoefficient;
        this.httpRttThreshold = httpRttThreshold;
        this.rttEffectiveTimeMax = rttEffectiveTimeMax;
        this.httpRttEffectiveBodySize = httpRttEffectiveBodySize;
        this.median = median;
    }

    /*******************************************************************************************
     * ************************************ 以下为内部类 ************************************
     ********************************************************************************************/

    public static final class AlsaVanParamsBuilder {
        /**
         * open and app are public, so a caller can assign them directly as well as through setOpen
         * and setApplication.
         */
        public boolean open = false;
        public Application app = null;
        private String host = null;

        //metric
        private int rttRange = 5000;
        private int rttTimeout = 2000;
        private int rttCount = 3;
        private int interval = 7000;
        private int dnsTimeout = 2000;
        private int pingTimeout = 1000;
        //Observer
        private int failedRequestRTT = 7000;
        //rtt最大缓存数量
        private int rttMaxCache = 30;
        //rtt衰减半衰期
        private int rttHalfLife = 15000;
        //rtt折算系数
        private double transRTTCoefficient = 1.0D;
        //rtt阈值
        private int httpRttThreshold = 500;
        //rtt值和数据大小有效，时间系数最大值
        private int rttEffectiveTimeMax = 10000;
        //rtt 有效大小
        private int httpRttEffectiveBodySize = 524288;
        //中位数模式，默认是0
        private int median = 0;

        /**
         * Instances come only from create.
         */
        private AlsaVanParamsBuilder() {

        }

        public static AlsaVanParamsBuilder create() {
            return new AlsaVanParamsBuilder();
        }

        /**
         * Values are copied into the result at build time, so later setter calls do not change a
         * AlsaVanParam already built.
         */
        public AlsaVanParam build() {
            // Each build call returns a new AlsaVanParam, so one builder can produce several
            // independent params.
            return new AlsaVanParam(open, app, host, rttRange, rttTimeout, rttCount, interval, dnsTimeout, pingTimeout,
                    failedRequestRTT, rttMaxCache, rttHalfLife, transRTTCoefficient, httpRttThreshold, rttEffectiveTimeMax,
                    httpRttEffectiveBodySize, median);
        }

        /**
         * Without an application, convert() sets no network callback and AlsaVan.start receives a
         * null app.
         */
        public AlsaVanParamsBuilder setApplication(Application application) {
            app = application;
            return this;
        }

        /**
         * Setters store the value without checks and return this for chaining, e.g.
         * create().setHost(h).setOpen(true).build().
         */
        public AlsaVanParamsBuilder setDnsTimeout(int dnsTimeout) {
            this.dnsTimeout = dnsTimeout;
            return this;
        }

        public AlsaVanParamsBuilder setFailedRequestRTT(int failedRequestRTT) {
            this.failedRequestRTT = failedRequestRTT;
            return this;
        }

        /**
         * A null or empty host still builds, but convert then attaches no network registrar.
         */
        public AlsaVanParamsBuilder setHost(String host) {
            this.host = host;
            return this;
        }

        public AlsaVanParamsBuilder setHttpRttEffectiveBodySize(int httpRttEffectiveBodySize) {
            this.httpRttEffectiveBodySize = httpRttEffectiveBodySize;
            return this;
        }

        public AlsaVanParamsBuilder setHttpRttThreshold(int httpRttThreshold) {
            this.httpRttThreshold = httpRttThreshold;
            return this;
        }

        public AlsaVanParamsBuilder setInterval(int interval) {
            this.interval = interval;
            return this;
        }

        public AlsaVanParamsBuilder setMedian(int median) {
            this.median = median;
            return this;
        }

        public AlsaVanParamsBuilder setOpen(boolean open) {
            this.open = open;
            return this;
        }

        public AlsaVanParamsBuilder setPingTimeout(int pingTimeout) {
            this.pingTimeout = pingTimeout;
            return this;
        }

        public AlsaVanParamsBuilder setRttCount(int rttCount) {
            this.rttCount = rttCount;
            return this;
        }

        public AlsaVanParamsBuilder setRttEffectiveTimeMax(int rttEffectiveTimeMax) {
            this.rttEffectiveTimeMax = rttEffectiveTimeMax;
            return this;
        }

        public AlsaVanParamsBuilder setRttHalfLife(int rttHalfLife) {
            this.rttHalfLife = rttHalfLife;
            return this;
        }

        public AlsaVanParamsBuilder setRttMaxCache(int rttMaxCache) {
            this.rttMaxCache = rttMaxCache;
            return this;
        }

        public AlsaVanParamsBuilder setRttRange(int rttRange) {
            this.rttRange = rttRange;
            return this;
        }

        public AlsaVanParamsBuilder setRttTimeout(int rttTimeout) {
            this.rttTimeout = rttTimeout;
            return this;
        }

        public AlsaVanParamsBuilder setTransRTTCoefficient(double transRTTCoefficient) {
            this.transRTTCoefficient = transRTTCoefficient;
            return this;
        }
    }
}
