/*
 * Handles the server's reply to a detach request for one plugin handle. A reply that
 * CreateSessionTransaction.answerType reads as success is passed to the session server together
 * with the handle's callbacks. Any other reply becomes an error on those same callbacks, carrying
 * the plugin's name and the reason taken from the reply.
 */
package com.didichuxing.mlcp.drtc.core;

import com.didichuxing.mlcp.drtc.enums.DrtcMessageType;
import com.didichuxing.mlcp.drtc.enums.DrtcSupportedPlugins;
import com.didichuxing.mlcp.drtc.enums.DrtcTransactionType;
import com.didichuxing.mlcp.drtc.interfaces.sfu.IDRTCPluginCallbacks;
import com.didichuxing.mlcp.drtc.interfaces.sfu.ITransactionCallbacks;

import org.json.JSONObject;

/**
 * Answer to "detach": on success the handle of these callbacks is dropped and told so.
 */
public class DetachPluginTransaction implements ITransactionCallbacks {
    private final DRTCSessionServer server;
    /**
     * May be null; the error message then names the plugin that the callbacks report instead.
     */
    private final DrtcSupportedPlugins plugin;
    private final IDRTCPluginCallbacks callbacks;

    public DetachPluginTransaction(DRTCSessionServer server, DrtcSupportedPlugins plugin, IDRTCPluginCallbacks callbacks) {
        this.server = server;
        this.plugin = plugin;
        this.callbacks = callbacks;
    }

    @Override
    public DrtcTransactionType getTransactionType() {
        return DrtcTransactionType.detach;
    }

    @Override
    public void onTransactionResponse(JSONObject response) {
        // Only a success answer counts; an ack or an unknown type falls through to the error
        // branch.
        if (CreateSessionTransaction.answerType(response) == DrtcMessageType.success) {
            server.onPluginDetached(callbacks);
        } else {
            callbacks.onCallbackError("Detach " + (plugin == null ? callbacks.getPlugin() : plugin) + " failed: "
                    + CreateSessionTransaction.errorReason(response));
        }
    }
}
