/*
 * Reads the device's assistant and voice interaction service settings from Settings.Secure and
 * returns them as a JSON string under the keys asst and vis.
 */
package com.didi.security.wireless.env.assistant;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONObject;

public class AssistantInfo {

    /**
     * asst: assistant 默认助理
     * vis：voice_interaction_service 语音交互服务
     * @param context Context
     * @return String
     */
    public static String checkAssistant(Context context) {
        String asstRes = "{}";
        JSONObject json = new JSONObject();
        try {
            String assistant = Settings.Secure.getString(context.getContentResolver(), "assistant");
            String vis = Settings.Secure.getString(context.getContentResolver(), "voice_interaction_service");

            json.put("asst", assistant);
            json.put("vis", vis);
            asstRes = json.toString();
        } catch (Throwable t) {
            try {
                json.put("err", t.getClass().getName());
            }catch (Throwable ignored){
            }
            // Whatever fails, the method returns an empty JSON object.
            asstRes = "{}";
        }
        return asstRes;
    }

}
