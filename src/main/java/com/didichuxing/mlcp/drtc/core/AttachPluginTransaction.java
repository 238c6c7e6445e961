/*
 * Handles the server's answer to the attach request sent by DRTCSessionServer.attachPlugin. On
 * success the new handle id and the caller's plugin callbacks go back to the session server, which
 * builds and registers the handle; any other answer sends the failure reason straight to the
 * callbacks.
 */
package com.didichuxing.mlcp.drtc.core;

import com.didichuxing.mlcp.drtc.enums.DrtcMessageType;
import com.didichuxing.mlcp.drtc.enums.DrtcTransactionType;
import com.didichuxing.mlcp.drtc.interfaces.sfu.IDRTCPluginCallbacks;
import com.didichuxing.mlcp.drtc.interfaces.sfu.ITransactionCallbacks;

import java.math.BigInteger;

import org.json.JSONObject;

/**
 * Answer to "attach": success carries the plugin handle's id in data.id.
 */
public class AttachPluginTransaction implements ITransactionCallbacks {
    private final DRTCSessionServer server;
    private final IDRTCPluginCallbacks callbacks;

    public AttachPluginTransaction(DRTCSessionServer server, IDRTCPluginCallbacks callbacks) {
        this.server = server;
        this.callbacks = callbacks;
    }

    @Override
    public DrtcTransactionType getTransactionType() {
        return DrtcTransactionType.attach;
    }

    @Override
    public void onTransactionResponse(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        if (CreateSessionTransaction.answerType(response) == DrtcMessageType.success && data != null && data.has("id")) {
            // The id is read as text and parsed to BigInteger, the key type of the session
            // server's handle table.
            server.onPluginAttached(new BigInteger(data.optString("id")), callbacks);
        } else {
            callbacks.onAttachFailure(CreateSessionTransaction.errorReason(response));
        }
    }
}
