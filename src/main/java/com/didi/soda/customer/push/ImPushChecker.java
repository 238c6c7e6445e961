/*
 * Tells an IM (chat) push among the gateway messages: its type is "im". The IM module shows
 * those itself, so no notification is posted for them here.
 */
package com.didi.soda.customer.push;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImPushChecker {

    private ImPushChecker() {
    }

    public static boolean isImPush(String messageJson) {
        try {
            return "im".equals(new JSONObject(messageJson).optString("type"));
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }
}
