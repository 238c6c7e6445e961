/*
 * Gathers string constants, mostly short parameter names such as "lat", "uid" or "sig", so that
 * callers spell each one the same way. Every field but SIGN_KEY is a static final String set from
 * a literal, which makes it a compile-time constant that Java copies into each caller, so changing
 * a value takes recompiling those callers.
 */
package com.didi.global.fintech.membership.constant;

public class MmbParam {
    /**
     * The literals mix lowercase, snake_case and camelCase forms, so each must be kept exactly as
     * written rather than normalised.
     */
    public static final String MAP_TYPE="maptype";
    public static final String VERIFY_SDK_VERSION="verifySdkVersion";
    public static final String LATITUDE = "lat"; //网络位置纬度
    public static final String LONGITUDE = "lng"; //网络位置经度
    public static final String CHANNEL = "channel";
    public static final String MODEL = "model";
    public static final String VCODE = "vcode";
    public static final String CPU = "cpu";
    public static final String OS = "os";
    public static final String SOURCE = "source";
    public static final String LANG = "lang";
    public static final String DEVICE_ID = "dviceid";
    public static final String DATA_TYPE = "datatype";
    public static final String PHONE = "phone";
    public static final String PRODUCT_ID = "product_id";
    public static final String TIME = "time";
    public static final String SIGNATURE = "sig";
    public static final String TOKEN = "token";
    public static final String APPSFLYER_ID = "aid";
    public static final String IDFA = "idfa";
    public static final String FIREBASE_ID = "frid";
    public static final String OMEGA_ID = "oid";
    public static final String CURRENCY = "currency";
    public static final String BIZ_TYPE = "biz_type";
    public static final String BIZ_LINE = "bizLine";
    public static final String UUID = "uuid";
    public static final String TRIP_TYPE = "trip_type";
    /**
     * Holds "trip_cityid", a different string from TRIP_CITY_ID's "trip_city_id", so the two
     * constants cannot be swapped.
     */
    public static final String TRIP_CITY = "trip_cityid";
    public static final String TRIP_COUNTRY = "trip_country";
    public static final String IP = "ip";
    public static final String FINTECH_TOKEN = "fintech_token";
    public static final String COUNTY_ID = "countyId";
    public static final String COUNTY_GROUP_ID = "countyGroupId";
    public static final String ORIGIN_ID = "origin_id";
    public static final String COUNTRY = "country";
    public static final String LOCATION_COUNTRY = "location_country";
    public static final String LOCATION_CITY_ID = "location_cityid";
    public static final String UTC_OFFSET = "utc_offset";
    public static final String USER_ROLE = "user_role";
    public static final String TERMINAL_ID = "terminal_id";
    public static final String SUUID = "suuid";
    public static final String NETWORK_TYPE = "networkType";
    public static final String PLATFORM_TYPE = "platform_type";
    public static final String PIXELS = "pixels";
    public static final String APP_VERSION = "appversion";
    public static final String UID = "uid";
    public static final String IMEI = "imei";
    public static final String MAC = "mac";
    public static final String IMSI = "imsi";
    public static final String ANDROID_ID = "android_id";
    public static final String A3 = "a3";
    /**
     * Its string differs from those of LOCATION_CITY_ID and TRIP_CITY_ID.
     */
    public static final String CITY_ID = "city_id";
    public static final String CITY_NAME = "city_name"; // 城市名称
    public static final String LOCALE = "locale"; //当前语言
    public static final String PHONE_COUNTRY_CODE = "phone_country_code"; // 国家号
    /**
     * Not final, so any code may reassign it at runtime and later reads see the new value; being
     * non-final it is also read at runtime rather than copied into callers.
     */
    public static String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
    public static final String TRIP_CITY_ID = "trip_city_id";
    /**
     * Spelled differently from VERIFY_SDK_VERSION's "verifySdkVersion", so the two are separate
     * keys.
     */
    public static final String SDK_VERSION = "hermesSdkVersion";
    public static final String CANCEL = "cancel";
    /**
     * Java string comparison is case-sensitive, so "appID" does not match "appid".
     */
    public static final String BFF_APP_ID = "appID";
}
