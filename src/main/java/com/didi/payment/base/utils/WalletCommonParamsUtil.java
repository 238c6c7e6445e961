package com.didi.payment.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.didi.payment.base.exts.ApplicationContextProvider;

import java.util.HashMap;

/**
 * Named reads of the common parameters of {@link PayBaseParamUtil}, and which app the wallet
 * runs in.
 */
public class WalletCommonParamsUtil {

    /** Package of the 99Pay wallet app. */
    public static final String PACKAGE_99PAY = "com.pribeno.wallet";
    /** Package of the 99 passenger app (Brazil). */
    public static final String PACKAGE_99_PASSENGER = "com.taxis99";

    public static HashMap<String, Object> getAllParams(Context context) {
        return PayBaseParamUtil.getHttpBaseParams(context);
    }

    public static HashMap<String, Object> getCommonParam(Context context) {
        return PayBaseParamUtil.getHttpBaseParams(context);
    }

    public static Object getCommonParam(Context context, String key) {
        return PayBaseParamUtil.getHttpBaseParams(context).get(key);
    }

    public static String getUID(Context context) {
        return text(context, "uid");
    }

    public static String getToken(Context context) {
        return text(context, "token");
    }

    public static String getPhone(Context context) {
        return text(context, "phone");
    }

    public static String getLat(Context context) {
        return text(context, "lat");
    }

    public static String getLng(Context context) {
        return text(context, "lng");
    }

    public static String getLang(Context context) {
        return text(context, "lang");
    }

    /** The country the user is in, else the country of the trip. */
    public static String getCountry(Context context) {
        String country = text(context, "country");
        if (TextUtils.isEmpty(country)) {
            country = text(context, "location_country");
        }
        return country;
    }

    public static boolean isBrazil(Context context) {
        return "BR".equalsIgnoreCase(getCountry(context));
    }

    public static boolean is99PayClient() {
        return PACKAGE_99PAY.equals(packageName());
    }

    public static boolean isPassengerBrazilClient() {
        return PACKAGE_99_PASSENGER.equals(packageName());
    }

    public static boolean isBrazilClient() {
        return is99PayClient() || isPassengerBrazilClient();
    }

    private static String packageName() {
        return ApplicationContextProvider.Companion.getContext().getPackageName();
    }

    private static String text(Context context, String key) {
        String value = PayBaseParamUtil.getStringParam(context, key);
        return value == null ? "" : value;
    }
}
