/*
 * Handles the answer to the create request sent when the messenger opens for a new session, and
 * holds the two static helpers the attach and claim transactions also use to read an answer's kind
 * and error reason. A success with data.id hands the session id to the server, which then starts
 * its keepalive; any other answer reports the failure reason.
 */
package com.didichuxing.mlcp.drtc.core;

import com.didichuxing.mlcp.drtc.consts.SDKConsts;
import com.didichuxing.mlcp.drtc.enums.DrtcMessageType;
import com.didichuxing.mlcp.drtc.enums.DrtcTransactionType;
import com.didichuxing.mlcp.drtc.interfaces.sfu.ITransactionCallbacks;

import java.math.BigInteger;

import org.json.JSONObject;

/**
 * Answer to "create": success carries the new session id in data.id.
 */
public class CreateSessionTransaction implements ITransactionCallbacks {
    private final DRTCSessionServer server;

    public CreateSessionTransaction(DRTCSessionServer server) {
        this.server = server;
    }

    /** The kind of an answer, from the App_Prefix field. */
    static DrtcMessageType answerType(JSONObject response) {
        return DrtcMessageType.fromString(response.optString(SDKConsts.SDK_Config().App_Prefix));
    }

    /** The server's reason in an error answer. */
    static String errorReason(JSONObject response) {
        JSONObject error = response.optJSONObject("error");
        // Falls back from error.reason to the whole error object, and without an error object to
        // the whole answer text, so an answer without a reason still yields readable text.
        return error == null ? response.toString() : error.optString("reason", error.toString());
    }

    @Override
    public DrtcTransactionType getTransactionType() {
        return DrtcTransactionType.create;
    }

    @Override
    public void onTransactionResponse(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        if (answerType(response) == DrtcMessageType.success && data != null && data.has("id")) {
            server.onSessionCreated(new BigInteger(data.optString("id")));
        } else {
            server.onSessionCreateFailed(errorReason(response));
        }
    }
}
