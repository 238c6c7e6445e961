/*
 * One tracking event of the login kit: made with its id, given attributes with add, sent once
 * with send (through Omega).
 */
package com.didi.unifylogin.utils;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

public class LoginOmegaUtil {

    private final String mEventId;
    private final Map<String, Object> mAttrs = new HashMap<>();

    public LoginOmegaUtil(String eventId) {
        mEventId = eventId;
    }

    public LoginOmegaUtil add(String key, Object value) {
        mAttrs.put(key, value);
        return this;
    }

    public void send() {
        Omega.trackEvent(mEventId, mAttrs);
    }

    public static void trackEvent(String eventId) {
        Omega.trackEvent(eventId);
    }
}
