/*
 * Builds the transaction handler for a request. That is a keepalive tracker, a plugin message
 * sender, or, chosen by transaction type, the session create, claim, attach or detach handler
 * wired to the session server.
 */
package com.didichuxing.mlcp.drtc.core;

import com.didichuxing.mlcp.drtc.enums.DrtcSupportedPlugins;
import com.didichuxing.mlcp.drtc.enums.DrtcTransactionType;
import com.didichuxing.mlcp.drtc.interfaces.sfu.IDRTCCallbacks;
import com.didichuxing.mlcp.drtc.interfaces.sfu.IDRTCPluginCallbacks;
import com.didichuxing.mlcp.drtc.interfaces.sfu.IPluginHandleSendMessageCallbacks;
import com.didichuxing.mlcp.drtc.interfaces.sfu.ITransactionCallbacks;

public class DrtcTransactionCallbackFactory {
    public static ITransactionCallbacks createKeepAliveTransactionCallback(
            IDRTCCallbacks callbacks) {
        return new DrtcKeepAliveTransaction(callbacks);
    }

    public static ITransactionCallbacks createNewTransactionCallback(
            IPluginHandleSendMessageCallbacks callbacks) {
        return new DrtcSendPluginMessageTransaction(callbacks);
    }

    public static ITransactionCallbacks createNewTransactionCallback(
            DRTCSessionServer sessionServer,
            DrtcTransactionType transactionType,
            DrtcSupportedPlugins pluginType,
            IDRTCPluginCallbacks callbacks) {
        // Only these four types are handled; any other type returns null, so the caller gets no
        // handler for it.
        switch (transactionType) {
            case create:
                return new CreateSessionTransaction(sessionServer);
            case claim:
                return new ClaimSessionTransaction(sessionServer);
            case attach:
                return new AttachPluginTransaction(sessionServer, callbacks);
            case detach:
                // Only detach also receives the plugin type, while attach gets just the server and
                // callbacks.
                return new DetachPluginTransaction(sessionServer, pluginType, callbacks);
            default:
                return null;
        }
    }
}
