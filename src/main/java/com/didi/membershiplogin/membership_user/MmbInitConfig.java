package com.didi.membershiplogin.membership_user;

import android.content.Context;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

/**
 * Values and callbacks the host supplies to this module. Identity and device fields are all
 * nullable, so readers must handle null for each one.
 */
public interface MmbInitConfig {

    boolean isDebugMode();

    String getToken();// token
    String getUUID();// uuid
    String getSUUID();// sUUID
    String getPhone();// phone
    String getUid();// uid
    String getCityId();// cityId
    String getOriginId();// sourceId

    IWebViewListener getWebViewListener();

    String getDeviceId(); // 设备id
    String getBizType(); // 业务类型
    String getLang(); // 语言编码
    String getTerminalId();
    String getCpuSerialNo();
    String getAndroidID();
    String getMacSerialNo();
    String getNetworkType();
    String getImei();
    String getLocCountry();
    String getCurrency(); //售卖币种
    String getTimeZoneUtcOffset(); // 时区

    boolean isLogin(Context context);

    /**
     * Takes a Context rather than an Activity, so implementations cannot assume they have an
     * Activity to launch from.
     */
    void startLogin(Context context);

    String getVersionName(Context context);

    int getVersionCode();

    String getChannel(Context context);

    HashMap<String, Object> getCommonParam(Context context);

    /**
     * API签名
     */
    String generateSignature(Map<String, Object> params);

    String getMapTypeString(Context context);

    /**
     * 当前平台 app
     */
    String getPlatformType();

    /**
     * 获取定位sdk 经纬度
     * @param context
     * @return first-lat second-lng
     */
    Pair<Double, Double> getDidiLocation(Context context);

    /**
     * 获取 gps 和 network 最近一次经纬度
     * @param context
     * @return first-lat second-lng
     */
    Pair<Double, Double> getLastKnownLocation(Context context);
}
