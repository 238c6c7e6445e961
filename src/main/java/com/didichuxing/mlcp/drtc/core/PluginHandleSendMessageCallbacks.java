/*
 * Holds a plugin message for sending and returns it through getMessage. The error and success
 * callbacks are empty, so replies to the message are not acted on here.
 */
package com.didichuxing.mlcp.drtc.core;

import com.didichuxing.mlcp.drtc.interfaces.sfu.IPluginHandleSendMessageCallbacks;

import org.json.JSONObject;

public class PluginHandleSendMessageCallbacks implements IPluginHandleSendMessageCallbacks {
    public final JSONObject message;

    public PluginHandleSendMessageCallbacks(JSONObject message) {
        this.message = message;
    }

    @Override
    public JSONObject getMessage() {
        return message;
    }

    @Override
    public void onCallbackError(String error) {
    }

    @Override
    public void onSuccessAsynchronous() {
    }

    @Override
    public void onSuccessSynchronous(JSONObject jsep) {
    }
}
