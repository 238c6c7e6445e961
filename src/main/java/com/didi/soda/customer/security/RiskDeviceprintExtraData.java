/*
 * Holds the device and session values that RiskDeviceprintHelper gathers and serializes with Gson
 * into its extra-data JSON string. Every field is a String that starts empty, so an instance that
 * is never filled still serializes each key with an empty value. Setters return the same instance
 * so calls can be chained, and the getters only read back what was set.
 */
package com.didi.soda.customer.security;

import com.didi.soda.customer.foundation.rpc.entity.IEntity;

public class RiskDeviceprintExtraData implements IEntity {
    /**
     * Because this field is static, Gson's default serialization leaves it out of the JSON; it
     * only matters to Java serialization.
     */
    private static final long serialVersionUID = 4804864277145190534L;

    public RiskDeviceprintExtraData() {
    }

    /**
     * Gson uses these field names as the JSON keys, so renaming a field changes the key in the
     * payload; the timestamp, coordinates and city id are kept as text rather than numbers.
     */
    private String productId = "";
    private String timestamp = "";//时间戳
    private String appVersion = "";//app 版本号
    private String callingCode = "";//区号
    private String channel = "";//渠道标识
    private String countryCode = "";//国家 code
    private String dataType = "";
    private String lang = "";//语言
    private String lat = "";
    private String lng = "";
    private String locale = "";// 国家 + 语言
    private String locationCityid = "";
    private String token = "";

    public String getAppVersion() {
        return appVersion;
    }

    public String getCallingCode() {
        return callingCode;
    }

    public String getChannel() {
        return channel;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDataType() {
        return dataType;
    }

    public String getLang() {
        return lang;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getLocale() {
        return locale;
    }

    public String getLocationCityid() {
        return locationCityid;
    }

    public String getProductId() {
        return productId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    /**
     * Setters store null as given. A later getter then returns null, and Gson leaves that key out
     * by default, which is why the helper wraps most inputs with nullToEmpty.
     */
    public RiskDeviceprintExtraData setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public RiskDeviceprintExtraData setCallingCode(String callingCode) {
        this.callingCode = callingCode;
        return this;
    }

    public RiskDeviceprintExtraData setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public RiskDeviceprintExtraData setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public RiskDeviceprintExtraData setDataType(String dataType) {
        this.dataType = dataType;
        return this;
    }

    public RiskDeviceprintExtraData setLang(String lang) {
        this.lang = lang;
        return this;
    }

    public RiskDeviceprintExtraData setLat(String lat) {
        this.lat = lat;
        return this;
    }

    public RiskDeviceprintExtraData setLng(String lng) {
        this.lng = lng;
        return this;
    }

    public RiskDeviceprintExtraData setLocale(String locale) {
        this.locale = locale;
        return this;
    }

    public RiskDeviceprintExtraData setLocationCityid(String locationCityid) {
        this.locationCityid = locationCityid;
        return this;
    }

    public RiskDeviceprintExtraData setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public RiskDeviceprintExtraData setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public RiskDeviceprintExtraData setToken(String token) {
        this.token = token;
        return this;
    }
}
