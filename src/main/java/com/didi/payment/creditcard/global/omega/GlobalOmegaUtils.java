/*
 * Sends the add-card page's tracking events through FinOmegaSDK.trackEvent. The DiDi card entry's
 * show and click events send only their event id. The expiry and CVV field clicks add a "version"
 * attribute. The marketing banner event merges the banner's own fields with the page's resource
 * id.
 */
package com.didi.payment.creditcard.global.omega;

import android.content.Context;

import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracking events of the add-card page.
 */
public final class GlobalOmegaUtils {

    private GlobalOmegaUtils() {
    }

    public static void trackAddDidiCardSW() {
        FinOmegaSDK.trackEvent("fin_gppay_add_card_didi_card_sw");
    }

    public static void trackAddDidiCardCK() {
        FinOmegaSDK.trackEvent("fin_gppay_add_card_didi_card_ck");
    }

    public static void trackAddCardPageExpirationCK(Context context, String version) {
        FinOmegaSDK.trackEvent("fin_gppay_add_card_expiration_ck", "version", version);
    }

    public static void trackAddCardPageCvvCK(Context context, String version) {
        FinOmegaSDK.trackEvent("fin_gppay_add_card_cvv_ck", "version", version);
    }

    /**
     * The banner's own tracking fields, with the page's resource id.
     */
    public static void trackAddCardMarketingInfoSW(String resourceId, Map<String, ?> logData) {
        // A fresh map is used, so the caller's logData is never changed; a null logData leaves
        // resource_id as the only attribute.
        Map<String, Object> attrs = new HashMap<>();
        if (logData != null) {
            attrs.putAll(logData);
        }
        // Put after the banner's fields, so it replaces any resource_id key that logData already
        // carries.
        attrs.put("resource_id", resourceId);
        FinOmegaSDK.trackEvent("fin_gppay_add_card_marketing_sw", attrs);
    }
}
