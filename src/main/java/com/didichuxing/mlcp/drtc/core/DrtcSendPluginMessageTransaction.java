package com.didichuxing.mlcp.drtc.core;

import com.didichuxing.mlcp.drtc.enums.DrtcMessageType;
import com.didichuxing.mlcp.drtc.enums.DrtcTransactionType;
import com.didichuxing.mlcp.drtc.interfaces.sfu.IPluginHandleSendMessageCallbacks;
import com.didichuxing.mlcp.drtc.interfaces.sfu.ITransactionCallbacks;

import org.json.JSONObject;

/**
 * Answer to a plugin message: "success" answers at once with the plugin's data, "ack" means the
 * answer comes later as an event of the handle.
 */
public class DrtcSendPluginMessageTransaction implements ITransactionCallbacks {
    private final IPluginHandleSendMessageCallbacks callbacks;

    public DrtcSendPluginMessageTransaction(IPluginHandleSendMessageCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** A plugin message is none of the session's own transactions. */
    @Override
    public DrtcTransactionType getTransactionType() {
        return null;
    }

    @Override
    public void onTransactionResponse(JSONObject response) {
        DrtcMessageType type = CreateSessionTransaction.answerType(response);
        if (type == DrtcMessageType.ack) {
            callbacks.onSuccessAsynchronous();
        } else if (type == DrtcMessageType.success) {
            JSONObject pluginData = response.optJSONObject("plugindata");
            callbacks.onSuccessSynchronous(pluginData == null ? null : pluginData.optJSONObject("data"));
        } else {
            callbacks.onCallbackError(CreateSessionTransaction.errorReason(response));
        }
    }
}
