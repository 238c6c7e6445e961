/*
 * Sent by DRTCSessionServer.onMessengerOpen when a reconnect finds a known session id; the answer
 * only decides success or failure, and onSessionClaimed clears the reconnecting flag in both
 * cases.
 */
package com.didichuxing.mlcp.drtc.core;

import com.didichuxing.mlcp.drtc.enums.DrtcMessageType;
import com.didichuxing.mlcp.drtc.enums.DrtcTransactionType;
import com.didichuxing.mlcp.drtc.interfaces.sfu.ITransactionCallbacks;

import org.json.JSONObject;

/**
 * Answer to "claim": after a reconnect, whether the server gave the old session back.
 */
public class ClaimSessionTransaction implements ITransactionCallbacks {
    private final DRTCSessionServer server;

    public ClaimSessionTransaction(DRTCSessionServer server) {
        this.server = server;
    }

    @Override
    public DrtcTransactionType getTransactionType() {
        return DrtcTransactionType.claim;
    }

    @Override
    public void onTransactionResponse(JSONObject response) {
        // Any answer other than success, an ack or error included, counts as a failed claim.
        server.onSessionClaimed(CreateSessionTransaction.answerType(response) == DrtcMessageType.success);
    }
}
