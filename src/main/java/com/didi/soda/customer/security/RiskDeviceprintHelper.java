/*
 * Connects the risk device-print SDK to the app: init starts the SDK for the FOODC_GLOBAL business
 * type and registers a listener that the SDK calls to pull extra data. Each pull goes through
 * getExtraData2 into buildExtraData, which fills a fresh RiskDeviceprintExtraData from version,
 * login, location and locale sources and returns it as JSON. init must run before the SDK can call
 * back. Failures never reach the SDK as exceptions: they are reported and turned into an empty
 * string.
 */
package com.didi.soda.customer.security;

import android.app.Application;

import com.didi.sdk.util.SystemUtil;
import com.didi.security.external.INewtonExtraDataListener;
import com.didi.security.external.WSGRiskDeviceprintGlobal;
import com.didi.security.external.WSGRiskDeviceprintGlobalBizType;
import com.didi.soda.customer.foundation.crash.ExceptionKind;
import com.didi.soda.customer.foundation.rpc.RpcTime;
import com.didi.soda.customer.foundation.util.LocationUtil;
import com.didi.soda.customer.foundation.util.LoginUtil;
import com.didi.soda.customer.service.LocaleService;
import com.didi.soda.customer.foundation.util.ServiceLocator;
import com.google.gson.GsonBuilder;

import reporting.ExceptionReporter;
import logging.AppLogger;

public class RiskDeviceprintHelper {

    public static final String TAG = "RiskDeviceprintHelper";

    public static String getExtraData2(Application application) {
        return buildExtraData(application);
    }

    /**
     * Returns an empty string rather than null, both for a null application and for any exception,
     * so the listener always hands the SDK a non-null value. A new object is built on every call,
     * so each JSON holds the values current at that moment.
     */
    public static String buildExtraData(Application application) {
        if (application != null) {
            RiskDeviceprintExtraData extraData = new RiskDeviceprintExtraData();
            try {
                extraData.setProductId(String.valueOf(392));
                extraData.setTimestamp(String.valueOf(RpcTime.getTimestamp()));
                extraData.setAppVersion(nullToEmpty(SystemUtil.getVersionName(application)));
                extraData.setCallingCode(nullToEmpty(LoginUtil.getCallingCode()));
                extraData.setChannel(nullToEmpty(SystemUtil.getChannelId()));
                extraData.setCountryCode(nullToEmpty(LocationUtil.getCountryCode()));
                extraData.setDataType("10");
                extraData.setLang(nullToEmpty(ServiceLocator.getService(LocaleService.class).getLanguage()));
                extraData.setLat(nullToEmpty(String.valueOf(LocationUtil.getLatitude())));
                extraData.setLng(nullToEmpty(String.valueOf(LocationUtil.getLongitude())));
                extraData.setLocale(nullToEmpty(ServiceLocator.getService(LocaleService.class).getLanguageTag()));
                extraData.setLocationCityid(String.valueOf(LocationUtil.getCityId()));
                extraData.setToken(nullToEmpty(LoginUtil.getToken()));

                String json = new GsonBuilder().disableHtmlEscaping().create().toJson(extraData);
                // 0 = success, 1 = failure
                ST.trackResult(0);
                return json;
            } catch (Exception e) {
                // Any exception from the lookups above lands here and is reported as UNEXPECTED
                // before the empty result is returned.
                ExceptionReporter.report(e, ExceptionKind.UNEXPECTED);
                ST.trackResult(1);
                return "";
            }
        }
        ST.trackResult(1);
        return "";
    }

    public static void init(Application application) {
        if (application != null) {
            AppLogger.e(TAG, "init");

            WSGRiskDeviceprintGlobal.initSDK(application, WSGRiskDeviceprintGlobalBizType.FOODC_GLOBAL);
            registerExtraDataListener(application);
        }
    }

    public static void setUserInfo(Application application, String uid, String token) {
    }

    public static void logout() {
        AppLogger.e(TAG, "logoutVendor");
        ST.reset();
        WSGRiskDeviceprintGlobal.logoutVendor();
    }

    /**
     * Maps null to "" and passes every other value, including an empty string, through unchanged.
     */
    public static String nullToEmpty(String arg) {
        if (arg == null) {
            return "";
        }
        return arg;
    }

    public static void registerExtraDataListener(final Application application) {
        // The anonymous listener captures this application, so every later SDK callback builds its
        // data from that same instance.
        WSGRiskDeviceprintGlobal.setNewtonExtraDataListener(new INewtonExtraDataListener() {
            @Override
            public String getExtraData() {
                AppLogger.e(TAG, "getExtraData");
                return getExtraData2(application);
            }
        });
    }
}
