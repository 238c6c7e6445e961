/*
 * What the gateway push registers the device with: the app type, the server that collects push
 * ids, the app version, the device identifiers and the signed-in user.
 */
package com.didi.foundation.sdk.push;

/**
 * A plain mutable holder with no validation or defaults of its own: each String stays null and
 * appType stays 0 until its setter is called.
 */
public class PushParam {

    /**
     * Kept as a bare int; nothing here limits which values are allowed.
     */
    private int appType;
    private String host;
    private String appVersion;
    private String imei;
    private String phone;
    private String userToken;
    private String uid;
    private String deviceToken;

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        // Setters only store the value, so a registration built from this object uses whatever was
        // last set, and clearing a field means setting it to null.
        this.deviceToken = deviceToken;
    }
}
